/*
 * Marks classes or interfaces with a value-free annotation that is kept at run time, so reflection
 * can detect it.
 */
package cc.moov.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SuppressDATSync {
}
