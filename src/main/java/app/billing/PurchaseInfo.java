package app.billing;

/** What is known of a purchase being handled: the app's token and the product's SKU. */
public class PurchaseInfo {
    public static class Params {
        public String appToken;
        public String sku;
    }
}
