package app.util;

import app.util.dx3;
import app.util.hp4;
import app.util.j64;
import app.util.m04;
import app.util.nn4;
import app.util.pw3;
import app.util.sw3;
import app.util.u26;
import app.util.uy3;
import app.util.yw3;

public final class CompletableAdapter<T> extends pw3 implements m04<T> {

    public final yw3<T> source;

    public CompletableAdapter(yw3<T> source) {
        this.source = source;
    }

    @Override
    public void I0(sw3 s) {
        source.h6(new AdapterSubscriber<>(s));
    }

    @Override
    public yw3<T> d() {
        return hp4.P(new j64<>(source));
    }

    public static final class AdapterSubscriber<T> implements dx3<T>, uy3 {

        public final sw3 downstream;

        public u26 upstream;

        public AdapterSubscriber(sw3 downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            upstream.cancel();
            upstream = nn4.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == nn4.CANCELLED;
        }

        @Override
        public void onSubscribe(u26 s) {
            if (nn4.validate(upstream, s)) {
                upstream = s;

                downstream.onSubscribe(this);

                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            // ignoring events
        }

        @Override
        public void onError(Throwable t) {
            upstream = nn4.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            upstream = nn4.CANCELLED;
            downstream.onComplete();
        }
    }
}
