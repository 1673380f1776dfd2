package com.smaato.sdk.flow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the Flow stand-in: a hot stream. Each item pushed with onNext goes to every subscriber that
 * is subscribed and not disposed at that moment.
 */
public final class Subject<T> {
    private final List<Flow.Emitter<T>> emitters = new CopyOnWriteArrayList<>();
    private final Flow<T> flow = Flow.create(this::add);

    public Flow<T> flow() {
        return flow;
    }

    /** Subscribes the emitter to the items pushed from now on. */
    public void add(Flow.Emitter<T> emitter) {
        emitters.add(emitter);
    }

    public void onNext(T value) {
        for (Flow.Emitter<T> emitter : emitters) {
            if (emitter.isDisposed()) {
                emitters.remove(emitter);
                continue;
            }
            try {
                emitter.onNext(value);
            } catch (RuntimeException e) {
                throw e;
            } catch (Throwable t) {
                emitter.onError(t);
            }
        }
    }
}
