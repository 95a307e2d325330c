/*
 * Runtime annotation on a parameter or a type naming an IConvert implementation class; value has
 * no default, so every use must supply it.
 */
package will.android.library.annotation.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import will.android.library.net.http.IConvert;

/**
 * request body convert
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.TYPE})
public @interface RequestBody {

    Class<? extends IConvert> value();
}
