package app.billing;

public interface BillingListener {

    // start to query item details finish
    void onBillingQueryItemDetailsFinished();

    // query purchases async finish
    void onBillingPurchasesResult(int num);

    void onBillingIapPurchased(String orderId, String sku);

    void onBillingSubscribePurchased(String orderId);
}
