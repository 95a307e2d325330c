/*
 * Runtime annotation on methods only that picks one HttpMethodEnum constant, GET when the value is
 * omitted.
 */
package will.android.library.annotation.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import will.android.library.net.http.HttpMethodEnum;

/**
 * Http methods get post put delete
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HttpMethod {

    HttpMethodEnum value() default HttpMethodEnum.GET;
}
