// Stand-in for SkuDetails of the Play billing client (not served here): a product of the store, with the free
// trial it offers as an ISO-8601 period ("P3D"), empty for none.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String freeTrialPeriod;

    public SkuDetails(String sku, String freeTrialPeriod) {
        this.sku = sku;
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public String getSku() {
        return sku;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }
}
