package app.util;

import java.util.concurrent.Callable;

public final class RunnableToObservable<T> extends BaseObservable<T> implements Callable<T> {

    public final ThrowingRunnable runnable;

    public RunnableToObservable(ThrowingRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public T call() throws Exception {
        runnable.run();
        return null;
    }

    @Override
    public void doSubscribe(StreamObserver<? super T> observer) {
        DisposableHandle d = DisposableHandles.create();
        observer.onSubscribe(d);
        if (!d.isDisposed()) {
            try {
                runnable.run();
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                if (!d.isDisposed()) {
                    observer.onError(e);
                } else {
                    ErrorHooks.onError(e);
                }
                return;
            }

            if (!d.isDisposed()) {
                observer.onComplete();
            }
        }
    }
}
