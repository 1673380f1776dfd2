package com.smaato.sdk.ad;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.flow.Subject;
import com.smaato.sdk.util.Pair;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in for the Smaato SDK's StateMachine base. dispatch turns an event into the states that
 * mapEventToState gives and enters them in order; each step (previous, current) goes to the state()
 * subscribers. Events dispatched while one is being handled wait, combined into one by downEvent.
 * The last `capacity` steps are replayed to a new subscriber, so it also sees what came before.
 */
public abstract class StateMachine<S, E> {
    private final int capacity;
    private final Deque<Pair<S, S>> history = new ArrayDeque<>();
    private final Subject<Pair<S, S>> steps = new Subject<>();
    private S current;
    private E pending;
    private boolean busy;

    protected StateMachine(int capacity) {
        this.capacity = capacity;
    }

    @NonNull
    protected abstract E downEvent(@NonNull E prev, @NonNull E next);

    @NonNull
    public abstract S initialState();

    @NonNull
    protected abstract Flow<S> mapEventToState(@NonNull E event);

    @NonNull
    public synchronized S currentState() {
        if (current == null) {
            current = initialState();
        }
        return current;
    }

    public void dispatch(@NonNull E event) {
        synchronized (this) {
            if (busy) {
                pending = pending == null ? event : downEvent(pending, event);
                return;
            }
            busy = true;
        }
        try {
            while (event != null) {
                mapEventToState(event).subscribe(this::enter);
                synchronized (this) {
                    event = pending;
                    pending = null;
                }
            }
        } finally {
            synchronized (this) {
                busy = false;
            }
        }
    }

    private void enter(S state) {
        Pair<S, S> step;
        synchronized (this) {
            step = Pair.of(currentState(), state);
            current = state;
            history.addLast(step);
            if (history.size() > capacity) {
                history.removeFirst();
            }
        }
        steps.onNext(step);
    }

    @NonNull
    public Flow<Pair<S, S>> state() {
        return Flow.create(emitter -> {
            List<Pair<S, S>> past;
            synchronized (this) {
                past = new ArrayList<>(history);
            }
            for (Pair<S, S> step : past) {
                emitter.onNext(step);
            }
            steps.add(emitter);
        });
    }
}
