/*
 * Emits every item and error from the source Observable; when the source completes, it subscribes
 * the same observer to the CompletableSource and completes downstream only after that one
 * completes. The done flag tells the two phases apart, and the AtomicReference holds whichever
 * upstream is current, so dispose cancels the source or the completable.
 */
package app.util;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class AndThenObservable<T> extends Observable<T> {

    public final ObservableSource<T> source;

    public final CompletableSource other;

    public AndThenObservable(Observable<T> source, CompletableSource other) {
        this.source = source;
        this.other = other;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new AndThenObserver<T>(observer, other));
    }

    public static final class AndThenObserver<T> extends AtomicReference<Disposable>
            implements Observer<T>, CompletableObserver, Disposable {

        /**
         * Needed because AtomicReference is Serializable.
         */
        private static final long serialVersionUID = -1953724749712440952L;

        public final Observer<? super T> downstream;

        public CompletableSource other;

        /**
         * False while the source runs and true once the completable phase begins; both phases run
         * as calls to this one observer.
         */
        public boolean done;

        public AndThenObserver(Observer<? super T> downstream, CompletableSource other) {
            this.downstream = downstream;
            this.other = other;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onSubscribe(Disposable d) {
            // downstream.onSubscribe runs only for the source; the completable's later onSubscribe
            // finds done set and only stores its Disposable.
            if (DisposableHelper.setOnce(this, d) && !done) {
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
                // Clears the finished source's Disposable without disposing it, so setOnce can
                // accept the completable's.
                DisposableHelper.replace(this, null);

                CompletableSource o = other;
                other = null;
                // other is nulled first, so the completable is subscribed only once.
                o.subscribe(this);
            }
        }
    }
}
