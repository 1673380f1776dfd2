package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxAd (not served here): one ad the stand-in network has filled, with
 * its unit, the network that served it, its creative, what its impression paid (USD) and the
 * placement it was shown for (null until it is shown).
 */
public class MaxAd {
    private final String adUnitId;
    private final String networkName;
    private final String creativeId;
    private final double revenue;
    private final String placement;

    public MaxAd(String adUnitId, String networkName, String creativeId, double revenue, String placement) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.creativeId = creativeId;
        this.revenue = revenue;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getPlacement() {
        return placement;
    }
}
