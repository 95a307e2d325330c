/*
 * Defines a cancelable unit of work that runs on an Executor and reports its lifecycle to an
 * ITaskCallback. SimpleTask wraps an IExecute in a FutureTask. exec submits it at most once and
 * first posts onBefore. When the future completes, done() posts onFinish and then onSuccess or
 * onFailed through mHandler. mFinished makes sure only one outcome is posted, and once it is set,
 * Cancel does nothing. A Cancel that wins calls onCanceled directly on the caller's thread.
 */
package will.android.library.net.task;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public interface ITask<Identity> {
	public interface IExecute<Result> {
		public Result execute();
	}

	public void Cancel(boolean mayInterruptIfRunning);

	public boolean isCanceled();

	public void exec(Executor executor);

	public Identity Identity();

	public void setCallBack(ITaskCallback taskCallback);

	public void setContext(Context context);

	public Context getContext();

	public Object getTag();

	public void setTag(Object tag);

	public ITaskCallback getTaskCallBack();

	public static class SimpleTask<IDENTITY, Result> implements ITask<IDENTITY> {

		public IExecute<Result> executed = null;
		public Handler mHandler;

		public Context context;
		public Object tag = null;

		public TaskTypeEnum taskType = TaskTypeEnum.TASK_TYPE_ENUM_NONE;

		public SimpleTask(IDENTITY identity, TaskTypeEnum type,
				IExecute<Result> executed) {
			// The no-argument Handler binds to the Looper of the constructing thread. This
			// constructor therefore needs a thread with a Looper, and callbacks are delivered on
			// that thread.
			this(new Handler(), identity, type, executed);
		}

		public SimpleTask(Handler handler, IDENTITY identity,
				TaskTypeEnum type, IExecute<Result> executed) {
			super();
			this.executed = executed;
			this.identity = identity;
			this.taskType = type;
			mHandler = handler;
			// The Callable delegates to execute(). done() runs on the executor thread after the
			// future ends by return, by exception or by cancel.
			mFutureTask = new FutureTask<Result>(new Callable<Result>() {
				public Result call() throws Exception {
					return execute();
				}
			}) {
				@Override
				public void done() {
					try {
						// For a cancelled future, Cancel has already called onCanceled, so neither
						// onFinish nor an outcome follows.
						if (isCancelled()) {
							// Cancelled will not call post Result
							return;
						}
						Result result = get();
						postResult(result);
					} catch (Exception e) {
						// get() wraps a failure of execute in ExecutionException, and that wrapper
						// itself is what reaches onFailed.
						postException(e);
					}
				}
			};

		}

		public ITaskCallback mTaskCallback = null;
		public IDENTITY identity = null;

		/**
		 * mCancelled is set once by Cancel, mFinished by the first postResult or postException,
		 * and mInvoked by the first exec.
		 */
		public final AtomicBoolean mCancelled = new AtomicBoolean(false);
		public final AtomicBoolean mFinished = new AtomicBoolean(false);
		public final AtomicBoolean mInvoked = new AtomicBoolean(false);

		public FutureTask<Result> mFutureTask = null;

		@Override
		public void Cancel(boolean mayInterruptIfRunning) {

			// Once an outcome has been claimed, cancelling is ignored. compareAndSet makes
			// onCanceled fire at most once even if several threads call Cancel.
			if (mFinished.get()) {
				return;
			}

			if (mCancelled.compareAndSet(false, true)) {
				mFutureTask.cancel(mayInterruptIfRunning);
				if (mTaskCallback != null) {
					mTaskCallback.onCanceled(this);
				}
			}
		}

		@Override
		public boolean isCanceled() {
			return false;
		}

		@Override
		public void exec(Executor executor) {
			if (mInvoked.compareAndSet(false, true)) {
				// onBefore is posted before the work is submitted. The result is posted to the
				// same handler later, so onBefore runs ahead of onFinish in the handler's FIFO
				// queue.
				postBefore();
				executor.execute(mFutureTask);
			}
		}

		public Result execute() throws Exception {

			// If Cancel has been called, this returns null without running executed. A null
			// executed also yields null, which is then posted as a success.
			if (mCancelled.get()) {
				return null;
			}

			if (executed != null) {
				return executed.execute();
			}
			return null;
		}

		@Override
		public void setCallBack(ITaskCallback taskCallback) {
			mTaskCallback = taskCallback;
		}

		@Override
		public ITaskCallback getTaskCallBack() {
			return mTaskCallback;
		}

		@Override
		public IDENTITY Identity() {
			return identity;
		}

		@Override
		public void setContext(Context context) {

		}

		@Override
		public Context getContext() {
			return this.context;
		}

		@Override
		public Object getTag() {
			return tag;
		}

		@Override
		public void setTag(Object tag) {
			this.tag = tag;
		}

		private void postResult(final Result result) {

			// compareAndSet lets only the first of postResult and postException deliver. The
			// Runnable checks mTaskCallback again because setCallBack(null) may run before the
			// handler gets to it.
			if (mFinished.compareAndSet(false, true)) {
				if (mTaskCallback != null) {
					mHandler.post(new Runnable() {
						public void run() {
							if (mTaskCallback != null) {
								mTaskCallback.onFinish(SimpleTask.this);
								mTaskCallback.onSuccess(SimpleTask.this, result);
							}

						}
					});
				}
			}

		}

		public final void postException(final Exception e) {
			if (mFinished.compareAndSet(false, true)) {
				if (mTaskCallback != null) {
					mHandler.post(new Runnable() {
						public void run() {
							if (mTaskCallback != null) {
								mTaskCallback.onFinish(SimpleTask.this);
								mTaskCallback.onFailed(SimpleTask.this, e);
							}
						}
					});
				}
			}
		}

		/**
		 * Unlike the outcome posts, this has no once-only guard; exec's mInvoked check is what
		 * limits it to one call.
		 */
		private void postBefore() {
			if (mTaskCallback != null) {
				mHandler.post(new Runnable() {
					public void run() {
						if (mTaskCallback != null) {
							mTaskCallback.onBefore(SimpleTask.this);
						}
					}
				});
			}
		}

	}
}
