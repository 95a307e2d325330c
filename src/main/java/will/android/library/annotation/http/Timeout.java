/*
 * Runtime annotation on a method or a type carrying one int, 0 when omitted, separate from
 * ConnectTimeout.
 */
package will.android.library.annotation.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设置 Http 超时
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Timeout {

    int value() default 0;
}
