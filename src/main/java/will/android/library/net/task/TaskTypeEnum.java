/*
 * Labels how a task relates to others sharing its identity. isSingleTask is true only for the two
 * SINGLE values and false for NONE, MULTIPLY and null.
 */
package will.android.library.net.task;

public enum TaskTypeEnum {
	TASK_TYPE_ENUM_NONE,
	TASK_TYPE_ENUM_SINGLE_REPLACE_IF_EXISTED,
	TASK_TYPE_ENUM_SINGLE_IGNORE_IF_EXISTED,
	TASK_TYPE_ENUM_MULTIPLY;

	public static final boolean isSingleTask(TaskTypeEnum taskType) {
		return taskType == TASK_TYPE_ENUM_SINGLE_IGNORE_IF_EXISTED
				|| taskType == TASK_TYPE_ENUM_SINGLE_REPLACE_IF_EXISTED;
	}
}
