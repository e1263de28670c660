/*
 * Wraps an Action as a Maybe that runs it once per subscription and completes without emitting a
 * value, or reports what the action throws.
 */
package app.util;

import java.util.concurrent.Callable;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.plugins.RxJavaPlugins;

public final class RunnableToObservable<T> extends Maybe<T> implements Callable<T> {

    public final Action runnable;

    public RunnableToObservable(Action runnable) {
        this.runnable = runnable;
    }

    /**
     * As a Callable it runs the same action and returns null, meaning no value.
     */
    @Override
    public T call() throws Exception {
        runnable.run();
        return null;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        Disposable d = Disposables.empty();
        // The observer gets the disposable before the action runs, so disposing inside onSubscribe
        // skips the action.
        observer.onSubscribe(d);
        if (!d.isDisposed()) {
            try {
                runnable.run();
            } catch (Throwable e) {
                // Fatal errors are rethrown. Others go to the observer, unless it disposed
                // meanwhile, in which case RxJavaPlugins receives them.
                Exceptions.throwIfFatal(e);
                if (!d.isDisposed()) {
                    observer.onError(e);
                } else {
                    RxJavaPlugins.onError(e);
                }
                return;
            }

            if (!d.isDisposed()) {
                observer.onComplete();
            }
        }
    }
}
