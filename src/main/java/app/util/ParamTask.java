package app.util;

/** A task that takes a parameter of type P and gives a result of type R. */
public abstract class ParamTask<P, R> {
}
