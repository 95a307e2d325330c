/*
 * Turns a response body stream into a result object. The JSON implementation returns null for a
 * canceled task. Otherwise it parses the stream into cls with the shared Jackson mapper. At debug
 * log levels it first reads the whole body as UTF-8 text so the body can be logged.
 */
package will.android.library.net.task;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.json.SharedJsonMapper;

public interface IResponseHandler<Result> {
	public Result responseHandler(ITask<?> currentTask, InputStream response)
			throws Exception;

	public static class SimpleJsonResponseHandler<Result> implements
			IResponseHandler<Result> {
		public Class<Result> cls;

		public SimpleJsonResponseHandler(Class<Result> cls) {
			this.cls = cls;
		}

		@Override
		public Result responseHandler(ITask<?> currentTask, InputStream response)
				throws Exception {

			if (currentTask.isCanceled()) {
				// return null if the task has been canceled
				return null;
			}

			try {
				// At level 3 or below the stream is read fully into memory once, and that string
				// is parsed, because the stream cannot be read a second time.
				if (Logs.LogLevel <= 3) {
					String res = Utils.getUtf8StringFromInputStream(response);
					Logs.D("Response", res);
					return SharedJsonMapper.getSharedObjectMapper()
							.readValue(res, cls);
				}

				return SharedJsonMapper.getSharedObjectMapper().readValue(
						response, cls);
			} catch (IOException ex) {
				Log.e("Json Convert Error", ex.getMessage(), ex);
				throw new IllegalArgumentException(ex);
			}
		}
	}
}
