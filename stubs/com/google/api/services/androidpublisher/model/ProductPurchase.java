// Stand-in for the Play Developer API's ProductPurchase (com.google.api.services.androidpublisher.model).
// The API stand-in refuses every call, so none is ever returned; the fields are those the app reads.
package com.google.api.services.androidpublisher.model;

public final class ProductPurchase {
    private Integer purchaseState;
    private Integer consumptionState;
    private Integer acknowledgementState;
    private Long purchaseTimeMillis;
    private String orderId;

    public Integer getPurchaseState() {
        return purchaseState;
    }

    public ProductPurchase setPurchaseState(Integer purchaseState) {
        this.purchaseState = purchaseState;
        return this;
    }

    public Integer getConsumptionState() {
        return consumptionState;
    }

    public Integer getAcknowledgementState() {
        return acknowledgementState;
    }

    public Long getPurchaseTimeMillis() {
        return purchaseTimeMillis;
    }

    public String getOrderId() {
        return orderId;
    }
}
