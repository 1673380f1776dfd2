/*
 * Checks that NativeAdStateMachine turns each event into a fixed run of states, and that events
 * dispatched while a state is being delivered are merged into the later event.
 */
package com.smaato.sdk.nativead;

import static com.smaato.sdk.nativead.NativeAd.AdEvent.*;
import static com.smaato.sdk.nativead.NativeAd.AdState.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NativeAdStateMachineTest {

    @Test
    public void dispatchedEventsWalkTheStatesInOrder() {
        NativeAdStateMachine machine = NativeAdStateMachine.create();
        List<NativeAd.AdState> seen = new ArrayList<>();
        // Each step delivered by state() holds the new state in second().
        machine.state().subscribe(step -> seen.add(step.second()));

        // LOAD yields only LOADED; CLICK then walks the remaining states up to COMPLETED.
        machine.dispatch(LOAD);
        machine.dispatch(CLICK);

        assertEquals(asList(LOADED, PRESENTED, IMPRESSED, CLICKED, COMPLETED), seen);
        assertEquals(COMPLETED, machine.currentState());
    }

    @Test
    public void eachEventYieldsItsStates() {
        assertEquals(asList(LOADED), states(LOAD));
        assertEquals(asList(LOADED, PRESENTED), states(ADD_IN_VIEW));
        assertEquals(asList(PRESENTED, IMPRESSED), states(IMPRESSION));
        assertEquals(asList(PRESENTED, IMPRESSED, CLICKED, COMPLETED), states(CLICK));
        assertEquals(asList(EXPIRED, DELETED), states(EXPIRE));
        assertEquals(asList(DELETED), states(DESTROY));
    }

    @Test
    public void eventsDispatchedTogetherAreCombinedIntoTheLaterOne() {
        // maxEvent returns the later event whichever argument holds it.
        assertEquals(CLICK, NativeAdStateMachine.maxEvent(CLICK, LOAD));
        assertEquals(CLICK, NativeAdStateMachine.maxEvent(LOAD, CLICK));

        NativeAdStateMachine machine = NativeAdStateMachine.create();
        List<NativeAd.AdState> seen = new ArrayList<>();
        // EXPIRE and IMPRESSION are dispatched while LOADED is still being delivered; they merge
        // into EXPIRE, so PRESENTED and IMPRESSED never appear.
        machine.state().subscribe(step -> {
            seen.add(step.second());
            if (step.second() == LOADED) {
                machine.dispatch(EXPIRE);
                machine.dispatch(IMPRESSION);
            }
        });
        machine.dispatch(LOAD);

        assertEquals(asList(LOADED, EXPIRED, DELETED), seen);
    }

    @Test
    public void theDeletedInstanceStartsInDeleted() {
        assertEquals(CREATED, NativeAdStateMachine.create().currentState());
        // Both the current state and the created state of this instance are DELETED.
        NativeAdStateMachine deleted = NativeAdStateMachine.getDeletedInstance();
        assertEquals(DELETED, deleted.currentState());
        assertEquals(DELETED, deleted.getCreatedState());
    }

    private static List<NativeAd.AdState> states(NativeAd.AdEvent event) {
        List<NativeAd.AdState> states = new ArrayList<>();
        NativeAdStateMachine.eventToStates(event).subscribe(states::add);
        return states;
    }
}
