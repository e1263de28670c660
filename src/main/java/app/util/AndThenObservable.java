package app.util;

import java.util.concurrent.atomic.AtomicReference;

public final class AndThenObservable<T> extends ObservableOperator<T, T> {

    public final Emitter other;

    public AndThenObservable(Observable<T> source, Emitter other) {
        super(source);
        this.other = other;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        Observables.subscribe(new AndThenObserver<T>(observer, other));
    }

    public static final class AndThenObserver<T> extends AtomicReference<Disposable>
            implements Observer<T>, SubscriptionLink, Disposable {

        private static final long serialVersionUID = -1953724749712440952L;

        public final Observer<? super T> downstream;

        public Emitter other;

        public boolean done;

        public AndThenObserver(Observer<? super T> downstream, Emitter other) {
            this.downstream = downstream;
            this.other = other;
        }

        @Override
        public void dispose() {
            ObjectHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return ObjectHelper.isDisposed(get());
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (ObjectHelper.setOnce(this, d) && !done) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (done) {
                downstream.onComplete();
            } else {
                done = true;
                ObjectHelper.replace(this, null);

                Emitter o = other;
                other = null;
                o.subscribe(this);
            }
        }
    }
}
