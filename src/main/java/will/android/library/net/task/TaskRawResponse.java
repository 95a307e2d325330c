/*
 * Checks an HTTP status against the status-rule annotations on the runtime class. On a match it
 * hands the body stream to the wrapped IResponseHandler. Otherwise it throws HttpStatusException
 * with the code and the body text. This class itself accepts only 200. Since the rules are read
 * from getClass(), a subclass's own HttpStatusEqual or HttpStatusCompare annotations are used when
 * it has them.
 */
package will.android.library.net.task;

import android.util.Log;

import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.HttpURLConnection;

import will.android.library.Utils;
import will.android.library.annotation.http.HttpStatusCompare;
import will.android.library.annotation.http.HttpStatusEqual;
import will.android.library.net.http.HttpStatusException;
import will.android.library.net.http.IRawResponseHandler;

@HttpStatusEqual({ HttpURLConnection.HTTP_OK })
public class TaskRawResponse<Result> implements IRawResponseHandler<Result> {

	public IResponseHandler<Result> responseHandler = null;

	public TaskRawResponse(IResponseHandler<Result> responseHandler) {
		this.responseHandler = responseHandler;
	}

	@Override
	public <T> Result rawHandler(T sender, HttpURLConnection connection)
			throws Exception {

		// The sender must be an ITask, because both the cancel check and the response handler need
		// one.
		if (!(sender instanceof ITask)) {
			throw new IllegalArgumentException(
					"The Sender must be ITask");
		}

		ITask currentTask = (ITask) sender;
		// For a canceled task this returns null before the status code is even read.
		if (currentTask.isCanceled()) {
			return null;
		}
		int code = connection.getResponseCode();

		Log.d("Response", "HTTPCode: " + code + " from "
				+ connection.getURL());

		boolean matched = false;

		Annotation[] annotations = this.getClass().getAnnotations();
		// With no annotations, only 200 is accepted, and every other code falls through to the
		// exception.
		if (annotations == null || annotations.length == 0) {

			if (code == HttpURLConnection.HTTP_OK) {
				return this.responseHandler.responseHandler(currentTask,
						getCurrentStream(connection));
			}
		} else {
			// Annotations are tried in order and the first match wins. HttpStatusCompare bounds
			// are exclusive: greaterThan 199 and lessThan 300 accept 200 through 299 but not 300.
			for (Annotation annotation : annotations) {
				if (annotation instanceof HttpStatusEqual) {
					matched = statusEqual((HttpStatusEqual) annotation,
							code);
					if (matched) {
						break;
					}
					continue;
				}

				if (annotation instanceof HttpStatusCompare) {
					HttpStatusCompare HttpStatusCompare = (HttpStatusCompare) annotation;
					matched = code > HttpStatusCompare.greaterThan()
							&& code < HttpStatusCompare.lessThan();
					if (matched) {
						break;
					}
				}
			}
			if (matched) {
				return this.responseHandler.responseHandler(currentTask,
						getCurrentStream(connection));
			}
		}

		// Reached for unmatched codes. The body comes from getCurrentStream, so for a 404, for
		// example, the error body text is carried in the exception.
		throw new HttpStatusException(connection.getResponseCode(),
				Utils.getUtf8StringFromInputStream(getCurrentStream(connection)));
	}

	// Scans the allowed codes in order. With value {200, 201}, the code 201 returns true, and an
	// empty array never matches.
	public final boolean statusEqual(HttpStatusEqual hse, int statusCode) {
		boolean matched = false;
		for (int status : hse.value()) {
			if (status == statusCode) {
				matched = true;
				break;
			}
		}
		return matched;

	}

	// If getInputStream throws, as HttpURLConnection does for error statuses, the error stream is
	// returned in its place.
	public final InputStream getCurrentStream(HttpURLConnection connection) {
		InputStream stream;
		try {
			stream = connection.getInputStream();
		} catch (Exception e) {
			stream = connection.getErrorStream();
		}
		return stream;
	}

}
