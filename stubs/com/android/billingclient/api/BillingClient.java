// Stand-in for the Play billing client (com.android.billingclient:billing), which is not served here; only the
// members that the app calls. There is no store behind it: it knows no purchase, so the user is unpaid; a
// purchase flow ends as cancelled; a product asked for is described by its id alone.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    public BillingClient(Context context) {
    }

    /** The purchases that the user owns. */
    public List<Purchase> queryPurchases() {
        return Collections.emptyList();
    }

    public List<SkuDetails> querySkuDetails(List<String> skus) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : skus) {
            details.add(new SkuDetails(sku, ""));
        }
        return details;
    }

    /** Runs the store's purchase flow for the product; the listener gets its outcome. */
    public void launchBillingFlow(Activity activity, SkuDetails skuDetails, PurchasesUpdatedListener listener) {
        listener.onPurchasesUpdated(USER_CANCELED, Collections.emptyList());
    }
}
