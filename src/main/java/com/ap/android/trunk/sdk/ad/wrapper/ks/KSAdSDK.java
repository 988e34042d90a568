/*
 * Starts the com.kwad.sdk.api library entirely through reflection, without this class referencing
 * the library's types directly. realInit builds an SdkConfig through its Builder (app id,
 * notifications on, debug following LogUtils), attaches a KsAdController when the library has a
 * KsCustomController class, then calls the static KsAdSDK.init with the application context and
 * logs the result. isSDKAvaliable reports whether the library's KsAdSDK class is present.
 */
package com.ap.android.trunk.sdk.ad.wrapper.ks;

import android.content.Context;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.base.ad.AdSDK;
import com.ap.android.trunk.sdk.core.base.ad.SdkInitInfo;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class KSAdSDK extends AdSDK {

    private static final String TAG = "KSAdSDK";

    @Override
    protected String getKeyPrefix() {
        return "kuaishou";
    }

    @Override
    public boolean isSDKAvaliable() {
        return CoreUtils.isClassExist("com.kwad.sdk.api.KsAdSDK");
    }

    @Override
    public void realInit(SdkInitInfo appInfo) throws Exception {
        Class configClz = RefUtils.getClass("com.kwad.sdk.api.SdkConfig");
        Class builderClz = RefUtils.getClass("com.kwad.sdk.api.SdkConfig$Builder");

        // The builder is created through its no-argument constructor.
        Object builder = RefUtils.getConstructor(builderClz).newInstance();

        Method appId = RefUtils.getMethod(builderClz, "appId", String.class);
        appId.invoke(builder, appInfo.getAppId());

        Method showNotification = RefUtils.getMethod(builderClz, "showNotification", boolean.class);
        showNotification.invoke(builder, true);

        Method debug = RefUtils.getMethod(builderClz, "debug", boolean.class);
        debug.invoke(builder, LogUtils.isDebug());

        // register a custom controller when the SDK supports it
        Class customControllerClz = RefUtils.getClass("com.kwad.sdk.api.KsCustomController");
        // When the library lacks KsCustomController this is null and no controller is attached;
        // KsAdController is itself loaded by its class name.
        if (customControllerClz != null) {
            Constructor constructor = RefUtils.getConstructor(RefUtils.getClass("com.ap.android.trunk.sdk.ad.wrapper.ks.KsAdController"));
            Object controller = RefUtils.newInstance(constructor);
            Method customController = RefUtils.getMethod(builderClz, "customController", customControllerClz);
            customController.invoke(builder, controller);
        }

        Method build = RefUtils.getMethod(builderClz, "build");
        // build() runs after every setter call, so the returned config reflects all of them.
        Object config = build.invoke(builder);

        Class ksAdSDKClz = RefUtils.getClass("com.kwad.sdk.api.KsAdSDK");
        Method init = RefUtils.getMethod(ksAdSDKClz, "init", Context.class, configClz);

        // init is static, so Method.invoke ignores the receiver argument; the application context
        // is passed rather than an activity.
        Object initResult = init.invoke(ksAdSDKClz, APCore.getContext().getApplicationContext(), config);

        // Success and failure are both only logged; a false result does not throw.
        if ((Boolean) initResult) {
            LogUtils.i(TAG, "KS SDK init success");
        } else {
            LogUtils.i(TAG, "KS SDK init failed");
        }
    }

}
