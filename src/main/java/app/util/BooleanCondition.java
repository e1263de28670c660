/*
 * Wraps one fixed boolean as a Producer that returns it on every call.
 */
package app.util;

/**
 * <p>远程配置下发的固定开关</p>
 */
public class BooleanCondition implements Producer<Boolean> {

    private final boolean value;

    public BooleanCondition(boolean value) {
        this.value = value;
    }

    @Override
    public Boolean call() {
        return value;
    }
}
