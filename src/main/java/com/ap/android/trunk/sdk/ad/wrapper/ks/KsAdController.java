/*
 * Subclasses the library's KsCustomController to answer its questions about device data. Each can*
 * method shown returns false. The identifier getters supply IMEI, IMEI list, Android ID and OAID
 * from CoreUtils using the APCore context, and location and MAC address defer to the superclass.
 * KSAdSDK creates it by class name and passes it to the config builder.
 */
package com.ap.android.trunk.sdk.ad.wrapper.ks;

import android.location.Location;

import androidx.annotation.Keep;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.kwad.sdk.api.KsCustomController;

@Keep
public class KsAdController extends KsCustomController {
    // 控制SDK是否能够使用 个人信息权限，默认为TRUE
    public boolean canReadLocation() {
        return false;
    }

    public boolean canUsePhoneState() {
        return false;
    }

    public boolean canReadInstalledPackages() {
        return false;
    }

    // 控制sdk是否能够获取IMEI等KSAdVisionIdentify里面的
    public String getImei() {
        // Values come from CoreUtils with the global APCore context rather than any context
        // supplied by the library.
        return 	CoreUtils.getIMEI(APCore.getContext());
    }

    public String getAndroidId() {
        return CoreUtils.getAndroidID(APCore.getContext());
    }

    public String[] getImeis() {
        return CoreUtils.getIMEIs(APCore.getContext());
    }

    @Override
    public Location getLocation() {
        // Both location and MAC address use whatever the library's base class returns.
        return super.getLocation();
    }

    public boolean canUseOaid(){
        return false;
    }

    public String getOaid(){
        return CoreUtils.getOAID(APCore.getContext());
    }

    public boolean canUseMacAddress() {
        return false;
    }

    @Override
    public String getMacAddress(){
        return super.getMacAddress();
    }
}
