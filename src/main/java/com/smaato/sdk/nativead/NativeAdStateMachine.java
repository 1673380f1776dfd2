/*
 * State machine for native ads in which each event maps to a fixed sequence of states emitted in
 * order, starting from CREATED. When two events must be merged, downEvent keeps the one declared
 * later in AdEvent. A shared anonymous subclass behaves the same but starts in, and reports its
 * created state as, DELETED.
 */
package com.smaato.sdk.nativead;

import androidx.annotation.NonNull;

import com.smaato.sdk.ad.StateMachine;
import com.smaato.sdk.flow.Flow;

import java.util.Objects;

class NativeAdStateMachine extends StateMachine<NativeAd.AdState, NativeAd.AdEvent> {

    private NativeAdStateMachine() {
        // Passes the number of AdState constants to the base machine.
        super(NativeAd.AdState.values().length);
    }

    static NativeAdStateMachine create() {
        return new NativeAdStateMachine();
    }

    @NonNull
    @Override
    protected NativeAd.AdEvent downEvent(@NonNull NativeAd.AdEvent prev,
            @NonNull NativeAd.AdEvent next) {
        return maxEvent(prev, next);
    }

    @NonNull
    protected static NativeAd.AdEvent maxEvent(@NonNull NativeAd.AdEvent prev,
            @NonNull NativeAd.AdEvent next) {
        Objects.requireNonNull(prev, "'prev' specified as non-null is null");
        Objects.requireNonNull(next, "'next' specified as non-null is null");
        // Compares by AdEvent declaration order: the later-declared event wins, and two equal
        // events return prev.
        return next.compareTo(prev) > 0 ? next : prev;
    }

    @NonNull
    public NativeAd.AdState getCreatedState() {
        return NativeAd.AdState.CREATED;
    }

    @NonNull
    @Override
    public NativeAd.AdState initialState() {
        return getCreatedState();
    }

    @Override
    @NonNull
    protected Flow<NativeAd.AdState> mapEventToState(@NonNull NativeAd.AdEvent event) {
        return eventToStates(event);
    }

    @NonNull
    protected static Flow<NativeAd.AdState> eventToStates(@NonNull NativeAd.AdEvent event) {
        Objects.requireNonNull(event, "'event' specified as non-null is null");
        // Sequences fill in intermediate states, e.g. CLICK emits PRESENTED, IMPRESSED, CLICKED
        // and COMPLETED in that order, so a click on an ad that saw no IMPRESSION event still
        // emits the impression states.
        switch (event) {
            case LOAD:
                return Flow.just(NativeAd.AdState.LOADED);
            case ADD_IN_VIEW:
                return Flow.just(NativeAd.AdState.LOADED, NativeAd.AdState.PRESENTED);
            case IMPRESSION:
                return Flow.just(NativeAd.AdState.PRESENTED, NativeAd.AdState.IMPRESSED);
            case CLICK:
                return Flow.just(NativeAd.AdState.PRESENTED, NativeAd.AdState.IMPRESSED,
                        NativeAd.AdState.CLICKED, NativeAd.AdState.COMPLETED);
            case EXPIRE:
                return Flow.just(NativeAd.AdState.EXPIRED, NativeAd.AdState.DELETED);
            default:
                // Any event not listed above leads straight to DELETED.
                return Flow.just(NativeAd.AdState.DELETED);
        }
    }

    /**
     * Returns one instance created at class load, shared by every caller.
     */
    static NativeAdStateMachine getDeletedInstance() {
        return deletedInstance;
    }

    /**
     * Only the starting state differs from the parent: both initialState and getCreatedState give
     * DELETED, while event mapping and merging reuse the parent's static helpers.
     */
    private static final NativeAdStateMachine deletedInstance = new NativeAdStateMachine() {
        @NonNull
        @Override
        protected NativeAd.AdEvent downEvent(@NonNull NativeAd.AdEvent prev,
                @NonNull NativeAd.AdEvent next) {
            return maxEvent(prev, next);
        }

        @NonNull
        @Override
        public NativeAd.AdState getCreatedState() {
            return NativeAd.AdState.DELETED;
        }

        @NonNull
        @Override
        public NativeAd.AdState initialState() {
            return NativeAd.AdState.DELETED;
        }

        @Override
        @NonNull
        protected Flow<NativeAd.AdState> mapEventToState(@NonNull NativeAd.AdEvent event) {
            return eventToStates(event);
        }
    };
}
