package will.android.library.annotation.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import will.android.library.net.http.IRawResponseHandler;

/**
 * raw response body convert, just convert Http Response result to object simply
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface RawResponseBody {

    // Names the handler class used to turn the raw HTTP response into an object, on a type or a
    // method.
    Class<? extends IRawResponseHandler<?>> value();
}
