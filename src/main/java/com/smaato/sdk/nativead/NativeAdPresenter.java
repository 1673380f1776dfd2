/*
 * Drives one native ad from load to teardown on the main thread. loadAd makes sure the static
 * analytics field is injected, loads the ad from the repository, schedules its expiry and
 * dispatches LOAD, then observeAd watches both the ad's state pairs and the shared click stream.
 * Each state change fires listener callbacks, beacons or renderer creation, and clicks open the
 * ad's link. Every subscription and renderer is collected in one Disposables that onDestroy
 * releases, and the idling resource is decremented when a load ends, a click launch ends or a
 * presented ad expires.
 */
package com.smaato.sdk.nativead;

import android.util.Log;

import androidx.annotation.AnyThread;

import com.smaato.sdk.ad.BeaconTracker;
import com.smaato.sdk.ad.ExpirationChecker;
import com.smaato.sdk.ad.LinkHandler;
import com.smaato.sdk.ad.SomaException;
import com.smaato.sdk.core.AndroidsInjector;
import com.smaato.sdk.core.analytics.Analytics;
import com.smaato.sdk.core.analytics.NativeViewabilityTracker;
import com.smaato.sdk.core.util.diinjection.Inject;
import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.inject.Provider;
import com.smaato.sdk.res.IntentLauncher;
import com.smaato.sdk.sys.Lifecycle;
import com.smaato.sdk.util.Disposables;
import com.smaato.sdk.util.Pair;
import com.smaato.sdk.util.Schedulers;

import java.util.HashMap;
import java.util.Map;

class NativeAdPresenter implements Lifecycle.Observer {

    /**
     * Translates repository failure types into public errors; any type missing here falls back to
     * NO_AD_AVAILABLE in handleLoadError.
     */
    private static final Map<SomaException.Type, NativeAdError> ERROR_MAP = new HashMap<>();

    /**
     * Static and shared by all presenters; filled lazily by ensureInjected rather than by the
     * constructor.
     */
    @Inject
    private static Analytics analytics;

    static {
        ERROR_MAP.put(SomaException.Type.NO_CONTENT, NativeAdError.NO_AD_AVAILABLE);
        ERROR_MAP.put(SomaException.Type.BAD_REQUEST, NativeAdError.INVALID_REQUEST);
        ERROR_MAP.put(SomaException.Type.BAD_RESPONSE, NativeAdError.INTERNAL_ERROR);
        ERROR_MAP.put(SomaException.Type.NETWORK_ERROR, NativeAdError.NETWORK_ERROR);
    }

    private final AdRepository repo;

    private final Schedulers schedulers;
    private final ExpirationChecker expirationChecker;
    private final BeaconTracker beaconTracker;
    private final LinkHandler linkHandler;
    private final IntentLauncher intentLauncher;
    private final Provider<? extends NativeAdRenderer> renderer;
    private final ClickEvents clicker;
    private final IdlingResource idling;

    /**
     * Holds every subscription and each renderer handed out, so onDestroy cancels pending
     * expiries, beacon sends, click launches and renderers in one call.
     */
    private final Disposables disposables = new Disposables();

    /**
     * Set on each loadAd call and null before the first one, which is why handleLoadError and
     * onDestroy check it.
     */
    private NativeViewabilityTracker nativeDisplayTracker;

    @javax.inject.Inject
    NativeAdPresenter(
            AdRepository repo,
            Schedulers schedulers,
            ExpirationChecker expirationChecker,
            BeaconTracker beaconTracker,
            LinkHandler linkHandler,
            IntentLauncher intentLauncher,
            Provider<? extends NativeAdRenderer> renderer,
            ClickEvents clicker,
            IdlingResource idling) {
        this.repo = repo;
        this.schedulers = schedulers;
        this.expirationChecker = expirationChecker;
        this.beaconTracker = beaconTracker;
        this.linkHandler = linkHandler;
        this.intentLauncher = intentLauncher;
        this.renderer = renderer;
        this.clicker = clicker;
        this.idling = idling;
    }

    // Schedules the expiry of the ad and then marks it as loaded.
    private void scheduleExpiration(NativeAd ad) {
        // The expiry callback dispatches EXPIRE on the ad's state machine at the time
        // ExpirationChecker derives from the response headers; keeping it in disposables lets
        // onDestroy cancel an expiry that has not fired yet.
        expirationChecker.schedule(ad.response().getHeaders(),
                () -> ad.states().dispatch(NativeAd.AdEvent.EXPIRE))
                .addTo(disposables);
        // Runs from doOnNext, so LOAD is dispatched before observeAd subscribes to the ad's
        // states.
        ad.states().dispatch(NativeAd.AdEvent.LOAD);
    }

    @AnyThread
    final void loadAd(NativeAdRequest adRequest, NativeAd.Listener listener) {
        // analytics is static and injected lazily, so it must be filled before the next line reads
        // it.
        ensureInjected();
        nativeDisplayTracker = analytics.getNativeDisplayTracker();
        // Results are moved to the main thread, scheduleExpiration runs before observeAd for each
        // loaded ad, and any failure goes to handleLoadError instead.
        repo.load(adRequest)
                .observeOn(schedulers.main())
                .doOnNext(this::scheduleExpiration)
                .subscribe(nativeAd -> observeAd(listener, nativeAd),
                        throwable -> handleLoadError(listener, adRequest, throwable))
                .addTo(disposables);
    }

    /**
     * Synchronized and static so that concurrent loadAd calls from any thread perform the static
     * injection only once.
     */
    private static synchronized void ensureInjected() {
        if (analytics == null) {
            AndroidsInjector.injectStatic(NativeAdPresenter.class);
        }
    }

    private void observeAd(NativeAd.Listener listener, NativeAd nativeAd) throws Throwable {
        // Each emission is a (previous, current) state pair, handled on the main thread.
        nativeAd.states().state()
                .observeOn(schedulers.main())
                .subscribe(states -> this.onStateChanged(listener, nativeAd, states))
                .addTo(disposables);

        // The click stream is shared by all ads, so the identity filter keeps only clicks on this
        // ad.
        clicker.clicks
                .filter(ad -> ad == nativeAd)
                .observeOn(schedulers.main())
                .subscribe(ad -> handleClick(listener, nativeAd))
                .addTo(disposables);
    }

    private void handleLoadError(NativeAd.Listener listener, NativeAdRequest adRequest,
            Throwable throwable) throws Throwable {
        final NativeAd errorAd = NativeAd.error(adRequest);
        if (nativeDisplayTracker != null) {
            nativeDisplayTracker.stopTracking();
        }
        // Defaults to NO_AD_AVAILABLE: a SomaException of type NETWORK_ERROR becomes
        // NETWORK_ERROR, while any other throwable, or a type absent from ERROR_MAP, keeps the
        // default.
        NativeAdError nativeAdError = NativeAdError.NO_AD_AVAILABLE;
        if (throwable instanceof SomaException) {
            final NativeAdError currentNativeAdError = ERROR_MAP
                    .get(((SomaException) throwable).getType());
            if (currentNativeAdError != null) {
                nativeAdError = currentNativeAdError;
            }
        }
        if (listener != null) {
            listener.onAdFailedToLoad(errorAd, nativeAdError);
        }
        // Either outcome of loadAd decrements idling once, here on failure or in the LOADED branch
        // on success.
        idling.decrement();
    }

    private void onStateChanged(NativeAd.Listener listener, NativeAd nativeAd,
            Pair<NativeAd.AdState, NativeAd.AdState> states) throws Throwable {
        final NativeAd.AdState prevState = states.first();
        final NativeAd.AdState currentState = states.second();

        switch (currentState) {
            case LOADED:
                // A fresh renderer from the provider per LOADED transition, bound to this ad
                // before the listener receives it and then registered so onDestroy disposes it.
                NativeAdRenderer nativeAdRenderer = renderer.get();
                nativeAdRenderer.nativeAd = nativeAd;
                listener.onAdLoaded(nativeAd, nativeAdRenderer);
                disposables.add(nativeAdRenderer);
                idling.decrement();
                break;
            case IMPRESSED:
                // Sends only the response's IMPRESSION beacons, each URL tracked on the
                // computation scheduler without waiting for results; the listener is told of the
                // impression right away.
                Flow.fromIterable(nativeAd.response().getTrackers())
                        .filter(nativeTrackingBeacon ->
                                NativeTrackingBeacon.TrackingBeaconType.IMPRESSION ==
                                        nativeTrackingBeacon.type())
                        .map(NativeTrackingBeacon::url)
                        .flatMap(beaconTracker::track)
                        .subscribeOn(schedulers.comp())
                        .subscribe()
                        .addTo(disposables);

                listener.onAdImpressed(nativeAd);
                break;
            case CLICKED:
                // Compares by AdState declaration order, so this passes when the machine is at
                // CLICKED or has already moved to any later-declared state, such as COMPLETED, by
                // the time this branch runs.
                if (nativeAd.states().currentState().compareTo(NativeAd.AdState.CLICKED) >= 0) {
                    beaconTracker.track(nativeAd.response().getLink().clickTrackers())
                            .subscribe()
                            .addTo(disposables);
                }
                break;
            case EXPIRED:
                // Expiry is reported only for an ad that had reached PRESENTED; an ad that expires
                // before being presented notifies nobody and leaves idling untouched.
                if (prevState.isAtLeast(NativeAd.AdState.PRESENTED)) {
                    if (listener != null) {
                        listener.onTtlExpired(nativeAd);
                    }
                    idling.decrement();
                }
                break;
        }
    }

    private void handleClick(NativeAd.Listener listener, NativeAd nativeAd) throws Throwable {
        // Opens the ad's link through the link handler; idling is decremented when the launch ends
        // either way, failed launches are only logged, and the listener hears of the click
        // immediately without waiting for the launch result.
        final String clickThroughLink = nativeAd.response().getLink().url();
        linkHandler.handleUrl(clickThroughLink, intentLauncher)
                .doOnTerminate(idling::decrement)
                .subscribe(
                        launched -> {
                            if (!launched) {
                                Log.e("NativeAdPresenter",
                                        "Could not launch url: " + clickThroughLink);
                            }
                        },
                        throwable -> Log
                                .e("NativeAdPresenter", "Could not launch url: " + clickThroughLink +
                                        throwable))
                .addTo(disposables);

        listener.onAdClicked(nativeAd);
    }

    @Override
    public void onDestroy(Lifecycle lifecycle) {
        // Stops viewability tracking, detaches from the lifecycle so no further callbacks arrive,
        // then releases every subscription and renderer this presenter holds.
        if (nativeDisplayTracker != null) {
            nativeDisplayTracker.stopTracking();
        }
        lifecycle.removeObserver(this);
        disposables.dispose();
    }
}
