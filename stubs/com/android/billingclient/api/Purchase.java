// Stand-in for Purchase of the Play billing client (not served here): a product that the user owns.
package com.android.billingclient.api;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
