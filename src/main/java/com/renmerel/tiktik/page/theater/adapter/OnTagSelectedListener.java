/*
 * Reports the tag string the user selected to the implementer.
 */
package com.renmerel.tiktik.page.theater.adapter;

public interface OnTagSelectedListener {
    void onTagSelected(String tag);
}
