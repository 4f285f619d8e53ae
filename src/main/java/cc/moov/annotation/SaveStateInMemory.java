/*
 * Marks fields with a run-time-visible annotation that carries one long value, which reflection
 * can read.
 */
package cc.moov.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SaveStateInMemory {
    long value();
}
