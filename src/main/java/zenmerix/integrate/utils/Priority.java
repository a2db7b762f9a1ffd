/*
 * Marks a type with an integer priority; it is kept at runtime for reflection and inherited by
 * subclasses.
 */
package zenmerix.integrate.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Priority {
    /**
     * Defaults to -1 when no value is given.
     */
    int value() default -1;
}
