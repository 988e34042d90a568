/*
 * Reports a seat opening or closing by index; the boxed Integer can be null.
 */
package com.renmerel.tiktik.page.detail.im.event;

public interface OnSeatChangeListener {
    void onSeatOpened(Integer index);
    void onSeatClosed(Integer index);
}
