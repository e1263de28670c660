package app.util;

import java.lang.annotation.Documented;

/**
 * Marks a type as internal to the app: not for use outside it.
 */
@Documented
public @interface Internal {
}
