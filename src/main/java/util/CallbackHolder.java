/*
 * Holds one replaceable reference. After set(null), get() returns null.
 */
package util;

/**
 * <p>可替换、可清空的回调引用：页面销毁时清空，之后到达的广告结果不再回调</p>
 */
public class CallbackHolder<T> {

    private T value;

    public CallbackHolder(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
