/*
 * Runtime-retained type annotation holding a boolean that defaults to true; being @Inherited,
 * subclasses of an annotated class report it too.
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
public @interface InheritedFlag {
    boolean value() default true;
}
