/*
 * Voice callbacks for start, stop and each reported int volume.
 */
package com.renmerel.tiktik.page.detail.im.event;

public interface OnVoiceListener {
    void onVoiceStart();

    void onVoiceStateChanged(int volume);

    void onVoiceStop();
}
