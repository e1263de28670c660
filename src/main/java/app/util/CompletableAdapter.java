/*
 * Turns a Flowable into a Completable that discards every item and signals only completion or
 * error. subscribeActual wraps the observer in AdapterSubscriber, which requests without limit
 * from the source and serves as the observer's Disposable. fuseToFlowable lets RxJava's operator
 * fusion swap this for an equivalent item-dropping Flowable built from the same source.
 */
package app.util;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.FuseToFlowable;
import io.reactivex.internal.operators.flowable.FlowableIgnoreElements;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscription;

public final class CompletableAdapter<T> extends Completable implements FuseToFlowable<T> {

    public final Flowable<T> source;

    public CompletableAdapter(Flowable<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(CompletableObserver s) {
        source.subscribe(new AdapterSubscriber<>(s));
    }

    @Override
    public Flowable<T> fuseToFlowable() {
        return RxJavaPlugins.onAssembly(new FlowableIgnoreElements<>(source));
    }

    public static final class AdapterSubscriber<T> implements FlowableSubscriber<T>, Disposable {

        public final CompletableObserver downstream;

        public Subscription upstream;

        public AdapterSubscriber(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        /**
         * Cancels the source and stores the CANCELLED marker. isDisposed compares against that
         * marker, which termination also sets.
         */
        @Override
        public void dispose() {
            upstream.cancel();
            upstream = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == SubscriptionHelper.CANCELLED;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // validate accepts s only when no subscription is stored yet; a second onSubscribe is
            // rejected and that extra subscription cancelled.
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;

                // The observer gets its Disposable before any request is made, so it can dispose
                // before the source starts emitting.
                downstream.onSubscribe(this);

                // An unbounded request is enough because items are dropped and never buffered.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            // ignoring events
        }

        @Override
        public void onError(Throwable t) {
            // Storing CANCELLED after a terminal signal makes isDisposed report true once the
            // stream has ended.
            upstream = SubscriptionHelper.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            upstream = SubscriptionHelper.CANCELLED;
            downstream.onComplete();
        }
    }
}
