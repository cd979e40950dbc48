/*
 * Marks an element with one double value, kept at runtime so reflection can read it.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Score {
    double value();
}
