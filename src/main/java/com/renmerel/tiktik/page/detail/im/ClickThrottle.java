/*
 * Drops emoji sends tapped within two seconds of the last accepted one, timed with the monotonic
 * clock counted since boot.
 */
package com.renmerel.tiktik.page.detail.im;

import android.os.SystemClock;

import com.renmerel.tiktik.util.ToastUtil2;
import com.renmerel.tiktik.util.ViewUtils;
import com.isicristob.mirror.R;

/**
 * 表情/表情包点击限流器。
 *
 * <p>
 * 同一进程内所有调用共享同一个 [lastClickTime]，用来在 2 秒内丢弃重复点击，
 * 避免用户连续发送多个表情。
 */
public final class ClickThrottle {

    // 最近一次放行的点击时间戳
    private static long lastClickTime = 0L;

    /**
     * 判断当前是否允许继续发送。
     *
     * <p>
     * 不允许时会弹出 Toast 提示。
     * </p>
     */
    public static boolean allowClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected tap does not move lastClickTime: if 10,000 ms is accepted, 11,500 is rejected
        // and 12,000 passes.
        if (now - lastClickTime < 2000L) {
            ToastUtil2.showToast(ViewUtils.getString(R.string.emoji_too_fast));
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
