/*
 * Filters a Flowable so an element passes only if its key, taken by keySelector, has not been seen
 * before, which keeps each first occurrence in its original order. Each subscription gets its own
 * collection from collectionSupplier, and DistinctSubscriber adds every key to it; an add that
 * returns false marks a duplicate. The subscriber filters in onNext when unfused and in poll when
 * queue fusion is active, and it clears the collection on clear, error and completion.
 */
package app.util;

import java.util.Collection;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.annotations.Nullable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.subscribers.BasicFuseableSubscriber;
import io.reactivex.internal.subscriptions.EmptySubscription;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;

/**
 * 过滤相同的元素：相同的元素之间原始顺序
 */
public final class FlowableDistinct<T, K> extends Flowable<T> {

    public final Flowable<T> source;

    /**
     * 提取区分的key
     */
    public final Function<? super T, K> keySelector;

    /**
     *  集合提供程序
     */
    public final Callable<? extends Collection<? super K>> collectionSupplier;

    public FlowableDistinct(Flowable<T> source, Function<? super T, K> keySelector,
            Callable<? extends Collection<? super K>> collectionSupplier) {
        this.source = source;
        this.keySelector = keySelector;
        this.collectionSupplier = collectionSupplier;
    }

    /**
     * A supplier that throws or returns null ends this subscriber with an error, and the source is
     * never subscribed; a fresh collection per subscriber keeps separate subscriptions from
     * sharing keys.
     */
    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        Collection<? super K> collection;

        try {
            collection = ObjectHelper.requireNonNull(
                collectionSupplier.call(),
                "The collectionSupplier returned a null collection. Null values are generally not allowed in 2.x operators and sources."
            );
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            EmptySubscription.error(e, s);
            return;
        }

        source.subscribe(new DistinctSubscriber<>(s, keySelector, collection));
    }

    public static final class DistinctSubscriber<T, K> extends BasicFuseableSubscriber<T, T> {
        /**
         * 提取key
         */
        public final Function<? super T, K> keySelector;

        /**
         * 已经出现过的 key。
         */
        public final Collection<? super K> seenKeys;

        public DistinctSubscriber(Subscriber<? super T> actual, Function<? super T, K> keySelector,
                Collection<? super K> seenKeys) {
            super(actual);
            this.keySelector = keySelector;
            this.seenKeys = seenKeys;
        }

        @Override
        public void clear() {
            // Emptying the fused queue also forgets the seen keys.
            seenKeys.clear();
            super.clear();
        }


        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // 0: 非融合模式
            if (sourceMode == 0) {
                boolean b;

                try {
                    K key = ObjectHelper.requireNonNull(keySelector.apply(t), "The keySelector returned a null key");
                    // Whether a repeat is rejected depends on the collection: a Set's add returns
                    // false for an equal key, while a List accepts every key. Example with a Set:
                    // keys a, b, a pass the first a and b and drop the second a.
                    b = seenKeys.add(key);
                } catch (Throwable e) {
                    // A keySelector that throws or returns null cancels upstream and reports the
                    // error downstream.
                    fail(e);
                    return;
                }

                if (b) {
                    downstream.onNext(t);
                } else {
                    // The dropped item still used one unit of downstream demand, so one more item
                    // is requested to replace it.
                    upstream.request(1);
                }
            } else {
                downstream.onNext(null); // 融合模式下仅通知下游拉取
            }
        }

        @Override
        @Nullable
        public T poll() throws Exception {
            // Skips duplicates until a new key or an empty queue is found; a null return means
            // nothing is ready now, not the end of the stream.
            for (;;) {
                T v = qs.poll();

                if (v == null || seenKeys.add(ObjectHelper.requireNonNull(keySelector.apply(v), "The keySelector returned a null key"))) {
                    return v;
                }

                // 2: 同步融合模式
                if (sourceMode == 2) {
                    // In this mode each skipped duplicate is replaced by requesting one more item
                    // from upstream; other fused modes make no request.
                    upstream.request(1);
                }
            }
        }

        @Override
        public int requestFusion(int mode) {
            // Refuses fusion requests that carry the boundary flag, since keySelector would then
            // run in poll on the consumer's thread; other modes are passed on to upstream.
            return transitiveBoundaryFusion(mode);
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // A second terminal error goes to the global RxJavaPlugins handler rather than
                // downstream.
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            // Drops the seen keys so the collection's memory is released once the stream ends.
            seenKeys.clear();

            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                seenKeys.clear();

                downstream.onComplete();
            }
        }
    }
}
