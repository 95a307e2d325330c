/*
 * Runtime annotation on a method or a type with three independent string members, value, headerKey
 * and headerValue, each defaulting to empty.
 */
package will.android.library.annotation.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Http请求添加 Header
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
//注解在方法和类上有效
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Header {

    String value() default "";

    /**
     * 请求的HttpHeader
     *
     * @return
     */
    String headerKey() default "";

    /**
     * 请求的HttpHeaderValue
     *
     * @return
     */
    String headerValue() default "";
}
