package will.android.library.annotation.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用在Http methods参数上，table请求的 post 添加到 http request
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface PostVariable {
    /**
     * post 变量名字
     *
     * @return
     */
    String value();

    /**
     * 是否 urlEncoded，默认为 false
     *
     * @return
     */
    boolean urlEncoded() default false;
}
