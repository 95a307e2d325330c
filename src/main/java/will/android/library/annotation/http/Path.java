package will.android.library.annotation.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * url 路径
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Path {

    /**
     * 请求的 url 地址
     *
     * @return
     */
    String value() default "";

    /**
     * 是否绝对路径
     *
     * @return
     */
    boolean fullUrl() default false;
}
