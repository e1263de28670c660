/*
 * Flowable operator that runs user callbacks on each item, error and completion from the source,
 * then relays the signal downstream, and runs onAfterTerminate after a terminal signal is
 * delivered. subscribeActual picks the conditional subscriber when the downstream supports
 * tryOnNext, so that path is kept, and the plain subscriber otherwise; both apply the same
 * callback logic. Each supports queue fusion: in fused mode the downstream pulls items through
 * poll, so the callbacks run inside poll instead of onNext. A failing onNext or onComplete
 * callback cancels the source and becomes an error signal.
 */
package app.util;

import io.reactivex.Flowable;
import io.reactivex.annotations.Nullable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.fuseable.ConditionalSubscriber;
import io.reactivex.internal.subscribers.BasicFuseableConditionalSubscriber;
import io.reactivex.internal.subscribers.BasicFuseableSubscriber;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;

public final class FlowableDoOnEach<T> extends Flowable<T> {
    public final Flowable<T> source;
    public final Consumer<? super T> onNext;
    public final Consumer<? super Throwable> onError;
    public final Action onComplete;
    public final Action onAfterTerminate;

    public FlowableDoOnEach(Flowable<T> source, Consumer<? super T> onNext,
                            Consumer<? super Throwable> onError,
                            Action onComplete,
                            Action onAfterTerminate) {
        this.source = source;
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onAfterTerminate = onAfterTerminate;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        if (s instanceof ConditionalSubscriber) {
            source.subscribe(new ConditionalDoOnEachSubscriber<>((ConditionalSubscriber<? super T>) s, onNext, onError, onComplete, onAfterTerminate));
        } else {
            source.subscribe(new DoOnEachSubscriber<>(s, onNext, onError, onComplete, onAfterTerminate));
        }
    }

    /**
     * Variant for plain downstream subscribers; its fusion state (sourceMode, qs, done) comes from
     * BasicFuseableSubscriber.
     */
    public static final class DoOnEachSubscriber<T> extends BasicFuseableSubscriber<T, T> {
        public final Consumer<? super T> onNext;
        public final Consumer<? super Throwable> onError;
        public final Action onComplete;
        public final Action onAfterTerminate;

        public DoOnEachSubscriber(Subscriber<? super T> actual,
                                  Consumer<? super T> onNext,
                                  Consumer<? super Throwable> onError,
                                  Action onComplete,
                                  Action onAfterTerminate) {
            super(actual);
            this.onNext = onNext;
            this.onError = onError;
            this.onComplete = onComplete;
            this.onAfterTerminate = onAfterTerminate;
        }

        @Override
        public void onNext(T t) {
            // done is set once a terminal signal has been handled; items arriving after it are
            // dropped.
            if (done) {
                return;
            }

            // In fused mode onNext only tells the downstream that data is ready. The downstream
            // then drains it through poll, where the onNext callback runs.
            if (sourceMode != 0) {
                downstream.onNext(null);
                return;
            }

            try {
                onNext.accept(t);
            } catch (Throwable ex) {
                // fail cancels the upstream and routes ex through onError, so the item is not
                // delivered and the onError callback receives the callback's exception.
                fail(ex);
                return;
            }

            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            // A second terminal signal cannot reach the downstream, so it goes to the global
            // RxJavaPlugins error handler.
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }

            boolean relay = true;
            // Setting done before the callback means any signal re-entering from it is rejected as
            // coming after termination.
            done = true;
            try {
                onError.accept(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // The downstream then receives both errors, the original t and the callback's ex,
                // in one CompositeException instead of t alone.
                downstream.onError(new CompositeException(t, ex));
                relay = false;
            }

            if (relay) {
                downstream.onError(t);
            }

            try {
                // By now the downstream has terminated, so a failure here can only be reported to
                // RxJavaPlugins.
                onAfterTerminate.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }

            try {
                onComplete.run();
            } catch (Throwable ex) {
                fail(ex);
                return;
            }

            // done is set only after the onComplete callback succeeds. If the callback throws,
            // fail can still reach onError, which would otherwise return early on done.
            done = true;
            downstream.onComplete();

            try {
                onAfterTerminate.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }

        @Override
        public int requestFusion(int mode) {
            // transitiveBoundaryFusion refuses requests carrying the BOUNDARY flag, so a fused
            // consumer on another thread cannot pull these callbacks onto its thread.
            return transitiveBoundaryFusion(mode);
        }

        @Nullable
        @Override
        public T poll() throws Exception {
            T v;

            try {
                // A poll failure is passed to the onError callback and then rethrown; if the
                // callback also throws, both travel together in a CompositeException.
                v = qs.poll();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                try {
                    onError.accept(ex);
                } catch (Throwable exc) {
                    throw new CompositeException(ex, exc);
                }
                throw ExceptionHelper.<Exception>throwIfThrowable(ex);
            }
            if (v != null) {
                try {
                    onNext.accept(v);
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    try {
                        onError.accept(ex);
                    } catch (Throwable exc) {
                        throw new CompositeException(ex, exc);
                    }
                    throw ExceptionHelper.<Exception>throwIfThrowable(ex);
                } finally {
                    // This finally runs onAfterTerminate after each non-null polled item, whether
                    // onNext succeeded or threw.
                    onAfterTerminate.run();
                }
            } else if (sourceMode == 1) {
                // A null from a synchronously fused source (mode 1) means it is exhausted and no
                // onComplete signal will come, so the completion callbacks run here.
                onComplete.run();
                onAfterTerminate.run();
            }
            return v;
        }
    }

    /**
     * Variant for ConditionalSubscriber downstreams: same callback order and fusion handling as
     * DoOnEachSubscriber, plus tryOnNext.
     */
    public static final class ConditionalDoOnEachSubscriber<T> extends BasicFuseableConditionalSubscriber<T, T> {
        public final Consumer<? super T> onNext;
        public final Consumer<? super Throwable> onError;
        public final Action onComplete;
        public final Action onAfterTerminate;

        public ConditionalDoOnEachSubscriber(ConditionalSubscriber<? super T> actual,
                                             Consumer<? super T> onNext,
                                             Consumer<? super Throwable> onError,
                                             Action onComplete,
                                             Action onAfterTerminate) {
            super(actual);
            this.onNext = onNext;
            this.onError = onError;
            this.onComplete = onComplete;
            this.onAfterTerminate = onAfterTerminate;
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            if (sourceMode != 0) {
                downstream.onNext(null);
                return;
            }

            try {
                onNext.accept(t);
            } catch (Throwable ex) {
                fail(ex);
                return;
            }

            downstream.onNext(t);
        }

        @Override
        public boolean tryOnNext(T t) {
            // Unlike onNext, there is no fused-mode branch. The method returns false when already
            // terminated or when the callback fails, telling the upstream that the item was not
            // consumed.
            if (done) {
                return false;
            }

            try {
                onNext.accept(t);
            } catch (Throwable ex) {
                fail(ex);
                return false;
            }

            // The downstream's own accept-or-skip answer is passed through unchanged.
            return downstream.tryOnNext(t);
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }

            boolean relay = true;
            // As in the plain variant, done is set first, and a failing callback turns the signal
            // into a CompositeException.
            done = true;
            try {
                onError.accept(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                downstream.onError(new CompositeException(t, ex));
                relay = false;
            }

            if (relay) {
                downstream.onError(t);
            }

            try {
                onAfterTerminate.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }

            try {
                onComplete.run();
            } catch (Throwable ex) {
                // fail routes through onError because done is not yet set at this point.
                fail(ex);
                return;
            }

            done = true;
            downstream.onComplete();

            try {
                onAfterTerminate.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }

        @Override
        public int requestFusion(int mode) {
            return transitiveBoundaryFusion(mode);
        }

        @Nullable
        @Override
        public T poll() throws Exception {
            T v;

            try {
                // Same poll contract as the plain variant: callbacks run as items are pulled, and
                // a null in sync mode triggers completion.
                v = qs.poll();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                try {
                    onError.accept(ex);
                } catch (Throwable exc) {
                    throw new CompositeException(ex, exc);
                }
                throw ExceptionHelper.<Exception>throwIfThrowable(ex);
            }
            if (v != null) {
                try {
                    onNext.accept(v);
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    try {
                        onError.accept(ex);
                    } catch (Throwable exc) {
                        throw new CompositeException(ex, exc);
                    }
                    throw ExceptionHelper.<Exception>throwIfThrowable(ex);
                } finally {
                    onAfterTerminate.run();
                }
            } else if (sourceMode == 1) {
                onComplete.run();
                onAfterTerminate.run();
            }
            return v;
        }
    }
}
