// Stand-in for Google Play Billing 4.x (com.android.billingclient), which the registry does not
// serve and whose service cannot be had here: only the members the app calls. It answers unpaid.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
