package com.smaato.sdk.flow;

import com.smaato.sdk.util.Disposable;

import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the Smaato SDK's reactive Flow: a small push stream with the operators the native-ad
 * slice calls. Items, errors and completion run synchronously on the subscribing thread unless
 * subscribeOn / observeOn hand them to an executor; flatMap expects inner flows to finish at once.
 */
public final class Flow<T> {

    public interface Emitter<T> {
        void onNext(T value) throws Throwable;

        void onError(Throwable error);

        void onComplete();

        boolean isDisposed();
    }

    public interface Source<T> {
        void subscribe(Emitter<T> emitter) throws Throwable;
    }

    public interface Consumer<T> {
        void accept(T value) throws Throwable;
    }

    public interface Predicate<T> {
        boolean test(T value) throws Throwable;
    }

    public interface Function<T, R> {
        R apply(T value) throws Throwable;
    }

    public interface Action {
        void run() throws Throwable;
    }

    private final Source<T> source;

    private Flow(Source<T> source) {
        this.source = source;
    }

    public static <T> Flow<T> create(Source<T> source) {
        return new Flow<>(source);
    }

    @SafeVarargs
    public static <T> Flow<T> just(T... items) {
        return fromIterable(Arrays.asList(items));
    }

    public static <T> Flow<T> fromIterable(Iterable<T> items) {
        return new Flow<>(emitter -> {
            for (T item : items) {
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onNext(item);
            }
            emitter.onComplete();
        });
    }

    public Flow<T> filter(Predicate<? super T> predicate) {
        return lift(down -> new Relay<T, T>(down) {
            @Override
            public void onNext(T value) throws Throwable {
                if (predicate.test(value)) {
                    down.onNext(value);
                }
            }
        });
    }

    public <R> Flow<R> map(Function<? super T, ? extends R> mapper) {
        return lift(down -> new Relay<T, R>(down) {
            @Override
            public void onNext(T value) throws Throwable {
                down.onNext(mapper.apply(value));
            }
        });
    }

    public <R> Flow<R> flatMap(Function<? super T, Flow<R>> mapper) {
        return lift(down -> new Relay<T, R>(down) {
            @Override
            public void onNext(T value) throws Throwable {
                mapper.apply(value).source.subscribe(new Relay<R, R>(down) {
                    @Override
                    public void onNext(R inner) throws Throwable {
                        down.onNext(inner);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        });
    }

    public Flow<T> doOnNext(Consumer<? super T> consumer) {
        return lift(down -> new Relay<T, T>(down) {
            @Override
            public void onNext(T value) throws Throwable {
                consumer.accept(value);
                down.onNext(value);
            }
        });
    }

    /** Runs the action once the flow completes or fails, before the subscriber hears of it. */
    public Flow<T> doOnTerminate(Action action) {
        return lift(down -> new Relay<T, T>(down) {
            @Override
            public void onNext(T value) throws Throwable {
                down.onNext(value);
            }

            @Override
            public void onError(Throwable error) {
                try {
                    action.run();
                } catch (Throwable t) {
                    error.addSuppressed(t);
                }
                down.onError(error);
            }

            @Override
            public void onComplete() {
                try {
                    action.run();
                } catch (Throwable t) {
                    down.onError(t);
                    return;
                }
                down.onComplete();
            }
        });
    }

    /** Subscribes to the source on the given executor. */
    public Flow<T> subscribeOn(Executor executor) {
        return new Flow<>(down -> executor.execute(() -> {
            try {
                source.subscribe(down);
            } catch (Throwable t) {
                down.onError(t);
            }
        }));
    }

    /** Delivers items, errors and completion on the given executor. */
    public Flow<T> observeOn(Executor executor) {
        return lift(down -> new Relay<T, T>(down) {
            @Override
            public void onNext(T value) {
                executor.execute(() -> {
                    try {
                        down.onNext(value);
                    } catch (Throwable t) {
                        down.onError(t);
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                executor.execute(() -> down.onError(error));
            }

            @Override
            public void onComplete() {
                executor.execute(down::onComplete);
            }
        });
    }

    public Disposable subscribe() {
        return subscribe(value -> { }, null);
    }

    public Disposable subscribe(Consumer<? super T> onNext) {
        return subscribe(onNext, null);
    }

    /**
     * Without an error consumer an error is thrown on to whoever pushed the item.
     */
    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        AtomicBoolean disposed = new AtomicBoolean();
        Emitter<T> end = new Emitter<T>() {
            @Override
            public void onNext(T value) {
                if (disposed.get()) {
                    return;
                }
                try {
                    onNext.accept(value);
                } catch (Throwable t) {
                    onError(t);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (error instanceof Unhandled) {
                    throw (Unhandled) error;
                }
                if (disposed.getAndSet(true)) {
                    return;
                }
                if (onError == null) {
                    throw new Unhandled(error);
                }
                try {
                    onError.accept(error);
                } catch (Throwable t) {
                    throw new Unhandled(t);
                }
            }

            @Override
            public void onComplete() {
                disposed.set(true);
            }

            @Override
            public boolean isDisposed() {
                return disposed.get();
            }
        };
        try {
            source.subscribe(end);
        } catch (Throwable t) {
            end.onError(t);
        }
        return () -> disposed.set(true);
    }

    private <R> Flow<R> lift(java.util.function.Function<Emitter<R>, Emitter<T>> operator) {
        return new Flow<>(down -> source.subscribe(operator.apply(down)));
    }

    /** An error that no consumer took: it goes on up to whoever pushed the item. */
    private static final class Unhandled extends RuntimeException {
        Unhandled(Throwable cause) {
            super(cause);
        }
    }

    /** Passes errors, completion and disposal on to the downstream emitter. */
    private abstract static class Relay<T, R> implements Emitter<T> {
        final Emitter<R> down;

        Relay(Emitter<R> down) {
            this.down = down;
        }

        @Override
        public void onError(Throwable error) {
            down.onError(error);
        }

        @Override
        public void onComplete() {
            down.onComplete();
        }

        @Override
        public boolean isDisposed() {
            return down.isDisposed();
        }
    }
}
