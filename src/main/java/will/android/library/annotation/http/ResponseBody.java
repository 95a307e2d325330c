package will.android.library.annotation.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import will.android.library.net.task.IResponseHandler;

/**
 * response body convert, add callback to handler response data, if the http result is success
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface ResponseBody {

    // Names the handler class called with the response data when the HTTP result counts as
    // success.
    Class<? extends IResponseHandler<?>> value();
}
