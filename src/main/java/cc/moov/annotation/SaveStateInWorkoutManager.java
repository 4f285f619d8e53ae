/*
 * Marks fields with a value-free annotation that is kept at run time, so reflection can find the
 * marked fields.
 */
package cc.moov.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SaveStateInWorkoutManager {
}
