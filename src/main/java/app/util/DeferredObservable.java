/*
 * Chains a completable source into a publisher. A single DeferredSubscriber first observes the
 * completable, then subscribes itself to the publisher and passes that publisher's items, errors
 * and completion to the downstream subscriber. Demand requested downstream before the publisher's
 * subscription exists is held in an AtomicLong and delivered once it arrives, while the
 * subscriber's own AtomicReference holds that subscription.
 */
package app.util;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Subscribes to the upstream source and, once it completes, continues with the items of the
 * given publisher.
 *
 * @param <R> the value type of the publisher
 */
public final class DeferredObservable<R> extends Flowable<R> {

    public final Publisher<? extends R> supplier;

    public final CompletableSource upstream;

    public DeferredObservable(CompletableSource upstream, Publisher<? extends R> supplier) {
        this.upstream = upstream;
        this.supplier = supplier;
    }

    @Override
    public void subscribeActual(Subscriber<? super R> downstream) {
        // Each downstream subscription gets its own DeferredSubscriber, so the fallback field is
        // state kept per subscriber.
        upstream.subscribe(new DeferredSubscriber<R>(downstream, supplier));
    }


    public static final class DeferredSubscriber<R>
            extends AtomicReference<Subscription>
            implements FlowableSubscriber<R>, CompletableObserver, Subscription {

        private static final long serialVersionUID = -8948264376121066672L;

        public final Subscriber<? super R> downstream;

        /**
         * Accumulates request(n) calls that arrive before the publisher's Subscription is set, so
         * no demand is lost during the completable phase.
         */
        public final AtomicLong requested;

        public Publisher<? extends R> fallback;

        public Disposable upstreamDisposable;

        public DeferredSubscriber(Subscriber<? super R> actual, Publisher<? extends R> other) {
            this.downstream = actual;
            this.fallback = other;
            this.requested = new AtomicLong();
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Sets the publisher subscription at most once and then forwards any demand already
            // gathered in requested.
            SubscriptionHelper.deferredSetOnce(this, requested, s);
        }

        @Override
        public void onNext(R t) {
            downstream.onNext(t);
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstreamDisposable, d)) {
                upstreamDisposable = d;
                // The downstream gets this object as its Subscription while the completable is
                // still running, so it can request before the publisher is subscribed.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // The first completion comes from the completable and triggers the switch; fallback is
            // cleared first so that the publisher's own completion reaches the downstream.
            Publisher<? extends R> p = this.fallback;
            if (p == null) {
                downstream.onComplete();
            } else {
                this.fallback = null;
                p.subscribe(this);
            }
        }

        @Override
        public void request(long n) {
            SubscriptionHelper.deferredRequest(this, requested, n);
        }

        @Override
        public void cancel() {
            // upstreamDisposable is assigned only in onSubscribe(Disposable), so cancel relies on
            // the completable having called that first.
            upstreamDisposable.dispose();
            SubscriptionHelper.cancel(this);
        }
    }
}
