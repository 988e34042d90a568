/*
 * Holds IM room settings in one shared INSTANCE. Getters return fixed preference key names. The
 * in-memory flags and indexes (enabled, page, selected gift, landscape) live in static fields, so
 * every caller sees the last value set and none of them outlives the process. It also builds local
 * video paths under the app's private files directory.
 */
package com.renmerel.tiktik.page.detail.im.config;

import com.renmerel.tiktik.GrootApplication;

public final class ImConfig {

    /**
     * The first access to ImConfig runs static initialization, which reads the application
     * context's files directory for video paths, so that context must already be available.
     */
    public static final ImConfig INSTANCE = new ImConfig();
    private ImConfig() {
    }

    private static final String USER_NAME_KEY = "im_user_name";

    private static final String USER_PASSWORD_KEY = "im_user_password";

    // 软键盘高度 key
    public final String getSoftKeyboardHeightKey() {
        return SOFT_KEYBOARD_HEIGHT_KEY;
    }

    private static final String SOFT_KEYBOARD_HEIGHT_KEY = "SoftKeyboardHeight";

    public final String getSoftKeyboardLandHeightKey() {
        return SOFT_KEYBOARD_LAND_HEIGHT_KEY;
    }

    private static final String SOFT_KEYBOARD_LAND_HEIGHT_KEY = "SoftKeyboardLandHeight";

    public final String getEmojiBigExpressionKey() {
        return EMOJI_BIG_EXPRESSION_KEY;
    }

    private static final String EMOJI_BIG_EXPRESSION_KEY = "em_is_big_expression";

    private static final String FORBID_VOICE_KEY = "FORBID_VOICE";

    public final String getRoomIdKey() {
        return ROOM_ID_KEY;
    }

    private static final String ROOM_ID_KEY = "im_room_id";

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        ImConfig.enabled = enabled;
    }

    private static boolean enabled = false;

    public final String getShieldGiftEffectKey() {
        return SHIELD_GIFT_EFFECT_KEY;
    }

    private static final String SHIELD_GIFT_EFFECT_KEY = "shield_gift_effect";

    public final String getShieldGiftEffectTipKey() {
        return SHIELD_GIFT_EFFECT_TIP_KEY;
    }

    private static final String SHIELD_GIFT_EFFECT_TIP_KEY = "shield_gift_effect_tip";

    /**
     * Starts at 0 and has no range check, so any int that is set comes back unchanged.
     */
    public final int getPageIndex() {
        return pageIndex;
    }

    public final void setPageIndex(int pageIndex) {
        ImConfig.pageIndex = pageIndex;
    }

    private static int pageIndex = 0;

    public final int getSelectedGiftIndex() {
        return selectedGiftIndex;
    }

    public final void setSelectedGiftIndex(int selectedGiftIndex) {
        ImConfig.selectedGiftIndex = selectedGiftIndex;
    }

    /**
     * Reads 0 until a gift has been selected.
     */
    private static int selectedGiftIndex = 0;

    /**
     * For resId 42 this gives <filesDir>/42.mp4. The file is not checked for existence, and a
     * negative id yields a name like -3.mp4.
     */
    public final String getVideoPath(int resId) {
        return VIDEO_DIR + '/' + resId + ".mp4";
    }

    // 应用私有文件目录
    private static final String VIDEO_DIR = String.valueOf(GrootApplication.Companion.getContext().getFilesDir().getAbsolutePath());

    public final String getSdCardTipShownKey() {
        return SD_CARD_TIP_SHOWN_KEY;
    }

    private static final String SD_CARD_TIP_SHOWN_KEY = "has_show_sd_card_tip";

    /** Prefs key: the landscape chat guide was shown (1) or not yet (0). */
    public final String getChatGuideKey() {
        return CHAT_GUIDE_KEY;
    }

    private static final String CHAT_GUIDE_KEY = "im_chat_guide";

    public final boolean isLandscape() {
        return landscape;
    }

    /**
     * Only stores the flag; nothing here re-lays out the room when it changes.
     */
    public final void setLandscape(boolean landscape) {
        ImConfig.landscape = landscape;
    }

    /**
     * Whether the room shows its landscape layout.
     */
    private static boolean landscape = false;
}
