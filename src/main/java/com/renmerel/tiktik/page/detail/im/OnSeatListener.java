/*
 * Reports a seat change as an int seat number.
 */
package com.renmerel.tiktik.page.detail.im;

public interface OnSeatListener {
    void onSeatChanged(int seat);
}
