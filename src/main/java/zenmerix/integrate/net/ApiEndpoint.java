/*
 * Marks a Retrofit service interface with its base url, read at runtime by
 * ApiClient.createService.
 */
package zenmerix.integrate.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Desc:接口的基础地址
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ApiEndpoint {
    String value();
}
