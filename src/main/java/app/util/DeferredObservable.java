package app.util;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import app.util.dx3;
import app.util.e04;
import app.util.nn4;
import app.util.s26;
import app.util.t26;
import app.util.u26;
import app.util.uy3;
import app.util.vw3;
import app.util.yw3;

/**
 * Subscribes to the upstream source and, once it completes, continues with the items of the
 * given publisher.
 *
 * @param <R> the value type of the publisher
 */
public final class DeferredObservable<R> extends yw3<R> {

    public final s26<? extends R> supplier;

    public final vw3 upstream;

    public DeferredObservable(vw3 upstream, s26<? extends R> supplier) {
        this.upstream = upstream;
        this.supplier = supplier;
    }

    @Override
    public void i6(t26<? super R> downstream) {
        upstream.a(new DeferredSubscriber<R>(downstream, supplier));
    }


    public static final class DeferredSubscriber<R>
            extends AtomicReference<u26>
            implements dx3<R>, SubscriptionLink, u26 {

        private static final long serialVersionUID = -8948264376121066672L;

        public final t26<? super R> downstream;

        public final AtomicLong requested;

        public s26<? extends R> fallback;

        public uy3 upstreamDisposable;

        public DeferredSubscriber(t26<? super R> actual, s26<? extends R> other) {
            this.downstream = actual;
            this.fallback = other;
            this.requested = new AtomicLong();
        }

        @Override
        public void onSubscribe(u26 s) {
            nn4.deferredSetOnce(this, requested, s);
        }

        @Override
        public void onNext(R t) {
            downstream.onNext(t);
        }

        @Override
        public void onSubscribe(uy3 d) {
            if (e04.validate(upstreamDisposable, d)) {
                upstreamDisposable = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            s26<? extends R> p = this.fallback;
            if (p == null) {
                downstream.onComplete();
            } else {
                this.fallback = null;
                p.e(this);
            }
        }

        @Override
        public void request(long n) {
            nn4.deferredRequest(this, requested, n);
        }

        @Override
        public void cancel() {
            upstreamDisposable.dispose();
            nn4.cancel(this);
        }
    }
}
