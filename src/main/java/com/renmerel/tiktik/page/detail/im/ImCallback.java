/*
 * Empty marker interface that declares no methods, so implementing it adds no obligations.
 */
package com.renmerel.tiktik.page.detail.im;

public interface ImCallback {
}
