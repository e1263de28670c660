/*
 * Converts a Maybe into a Single by mapping the Maybe's value to a SingleSource and relaying that
 * source's result. subscribeActual subscribes the upstream with FlatMapSingleObserver, which is
 * also the Disposable handed downstream. On success it calls the mapper and subscribes a
 * FlatMapInnerObserver. That inner observer swaps its own Disposable into the outer observer's
 * reference, so disposing downstream cancels whichever stage is active. An empty Maybe ends in
 * NoSuchElementException. Errors from the upstream, the mapper or the inner source all reach the
 * same downstream.
 */
package app.util;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleFlatMap<T, R> extends Single<R> {
    public final MaybeSource<T> upstream;
    public final Function<? super T, ? extends SingleSource<? extends R>> mapper;
    
    public SingleFlatMap(MaybeSource<T> source, Function<? super T, ? extends SingleSource<? extends R>> mapper) {
        this.upstream = source;
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> observer) {
        upstream.subscribe(new FlatMapSingleObserver<T, R>(observer, mapper));
    }
    
    /**
     * The AtomicReference holds the active Disposable: first the Maybe's, then the inner Single's.
     */
    public static final class FlatMapSingleObserver<T, R>
    extends AtomicReference<Disposable>
    implements MaybeObserver<T>, Disposable {
        private static final long serialVersionUID = 4827726964688405508L;
        
        public final SingleObserver<? super R> downstream;
        
        public final Function<? super T, ? extends SingleSource<? extends R>> mapper;
        
        
        public FlatMapSingleObserver(SingleObserver<? super R> actual, Function<? super T, ? extends SingleSource<? extends R>> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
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
            // setOnce refuses a second Disposable, so downstream.onSubscribe is called only for
            // the first subscription.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }
        
        @Override
        public void onSuccess(T value) {
            SingleSource<? extends R> ss;
            
            try {
                // A null from the mapper becomes a NullPointerException. throwIfFatal rethrows
                // fatal errors such as VirtualMachineError instead of delivering them; other
                // errors go to onError.
                ss = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null SingleSource");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                onError(e);
                return;
            }
            
            // If downstream disposed while the mapper ran, the inner source is never subscribed.
            if (!isDisposed()) {
                ss.subscribe(new FlatMapInnerObserver<R>(this, downstream));
            }
        }
        
        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }
        
        @Override
        public void onComplete() {
            // A Single must produce a value, so an empty completion, such as from Maybe.empty(),
            // is signalled as NoSuchElementException.
            downstream.onError(new NoSuchElementException());
        }
    }
    
    public static final class FlatMapInnerObserver<R> implements SingleObserver<R> {
        
        public final AtomicReference<Disposable> parent;
        
        public final SingleObserver<? super R> downstream;
        
        public FlatMapInnerObserver(AtomicReference<Disposable> parent, SingleObserver<? super R> downstream) {
            this.parent = parent;
            this.downstream = downstream;
        }
        
        @Override
        public void onSubscribe(Disposable d) {
            // If the parent was already disposed, replace disposes d immediately, so a late inner
            // subscription is cancelled. Otherwise d takes the Maybe's place as the thing dispose
            // cancels.
            DisposableHelper.replace(parent, d);
        }
        
        @Override
        public void onSuccess(R t) {
            downstream.onSuccess(t);
        }
        
        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }
    }
}
