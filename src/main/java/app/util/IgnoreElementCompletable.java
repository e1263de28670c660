package app.util;

public final class IgnoreElementCompletable<T> extends CompletionSource implements MaybeFusable<T> {
    public final SingleValueSource<T> source;

    public IgnoreElementCompletable(SingleValueSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeInternal(CompletionObserver observer) {
        source.subscribe(new IgnoreElementObserver<>(observer));
    }

    @Override
    public MaybeStream<T> toMaybe() {

        return StreamHooks.onAssembly(new IgnoreElementMaybe<T>(source));
    }

    public static final class IgnoreElementObserver<T>
            implements SingleValueObserver<T>, DisposableHandle {

        public DisposableHandle upstream;

        public final CompletionObserver downstream;

        public IgnoreElementObserver(CompletionObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onComplete() {
            this.upstream = DisposableState.DISPOSED;
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            upstream = DisposableState.DISPOSED;
            downstream.onError(e);
        }

        // The value itself is dropped; only completion is signalled downstream.
        @Override
        public void onSuccess(T value) {
            upstream = DisposableState.DISPOSED;
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            upstream.dispose();
            upstream = DisposableState.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(DisposableHandle s) {
            if (DisposableState.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);
            }
        }

    }
}
