/*
 * Runs tasks requested through ServiceHelp.requestTask and reports their progress back through the
 * ResultReceiver carried in the start intent. onStartCommand unpacks the intent and calls
 * handleTask. handleTask asks the subclass for the task type via getTaskInfo and for the task
 * itself via createTask. For single task types, the running task is kept in cachedSingleTasks, and
 * a new request is either dropped or replaces the old task. The task's own callback is wrapped so
 * it still runs first, after which the wrapper sends codes 257 to 260 with bundles from
 * createBundle, extended by postTag.
 */
package will.android.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.ResultReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;
import will.android.library.net.ExecutorService;
import will.android.library.net.task.IHttpTask;
import will.android.library.net.task.ITask;
import will.android.library.net.task.ITaskCallback;
import will.android.library.net.task.TaskTypeEnum;

/**
 * 任务处理服务，用于分离指定任务执行几乎相同的修饰代码，使用的时候方法同{@link ITask}使用。
 * 同时提供对单例任务的处理
 * <p/>
 * 任务需要有一个唯一的标志，作为后续分单例、非单例、单例替换的依据
 */
public abstract class TaskService extends Service {

	/**
	 * 存储执行的单例任务，确保没有多个单例任务同时执行
	 */
	public Map<Long, ITask<?>> cachedSingleTasks = new HashMap<Long, ITask<?>>();

	/**
	 * Intents without a task id are ignored, which includes the null intent a sticky restart
	 * delivers; exceptions from handleTask are logged, not rethrown.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent != null && intent.hasExtra(ServiceHelp.TASK_IDENTITY_KEY)) {
				this.handleTask(intent.<ResultReceiver> getParcelableExtra(ServiceHelp.RESULT_RECEIVER_KEY),
						intent.getLongExtra(ServiceHelp.IDENTITY_KEY, 0),
						intent.getLongExtra(ServiceHelp.TASK_IDENTITY_KEY, 0),
						intent.getBundleExtra(ServiceHelp.TASK_PARAMS_KEY));
			}
		} catch (Exception e) {
			Logs.E(getClass().getSimpleName(), e.getMessage(), e);
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 根据任务ID返回任务类型
	 */
	public abstract TaskTypeEnum getTaskInfo(Long taskIdentity);

	/**
	 * 创建一个任务，任务id详见{@link #getTaskInfo(Long)}，返回空时不执行任务
	 * <p/>
	 * 任务原有的Callback会被保留并在包装后的Callback中调用<br>
	 * 另请参考方法{@link #handleTask(ResultReceiver, Long, Long, Bundle)}
	 */
	public abstract IHttpTask<Long, ?> createTask(Long activityId, Long taskIdentity, Bundle params);

	/**
	 * Code 256 is not sent here; ServiceHelp.requestTask sends it before starting the service.
	 */
	public void handleTask(final ResultReceiver service, final Long activityId, final Long taskIdentity,
			final Bundle params) {
		final TaskTypeEnum taskInfo = getTaskInfo(taskIdentity);
		// A duplicate request for an ignore-type task returns silently, so the caller never gets a
		// result for it.
		if (taskInfo == TaskTypeEnum.TASK_TYPE_ENUM_SINGLE_IGNORE_IF_EXISTED
				&& cachedSingleTasks.containsKey(taskIdentity)) { return; }
		if (taskInfo == TaskTypeEnum.TASK_TYPE_ENUM_SINGLE_REPLACE_IF_EXISTED) {
			// The old task is removed from the cache before it is cancelled, so its own onCanceled
			// sees that it is no longer cached and leaves the cache alone.
			ITask<?> task = cachedSingleTasks.remove(taskIdentity);
			if (task != null) {
				task.Cancel(true);
			}
		}
		final IHttpTask<Long, ?> httpTask = createTask(activityId, taskIdentity, params);
		if (httpTask != null) {
			// Read before setCallBack replaces it, so the callback set in createTask keeps being
			// called first in each event.
			final ITaskCallback taskCallback = httpTask.getTaskCallBack();// 保留createTask中设置的原Callback
			if (TaskTypeEnum.isSingleTask(taskInfo)) {
				cachedSingleTasks.put(taskIdentity, httpTask);
			}
			httpTask.setCallBack(new ITaskCallback() {
						@Override
						public void onBefore(ITask<?> task) {
							if (taskCallback != null) {
								taskCallback.onBefore(task);
							}
						}

						@Override
						public void onFinish(ITask<?> task) {
							if (taskCallback != null) {
								taskCallback.onFinish(task);
							}
							if (service != null) {
								Bundle createBundle = createBundle(activityId, taskIdentity);
								postTag(task, createBundle);
								service.send(259, createBundle);
							}
							// Removes only if the cached task is still this one, so a finished
							// older task cannot evict a newer task cached under the same id.
							if (TaskTypeEnum.isSingleTask(taskInfo) && TaskService.this.cachedSingleTasks.get(taskIdentity) == httpTask) {
								TaskService.this.cachedSingleTasks.remove(taskIdentity);
							}
						}

						@Override
						public <Result> void onSuccess(ITask<?> task, Result result) {
							if (taskCallback != null) {
								taskCallback.onSuccess(task, result);
							}
							if (service != null) {
								Bundle createBundle = createBundle(activityId, taskIdentity);
								// A null result sends 260 without a TASK_RESULT_KEY entry, so
								// postResult gets null; a non-Parcelable result throws before
								// anything is sent.
								if (result != null) {
									if (result instanceof Parcelable)
										createBundle.putParcelable(ServiceHelp.TASK_RESULT_KEY, (Parcelable) result);
									else throw new IllegalArgumentException("Result must implement the interface Parcelable");
								}
								postTag(task, createBundle);
								service.send(260, createBundle);
							}
						}

						@Override
						public void onFailed(ITask<?> task, Throwable error) {
							if (taskCallback != null) {
								taskCallback.onFailed(task, error);
							}
							if (service != null) {
								Bundle createBundle = createBundle(activityId, taskIdentity);
								// Other throwables are wrapped in a BaseException so the receiver
								// can always read EXCEPTION_KEY as that type.
								if (error instanceof BaseException)
									createBundle.putParcelable(ServiceHelp.EXCEPTION_KEY, ((BaseException) error));
								else createBundle.putParcelable(ServiceHelp.EXCEPTION_KEY, new BaseException(error));
								postTag(task, createBundle);
								service.send(258, createBundle);
							}
						}

						@Override
						public void onCanceled(ITask<?> task) {
							if (taskCallback != null) {
								taskCallback.onCanceled(task);
							}
							if (service != null) {
								Bundle createBundle = createBundle(activityId, taskIdentity);
								postTag(task, createBundle);
								service.send(257, createBundle);
							}
							if (TaskTypeEnum.isSingleTask(taskInfo) && TaskService.this.cachedSingleTasks.get(taskIdentity) == httpTask) {
								TaskService.this.cachedSingleTasks.remove(taskIdentity);
							}
						}
					});
			// Runs on the executor returned by getExecutor, which subclasses may override.
			httpTask.exec(getExecutor());
		}
	}

	/**
	 * 从任务中获取相应数据塞入bundle，用于自行拆分任务和回调
	 */
	public void postTag(ITask<?> task, Bundle createBundle) {
	}

	public Executor getExecutor() {
		return ExecutorService.TASK_POOL_EXECUTOR;
	}

	/**
	 * The two ids put here are the ones ServiceHelp's receiver reads to match the screen and name
	 * the task.
	 */
	public final Bundle createBundle(Long activityId, Long taskIdentity) {
		Bundle bundle = new Bundle();
		bundle.putLong(ServiceHelp.IDENTITY_KEY, activityId);
		bundle.putLong(ServiceHelp.TASK_IDENTITY_KEY, taskIdentity);
		return bundle;
	}
}
