/*
 * Observable operator that resubscribes to its source after an error as long as the predicate
 * approves. The predicate receives a running retry count and the error. RetryBiSubscriber forwards
 * items and completion downstream. A single SequentialDisposable spans all subscriptions to the
 * source, and each new subscription replaces the previous one in it, so disposing downstream stops
 * the retries. An AtomicInteger counter turns errors that arrive during subscribe into loop turns
 * instead of nested calls.
 */
package app.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiPredicate;
import io.reactivex.internal.disposables.SequentialDisposable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Resubscribes to the source after an error as long as the predicate, given the retry count and the error,
 * returns true.
 *
 * @param <T> the value type
 */
public final class ObservableRetryBiPredicate<T> extends Observable<T> {
    public final ObservableSource<T> source;
    public final BiPredicate<? super Integer, ? super Throwable> predicate;

    public ObservableRetryBiPredicate(ObservableSource<T> source, BiPredicate<? super Integer, ? super Throwable> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        SequentialDisposable disposable = new SequentialDisposable();
        // Downstream gets the disposable before any subscription to the source, so it can cancel
        // even the first attempt.
        observer.onSubscribe(disposable);

        RetryBiSubscriber<T> parent = new RetryBiSubscriber<>(observer, predicate, disposable, source);
        parent.resubscribe();
    }

    public static final class RetryBiSubscriber<T> extends AtomicInteger
            implements Observer<T> {

        private static final long serialVersionUID = -7098360935104053232L;
        public final Observer<? super T> downstream;
        public final SequentialDisposable disposables;
        public final ObservableSource<? extends T> source;
        public final BiPredicate<? super Integer, ? super Throwable> retryPredicate;

        public int retryCount;

        public RetryBiSubscriber(Observer<? super T> actual,
                          BiPredicate<? super Integer, ? super Throwable> retryPredicate,
                          SequentialDisposable disposable,
                          ObservableSource<? extends T> source) {
            this.downstream = actual;
            this.disposables = disposable;
            this.source = source;
            this.retryPredicate = retryPredicate;
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposables.replace(d);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            boolean retry;
            try {
                // The count is incremented first, so the first error is tested with 1, the second
                // with 2, and so on.
                retry = retryPredicate.test(++retryCount, t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // A predicate that throws ends the stream with both the original error and the
                // predicate's error.
                downstream.onError(new CompositeException(t, e));
                return;
            }
            if (!retry) {
                downstream.onError(t);
                return;
            }

            resubscribe();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        public void resubscribe() {
            // Only the caller that moves the counter from 0 runs the loop. A call made during
            // source.subscribe, such as a synchronous error, only raises the counter.
            if (getAndIncrement() == 0) {
                int missed = 1;
                for (; ; ) {
                    if (disposables.isDisposed()) {
                        return;
                    }

                    source.subscribe(this);

                    // If one error arrived during subscribe, the counter is 2 and missed becomes
                    // 1, so the loop subscribes again. It exits only when no retry request is
                    // left.
                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        break;
                    }
                }
            }
        }
    }
}
