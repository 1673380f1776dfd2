package com.adjust.sdk;

/** Stand-in for Adjust's AdjustEvent: an event token with an optional revenue and order id. */
public class AdjustEvent {
    public final String eventToken;
    public Double revenue;
    public String currency;
    public String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double amount, String currencyCode) {
        revenue = amount;
        currency = currencyCode;
    }

    public void setOrderId(String id) {
        orderId = id;
    }
}
