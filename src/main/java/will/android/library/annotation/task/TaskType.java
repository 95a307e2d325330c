/*
 * Attaches a TaskTypeEnum to a method, kept at runtime for reflection and defaulting to
 * TASK_TYPE_ENUM_NONE when omitted.
 */
package will.android.library.annotation.task;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import will.android.library.net.task.TaskTypeEnum;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface TaskType {
    TaskTypeEnum value() default TaskTypeEnum.TASK_TYPE_ENUM_NONE;
}
