package com.android.billingclient.api;

/** Test-side switch of the Play store stand-in: only tests make its checkout paid. */
public final class PaidStore {
    public static void pay() {
        PlayStore.paid = true;
    }

    /** Back to the unpaid store, owning nothing. */
    public static void reset() {
        PlayStore.paid = false;
        PlayStore.owned.clear();
        PlayStore.history.clear();
    }
}
