package zenmerix.integrate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Whether an activity can be closed by swiping from its left edge (BaseActivity reads it at
 * runtime). Subclasses inherit it; BaseActivity itself says true.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SwipeBackEnabled {
    boolean value() default true;
}
