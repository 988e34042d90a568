package com.renmerel.tiktik.routes;

import androidx.viewbinding.ViewBinding;

import com.renmerel.tiktik.base.BaseActivity;
import com.renmerel.tiktik.page.charge.ChargeActivity;
import com.renmerel.tiktik.page.charge.ChargeDialogActivity;
import com.renmerel.tiktik.page.detail.DetailActivity;
import com.renmerel.tiktik.page.dialog.MicrophonePermissionDialogActivity;
import com.renmerel.tiktik.page.download.DownloadedPlayActivity;
import com.renmerel.tiktik.page.video.VideoPreviewActivity;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Single shared table of route paths to activities, reached through INSTANCE.
 */
public final class RouteRegistry {

    public enum PageTransition {
        inFromRight,
        inFromBottom,
        none
    }

    public static final RouteRegistry INSTANCE = new RouteRegistry();

    /**
     * Private so INSTANCE stays the only instance.
     */
    private RouteRegistry(){}

    // Route paths mapped to the native activities that open them.
    private static final Map<String, Class<? extends BaseActivity<? extends ViewBinding>>> routes =
            MapsKt.mapOf(
                    TuplesKt.to("/detail", DetailActivity.class),
                    TuplesKt.to("/nativeDownloadedPlay", DownloadedPlayActivity.class),
                    TuplesKt.to("/charge", ChargeActivity.class),
                    TuplesKt.to("/chargeDialog", ChargeDialogActivity.class),
                    TuplesKt.to("/microphonePermissionDialog", MicrophonePermissionDialogActivity.class),
                    TuplesKt.to("/videoPreview", VideoPreviewActivity.class)
            );

    /**
     * Returns the stored map itself, not a copy, so every caller sees the same table.
     */
    public Map<String, Class<? extends BaseActivity<? extends ViewBinding>>> getRoutes() {
        return routes;
    }
}
