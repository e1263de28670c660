package app.util;

/** A keep-alive strategy, filed in {@link ProcessorRegistry} under its key. */
public abstract class Processor {

    public abstract String getKey();
}
