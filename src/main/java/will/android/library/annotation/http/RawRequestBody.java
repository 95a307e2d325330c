/*
 * Runtime annotation on a parameter or a type naming an IRawRequestHandler implementation class;
 * value has no default, so it must be given.
 */
package will.android.library.annotation.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import will.android.library.net.http.IRawRequestHandler;

/**
 * raw request body
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.TYPE})
public @interface RawRequestBody {

    Class<? extends IRawRequestHandler> value();
}
