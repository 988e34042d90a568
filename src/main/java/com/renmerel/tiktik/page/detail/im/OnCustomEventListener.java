/*
 * Delivers a custom event for a group as string key-value pairs.
 */
package com.renmerel.tiktik.page.detail.im;

import java.util.Map;

public interface OnCustomEventListener {

    void onCustomEvent(String groupId, Map<String, String> eventObj);
}
