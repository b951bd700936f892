package app.core.common.base.utils;

/**
 * A mutable holder of one value, for example for use from anonymous classes.
 */
public class Holder<T> {
    /**
     * Public and mutable, so a lambda can set it where captured locals must be effectively final.
     */
    public T value;
}
