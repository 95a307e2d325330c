/*
 * Names an ITaskCallback implementation class on a method or type, kept at runtime for reflection;
 * the value has no default and must be given.
 */
package will.android.library.annotation.task;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import will.android.library.net.task.ITaskCallback;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD , ElementType.TYPE})
public @interface TaskCallback {
    Class<? extends ITaskCallback> value();
}
