package com.smaato.sdk.ad;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.util.Pair;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Smaato SDK's StateMachine base. dispatch turns an event into the states that
 * mapEventToState gives and enters, in order, those after the current one (by the states' order);
 * each step (previous, current) goes to the state() subscribers. Events dispatched while one is
 * being handled wait, combined into one by downEvent. The last `capacity` steps are replayed to a
 * new subscriber, so it also sees what came before; every subscriber gets each step, replayed or
 * new, once and in order, also those entered while it is handed an earlier one.
 */
public abstract class StateMachine<S extends Comparable<S>, E> {
    private final int capacity;
    private final Deque<Pair<S, S>> history = new ArrayDeque<>();
    private final List<Delivery<Pair<S, S>>> subscribers = new CopyOnWriteArrayList<>();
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

    private void enter(S state) throws Throwable {
        synchronized (this) {
            if (state.compareTo(currentState()) <= 0) {
                return;
            }
            Pair<S, S> step = Pair.of(current, state);
            current = state;
            history.addLast(step);
            if (history.size() > capacity) {
                history.removeFirst();
            }
            for (Delivery<Pair<S, S>> subscriber : subscribers) {
                subscriber.queue.addLast(step);
            }
        }
        for (Delivery<Pair<S, S>> subscriber : subscribers) {
            subscriber.drain();
        }
    }

    @NonNull
    public Flow<Pair<S, S>> state() {
        return Flow.create(emitter -> {
            Delivery<Pair<S, S>> subscriber = new Delivery<>(emitter);
            synchronized (this) {
                subscriber.queue.addAll(history);
                subscribers.add(subscriber);
            }
            subscriber.drain();
        });
    }

    /** One subscriber's steps still to hand on; one thread at a time hands them on, in order. */
    private final class Delivery<T> {
        private final Flow.Emitter<T> emitter;
        private final Deque<T> queue = new ArrayDeque<>();
        private boolean draining;

        Delivery(Flow.Emitter<T> emitter) {
            this.emitter = emitter;
        }

        void drain() throws Throwable {
            synchronized (StateMachine.this) {
                if (draining) {
                    return;
                }
                draining = true;
            }
            try {
                while (true) {
                    T step;
                    synchronized (StateMachine.this) {
                        step = emitter.isDisposed() ? null : queue.pollFirst();
                        if (step == null) {
                            draining = false;
                            if (emitter.isDisposed()) {
                                subscribers.remove(this);
                            }
                            return;
                        }
                    }
                    emitter.onNext(step);
                }
            } catch (Throwable t) {
                synchronized (StateMachine.this) {
                    draining = false;
                }
                throw t;
            }
        }
    }
}
