/*
 * Shared default conditions: a BooleanCondition over true for hits and one over false as the
 * guard.
 */
package app.util;

/**
 * <p>风险策略的默认条件：命中条件默认放行，锁屏过滤默认不放行</p>
 */
public final class Conditions {

    public static final Producer<Boolean> DEFAULT_CONDITION = new BooleanCondition(true);

    public static final Producer<Boolean> DEFAULT_GUARD = new BooleanCondition(false);

    private Conditions() {
    }
}
