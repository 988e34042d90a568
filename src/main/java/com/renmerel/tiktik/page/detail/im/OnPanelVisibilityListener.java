/*
 * A pair of callbacks telling the implementer to show or hide a panel.
 */
package com.renmerel.tiktik.page.detail.im;

public interface OnPanelVisibilityListener {
    void show();
    void hide();
}
