/*
 * Source that pushes items of type T to a subscribed RxJava Observer.
 */
package app.util;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;

public interface ObservableSource2<T> {

    void subscribe(@NonNull Observer<? super T> observer);
}
