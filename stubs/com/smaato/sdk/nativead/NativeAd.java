package com.smaato.sdk.nativead;

/**
 * Stand-in for the Smaato SDK's NativeAd: an ad's content (its response) and its state machine,
 * with the states, events and listener the presenter uses.
 */
public final class NativeAd {
    public enum AdState {
        CREATED, LOADED, PRESENTED, IMPRESSED, CLICKED, COMPLETED, EXPIRED, DELETED;

        public boolean isAtLeast(AdState state) {
            return compareTo(state) >= 0;
        }
    }

    public enum AdEvent {
        LOAD, ADD_IN_VIEW, IMPRESSION, CLICK, EXPIRE, DESTROY
    }

    public interface Listener {
        void onAdLoaded(NativeAd nativeAd, NativeAdRenderer renderer);

        void onAdFailedToLoad(NativeAd nativeAd, NativeAdError error);

        void onAdImpressed(NativeAd nativeAd);

        void onAdClicked(NativeAd nativeAd);

        void onTtlExpired(NativeAd nativeAd);
    }

    private final NativeAdContent response;
    private final NativeAdStateMachine states;

    NativeAd(NativeAdContent response, NativeAdStateMachine states) {
        this.response = response;
        this.states = states;
    }

    /** The ad a failed request gives: empty content, and a state machine that starts in DELETED. */
    static NativeAd error(NativeAdRequest request) {
        return new NativeAd(NativeAdContent.empty(), NativeAdStateMachine.getDeletedInstance());
    }

    NativeAdContent response() {
        return response;
    }

    NativeAdStateMachine states() {
        return states;
    }
}
