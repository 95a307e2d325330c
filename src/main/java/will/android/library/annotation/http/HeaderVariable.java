package will.android.library.annotation.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用在Http methods参数上，table请求的 header 添加到 http request
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface HeaderVariable {
    /**
     * header 变量名字
     *
     * @return
     */
    String value() default "";
}
