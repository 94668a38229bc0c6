// Stand-in for a Play Billing purchase; only test code makes one (see BillingClient).
package com.android.billingclient.api;

public class Purchase {

    private final String orderId;
    private final String purchaseToken;
    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;
    private final boolean acknowledged;

    Purchase(String orderId, String purchaseToken, String sku, long purchaseTime, int purchaseState,
             boolean acknowledged) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Only PURCHASED is defined here; Play Billing's PurchaseState also has UNSPECIFIED_STATE 0
     * and PENDING 2.
     */
    public @interface PurchaseState {
        int PURCHASED = 1;
    }
}
