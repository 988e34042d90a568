/*
 * Receives a command as an int type plus a string code.
 */
package com.renmerel.tiktik.page.detail.im;

public interface OnCommandListener {
    void onCommand(int type, String code);
}
