/*
 * Lifecycle listener for tasks: onBefore on exec, onFinish followed by onSuccess or onFailed on
 * completion, and onCanceled on cancel.
 */
package will.android.library.net.task;

public interface ITaskCallback {
	public void onBefore(ITask<?> task);
	public <Result> void onSuccess(ITask<?> task,Result result);
	public void onFailed(ITask<?> task,Throwable throwable);
	public void onCanceled(ITask<?> task);
	public void onFinish(ITask<?> task);
}
