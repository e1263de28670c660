/*
 * Adapts a Maybe source into a Completable that discards any success value: each subscriber gets
 * an IgnoreElementObserver that turns success or completion into onComplete and forwards errors.
 * fuseToMaybe lets RxJava operators swap this for the equivalent Maybe operator.
 */
package app.util;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.FuseToMaybe;
import io.reactivex.internal.operators.maybe.MaybeIgnoreElement;
import io.reactivex.plugins.RxJavaPlugins;

public final class IgnoreElementCompletable<T> extends Completable implements FuseToMaybe<T> {
    public final MaybeSource<T> source;

    public IgnoreElementCompletable(MaybeSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        // A new observer per subscription, so each downstream holds its own upstream disposable.
        source.subscribe(new IgnoreElementObserver<>(observer));
    }

    @Override
    public Maybe<T> fuseToMaybe() {

        return RxJavaPlugins.onAssembly(new MaybeIgnoreElement<T>(source));
    }

    public static final class IgnoreElementObserver<T>
            implements MaybeObserver<T>, Disposable {

        public Disposable upstream;

        public final CompletableObserver downstream;

        public IgnoreElementObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onComplete() {
            // Marking upstream as disposed on every terminal event makes isDisposed report true
            // afterwards.
            this.upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(e);
        }

        // The value itself is dropped; only completion is signalled downstream.
        @Override
        public void onSuccess(T value) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            // Disposes the real upstream before replacing it with the DISPOSED marker, so later
            // dispose calls do nothing.
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable s) {
            // validate rejects a second subscription, so downstream.onSubscribe runs at most once.
            if (DisposableHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);
            }
        }

    }
}
