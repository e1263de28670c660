package app.util;

/** Settings handed to the crash SDK at its start. */
public class SdkParams {
}
