package will.android.library.annotation.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Http methods 请求参数
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface QueryVariable {

    /**
     * query 变量名
     *
     * @return
     */
    String value() default "";

    /**
     * 是否需要URL编码，默认为 false
     *
     * @return
     */
    boolean urlEncode() default false;
}
