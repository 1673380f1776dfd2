package com.applovin.mediation;

/** Stand-in for AppLovin MAX's MaxReward (not served here): the reward a watched rewarded ad grants. */
public class MaxReward {
    private final String label;
    private final int amount;

    public MaxReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + label;
    }
}
