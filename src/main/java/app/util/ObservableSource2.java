package app.util;

public interface ObservableSource2<T> {

    void subscribe(@NonNullAnnotation Observer2<? super T> observer);
}
