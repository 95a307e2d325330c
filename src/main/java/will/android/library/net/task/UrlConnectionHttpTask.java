/*
 * Runs one HTTP request as a cancelable background task. The setters only record URL, method,
 * headers, timeouts, proxy and handlers in fields. exec submits a FutureTask once. Its execute
 * builds an OkHttpUrlConnection, applies the recorded settings, writes the optional body, and lets
 * the IRawResponseHandler turn the connection into the result. Completion posts onFinish plus
 * onSuccess or onFailed through mHandler, with mFinished allowing only one outcome. The connection
 * is disconnected in a finally block.
 */
package will.android.library.net.task;

import android.content.Context;
import android.os.Handler;

import com.datadog.android.okhttp.DatadogInterceptor;

import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

import will.android.library.Logs;
import will.android.library.common.OkHttpUrlConnection;
import will.android.library.net.http.HttpMethodEnum;
import will.android.library.net.http.IRawRequestHandler;
import will.android.library.net.http.IRawResponseHandler;

public class UrlConnectionHttpTask<Identity, Result> implements
		IHttpTask<Identity, Result> {

	public Identity mIdentity = null;

	public TaskTypeEnum mTaskTypeEnum;
	public Handler mHandler;

	public ITaskCallback mTaskCallback = null;

	public Context context;

	public final AtomicBoolean mCancelled = new AtomicBoolean(false);
	public final AtomicBoolean mFinished = new AtomicBoolean(false);
	public final AtomicBoolean mInvoked = new AtomicBoolean(false);

	public FutureTask<Result> mFutureTask = null;

	/**
	 * Both values are passed unchanged to setConnectTimeout and setReadTimeout in execute, and 0
	 * is the default.
	 */
	public int mConnectedTimeout = 0;
	public int mTimeout = 0;

	public String mUrl;

	/**
	 * A TreeMap applies headers in key order. Keys are case-sensitive, so "Accept" and "accept"
	 * are stored as separate entries.
	 */
	public TreeMap<String, String> mHeaders = new TreeMap<String, String>();

	public HttpMethodEnum mHttpMethodEnum = HttpMethodEnum.GET;

	public boolean mUseCache = true;

	public Proxy mProxy = null;

	public IRawRequestHandler mRequestHandler = null;

	public boolean mHasRequestBody = false;

	public IRawResponseHandler<Result> mRawResponseHandler = null;

	public boolean trustAny = false;

	public Object tag = null;

	/**
	 * handler may be null. In that case no callback is posted, and Cancel also skips onCanceled.
	 */
	public UrlConnectionHttpTask(Handler handler, Identity identity,
			TaskTypeEnum taskType) {
		this.mIdentity = identity;
		this.mTaskTypeEnum = taskType;
		mHandler = handler;

		mFutureTask = new FutureTask<Result>(new Callable<Result>() {
			public Result call() throws Exception {
				return execute();
			}
		}) {

			@Override
			public void done() {
				try {

					if (isCancelled()) {
						return;
					}

					Result result = get();
					postResult(result);

				} catch (Exception e) {
					// getCause unwraps the ExecutionException from get(), so onFailed receives,
					// for example, the HttpStatusException itself.
					postException(e.getCause());
				}
			}

		};

	}

	public final void postResult(final Result result) {

		// Only the first of postResult and postException gets past this compareAndSet. After that,
		// Cancel also returns early.
		if (mFinished.compareAndSet(false, true)) {
			if (mHandler != null && mTaskCallback != null) {
				mHandler.post(new Runnable() {
					public void run() {
						if (mTaskCallback != null) {
							mTaskCallback.onFinish(UrlConnectionHttpTask.this);
							mTaskCallback.onSuccess(
									UrlConnectionHttpTask.this, result);

						}
					}
				});
			}
		}

	}

	public final void postException(final Throwable e) {
		if (mFinished.compareAndSet(false, true)) {
			if (mHandler != null && mTaskCallback != null) {
				mHandler.post(new Runnable() {
					public void run() {
						if (mTaskCallback != null) {
							mTaskCallback.onFinish(UrlConnectionHttpTask.this);
							mTaskCallback.onFailed(
									UrlConnectionHttpTask.this, e);
						}
					}
				});
			}
		}
	}

	public final void postBefore() {
		if (mHandler != null && mTaskCallback != null) {
			mHandler.post(new Runnable() {
				public void run() {
					if (mTaskCallback != null) {
						mTaskCallback.onBefore(UrlConnectionHttpTask.this);
					}
				}
			});
		}
	}

	@Override
	public void setUrl(String url) {
		mUrl = url;

	}

	@Override
	public void setHttpMethod(HttpMethodEnum method) {
		mHttpMethodEnum = method;

	}

	@Override
	public void setHeader(String key, String value) {
		mHeaders.put(key, value);
	}

	@Override
	public void setHeaders(Map<String, String> headers) {
		// Replaces every header, including a Cache-Control added by an earlier setNoCache(true),
		// so setNoCache has to come after setHeaders.
		mHeaders.clear();
		mHeaders.putAll(headers);
	}

	@Override
	public void setNoCache(boolean noCache) {
		// Passing false re-enables caching but does not remove a Cache-Control header added
		// earlier.
		mUseCache = !noCache;
		if (noCache) {
			setHeader("Cache-Control", "no-cache,no-store");
		}
	}

	@Override
	public void setConnectTimeout(int connectTimeout) {
		mConnectedTimeout = connectTimeout;

	}

	@Override
	public void setTimeout(int socketTimeout) {
		mTimeout = socketTimeout;

	}

	@Override
	public void setProxy(Proxy proxy) {
		mProxy = proxy;
	}

	@Override
	public void setRawRequestHandler(IRawRequestHandler requestHandler) {
		mRequestHandler = requestHandler;
	}

	@Override
	public void setHasRequestBody(boolean hasRequestBody) {
		mHasRequestBody = hasRequestBody;

	}

	@Override
	public void setRawResponseHandler(IRawResponseHandler<Result> parseHandler) {
		mRawResponseHandler = parseHandler;
	}

	@Override
	public Result execute() throws Exception {

		if (mCancelled.get()) {
			return null;
		}

		disableConnectionReuseIfNecessary();

		// The method called here replaces HttpsURLConnection's process-wide default socket
		// factory, so the change reaches every later HttpsURLConnection, not just this task.
		if (trustAny) {
			disableSSLCertificateChecking();
		}
		URL url = new URL(mUrl);
		OkHttpUrlConnection connection = null;
		try {
			// Each request builds a new OkHttpClient with the same interceptor, and the proxy
			// branch differs only by proxy(mProxy).
			if (mProxy != null) {

				OkHttpClient client = new OkHttpClient.Builder()
						.proxy(mProxy)
						.addInterceptor(new DatadogInterceptor()).build();

				connection = new OkHttpUrlConnection(url, client);
			} else {

				OkHttpClient client = new OkHttpClient.Builder()
						.addInterceptor(new DatadogInterceptor())
						.build();
				connection = new OkHttpUrlConnection(url, client);
			}

			connection.setConnectTimeout(mConnectedTimeout);
			connection.setReadTimeout(mTimeout);
			// setUseCaches is called only with true. When caching is off, the connection keeps its
			// own default.
			if (mUseCache) {
				connection.setUseCaches(mUseCache);
			}

			for (Map.Entry<String, String> header : mHeaders.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}

			connection.setRequestMethod(mHttpMethodEnum.getMethod());
			connection.setDoOutput(mHasRequestBody);

			// A second cancel check right before connect() lets a Cancel during setup avoid
			// opening the connection.
			if (mCancelled.get()) {
				return null;
			}
			connection.connect();

			// A body is written only when mHasRequestBody is true, a handler is set and the
			// content is non-empty. setDoOutput above must be true before getOutputStream is
			// called.
			if (mHasRequestBody && mRequestHandler != null) {
				byte[] content = mRequestHandler.getRawRequestHandler();
				if (content != null && content.length > 0) {
					connection.getOutputStream().write(content);
				}
			}

			if (mRawResponseHandler != null) {
				// Passing this lets the handler check isCanceled and use it as the sender. The
				// handler's return value becomes the task result.
				return mRawResponseHandler.rawHandler(this, connection);
			} else {
				Logs.W(this.getClass().getSimpleName(),
						"Do NOT SET ANY PARSE CLASS");
				return null;
			}

		} finally {
			// The connection is disconnected as soon as the handler returns, so a handler must
			// finish reading the stream before returning.
			if (connection != null) {
				connection.disconnect();
			}
		}

	}

	@Override
	public Identity Identity() {
		return mIdentity;
	}

	@Override
	public boolean isCanceled() {
		// This reads the FutureTask's state, so it becomes true once Cancel has reached
		// mFutureTask.cancel. The response handlers use it to return null partway through a
		// request.
		return mFutureTask.isCancelled();
	}

	@Override
	public void Cancel(boolean mayInterruptIfRunning) {
		// Cancel is ignored once an outcome has been claimed. onCanceled runs synchronously on the
		// caller's thread and only when mHandler is non-null.
		if (mFinished.get()) {
			return;
		}

		if (mCancelled.compareAndSet(false, true)) {
			mFutureTask.cancel(mayInterruptIfRunning);
			if (mHandler != null && mTaskCallback != null) {
				mTaskCallback.onCanceled(this);
			}
		}
	}

	@Override
	public void exec(Executor executor) {
		// Only the first exec has any effect, so a task cannot be submitted twice.
		if (mInvoked.compareAndSet(false, true)) {
			postBefore();
			executor.execute(mFutureTask);
		}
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
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public Object getTag() {
		return tag;
	}

	@Override
	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public void setTrustAny(boolean trustAny) {
		this.trustAny = trustAny;
	}

	public static void disableConnectionReuseIfNecessary() {

	}

	/**
	 * Builds a TLS context from the platform's default trust managers and installs its socket
	 * factory as HttpsURLConnection's static default. Any failure is logged and swallowed.
	 */
	public static void disableSSLCertificateChecking() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the platform's default trust store.
			tmf.init((KeyStore) null);

			SSLContext sc = SSLContext.getInstance("TLS");

			sc.init(null, tmf.getTrustManagers(), new SecureRandom());

			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			Logs.E("disableSSLCertificateChecking",
					e.getMessage(), e);
		}

	}
}
