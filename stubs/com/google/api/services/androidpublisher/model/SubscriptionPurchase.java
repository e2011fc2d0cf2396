// Stand-in for the Play Developer API's SubscriptionPurchase (com.google.api.services.androidpublisher.model).
// The API stand-in refuses every call, so none is ever returned; the fields are those the app reads.
package com.google.api.services.androidpublisher.model;

public final class SubscriptionPurchase {
    private Long expiryTimeMillis;
    private Long startTimeMillis;
    private Boolean autoRenewing;
    private Integer paymentState;
    private String orderId;

    public Long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public SubscriptionPurchase setExpiryTimeMillis(Long expiryTimeMillis) {
        this.expiryTimeMillis = expiryTimeMillis;
        return this;
    }

    public Long getStartTimeMillis() {
        return startTimeMillis;
    }

    public Boolean getAutoRenewing() {
        return autoRenewing;
    }

    public Integer getPaymentState() {
        return paymentState;
    }

    public String getOrderId() {
        return orderId;
    }
}
