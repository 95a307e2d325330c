package will.android.library.annotation.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Http请求状态比较
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpStatusCompare {

    /**
     * 最小值
     *
     * @return
     */
    int greaterThan() default 0;

    /**
     * 最大值
     *
     * @return
     */
    int lessThan() default Integer.MAX_VALUE;
}
