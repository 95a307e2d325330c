/*
 * Wraps a response handler so that a request answered with HTTP 401 refreshes the user token and
 * is retried with the new bearer token. rawHandler reads the status code; on 401 it calls
 * getRefresh, which lets one thread at a time post to the refresh endpoint while others park on
 * their own task's monitor until that thread fills in their token. Static fields share this
 * refresh state across all instances: a busy flag, a map of waiting tasks to placeholder
 * responses, and the time of the last successful refresh. Any other status goes to handler, which
 * throws on non-200 and otherwise delegates parsing to the wrapped handler.
 */
package com.jalvivex.jalvivex.response.handler;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.request.RefreshTokenRequest;
import com.jalvivex.jalvivex.response.RefreshTokenResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.http.HttpMethodEnum;
import will.android.library.net.http.HttpStatusException;
import will.android.library.net.http.IRawRequestHandler;
import will.android.library.net.http.IRawResponseHandler;
import will.android.library.net.json.SharedJsonMapper;
import will.android.library.net.task.IHttpTask;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.TaskTypeEnum;
import will.android.library.net.task.UrlConnectionHttpTask;

/**
 * Wrap a responseHandler.
 *
 * @param <Result> result type
 */

public class AuthTaskRawResponse<Result> implements IRawResponseHandler<Result> {

    /**
     * Set by the one thread that is performing or reusing a refresh; compareAndSet picks that
     * thread.
     */
    public static final AtomicBoolean isRefreshing = new AtomicBoolean(false);

    /**
     * Keys are the waiting tasks, which are also the objects they wait on; values are the
     * placeholders the refreshing thread fills with a token before notifying. Access is guarded by
     * synchronizing on the map itself.
     */
    public static final Map<Object, RefreshTokenResponse> multiMap = new HashMap<Object, RefreshTokenResponse>();

    /**
     * Milliseconds of the last successful refresh; 0 means none yet, so the first 401 goes to the
     * network.
     */
    public static final AtomicLong lastUpdate = new AtomicLong(0);

    public long taskId;
    public Context context;
    public String mUrl;
    public String mLoginUrl;

    public IResponseHandler<Result> responseHandler;

    public AuthTaskRawResponse(long taskId, Context context, String url, String loginUrl, IResponseHandler responseHandler) {
        this.taskId = taskId;
        this.responseHandler = responseHandler;
        mUrl = url;
        mLoginUrl = loginUrl;
        this.context = context;
    }

    /**
     * Returns a response holding the token to retry with, or null when the network refresh fails;
     * a waiting caller may instead receive a placeholder whose token was never set.
     */
    public static <Result> RefreshTokenResponse getRefresh(IHttpTask<Long, Result> task, Context context, String url) {

        Logs.I("Auth", "check isRefreshing = " + isRefreshing);
        if (isRefreshing.compareAndSet(false, true)) {
            // A refresh within the last ten seconds is reused instead of repeated: with lastUpdate
            // at 100000 ms and now at 105000 ms, 105000 < 110000, so the session's current token
            // is handed out without a network call.
            if (System.currentTimeMillis() < (lastUpdate.get() + (10 * 1000))) {
                Logs.I("Auth", "Set 10 S Interval to avoid long net request " + task.Identity());

                //10秒以内持有原token.  属于短暂设置
                RefreshTokenResponse result = new RefreshTokenResponse();

                synchronized (JalvivexSession.getInstance(context)) {
                    result.getData().setToken(JalvivexSession.getInstance(context).getUserToken());
                }


                // Keys are copied out under the map lock and notified afterwards, so the map lock
                // is not held while each task's monitor is taken.
                List<Object> lock = new ArrayList<Object>();
                synchronized (multiMap) {

                    for (Map.Entry<Object, RefreshTokenResponse> entry : multiMap.entrySet()) {
                        entry.getValue().getData().setToken(JalvivexSession.getInstance(context).getUserToken());
                        lock.add(entry.getKey());
                    }
                    multiMap.clear();
                }

                for (Object o : lock) {
                    synchronized (o) {
                        o.notify();
                    }
                }
                // The flag is cleared here too, because the finally block below does not cover
                // this early return.
                isRefreshing.set(false);
                return result;
            }


            RefreshTokenRequest req = new RefreshTokenRequest(JalvivexSession.getInstance(context).getUid(),
                    JalvivexSession.getInstance(context).getUserRefreshToken(),
                    JalvivexSession.getInstance(context).getLoginEmail());

            String rUrl = url;
            // The endpoint path is appended directly, so url is expected to end with a slash.
            rUrl += "api/refreshtoken/";

            Logs.I("Auth", "Refresh Request initiating");
            Logs.I("Auth", "Request: " + rUrl);

            // Identity 8214 is one of the two that rawHandler exempts from recovering after an I/O
            // error.
            UrlConnectionHttpTask<Object, RefreshTokenResponse> refresh = new UrlConnectionHttpTask<Object, RefreshTokenResponse>
                    (null, 8214L, TaskTypeEnum.TASK_TYPE_ENUM_MULTIPLY);

            refresh.setHttpMethod(HttpMethodEnum.POST);
            refresh.setHeader("Content-Type", "application/json");
            refresh.setUrl(rUrl);
            refresh.setHasRequestBody(true);


            refresh.setRawRequestHandler(new IRawRequestHandler() {
                @Override
                public byte[] getRawRequestHandler() {
                    try {
                        return SharedJsonMapper.getSharedObjectMapper().writeValueAsBytes(req);
                    } catch (JsonProcessingException e) {
                        Logs.E(getClass().getSimpleName(), e.getMessage(), e);
                    }
                    // A serialization failure is logged and an empty body is sent.
                    return new byte[]{};
                }
            });

            refresh.setRawResponseHandler(new IRawResponseHandler<RefreshTokenResponse>() {

                @Override
                public <V> RefreshTokenResponse rawHandler(V v, HttpURLConnection connection) throws Exception {
                    // Any status other than 200 throws HttpStatusException with the error body,
                    // which lands in the catch below.
                    if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
                        throw new HttpStatusException(connection.getResponseCode(), Utils.getUtf8StringFromInputStream(connection.getErrorStream()));
                    }

                    RefreshTokenResponse resp;

                    if (Logs.LogLevel <= Log.DEBUG) {
                        String str = Utils.getUtf8StringFromInputStream(connection.getInputStream());
                        Logs.I("Auth", "Refresh Response received");
                        resp = SharedJsonMapper.getSharedObjectMapper().readValue(str, RefreshTokenResponse.class);
                    } else {
                        resp = SharedJsonMapper.getSharedObjectMapper().readValue(connection.getInputStream(), RefreshTokenResponse.class);
                    }
                    return resp;
                }
            });

            RefreshTokenResponse result = null;
            try {
                result = refresh.execute();
                // The session is updated before waiters are released, so later requests read the
                // new token.
                JalvivexSession.getInstance(context).updateUserToken(result.getData().getToken());
                Logs.I("Auth", "new Token received");
                lastUpdate.set(System.currentTimeMillis());

                List<Object> lock = new ArrayList<Object>();
                synchronized (multiMap) {
                    for (Map.Entry<Object, RefreshTokenResponse> entry : multiMap.entrySet()) {
                        entry.getValue().getData().setToken(result.getData().getToken());
                        lock.add(entry.getKey());
                    }
                    multiMap.clear();
                }


                for (Object o : lock) {
                    synchronized (o) {
                        o.notify();
                    }
                }
            } catch (Exception e) {

                // On failure the waiters are still woken so they stop blocking, but their
                // placeholders get no token and rawHandler then treats the refresh as failed.
                List<Object> lock = new ArrayList<Object>();
                synchronized (multiMap) {
                    for (Map.Entry<Object, RefreshTokenResponse> entry : multiMap.entrySet()) {
                        lock.add(entry.getKey());
                    }
                    multiMap.clear();
                }


                for (Object o : lock) {
                    synchronized (o) {
                        o.notify();
                    }
                }

                result = null;
            } finally {
                // Runs after every network attempt, so a thrown error cannot leave later 401s
                // stuck in the waiting branch.
                isRefreshing.set(false);
            }
            return result;
        } else {
            //在刷新过程中方法此方法的
            RefreshTokenResponse result = new RefreshTokenResponse();

            synchronized (multiMap) {
                Logs.I("Auth", "Put to Map, wait" + task.Identity());
                // Registered under the map lock so the refreshing thread finds it when it collects
                // waiters.
                multiMap.put(task, result);
            }

            try {
                synchronized (task) {
                    // Blocks until the refreshing thread notifies this task; an interrupt is
                    // logged and the placeholder is returned as it stands.
                    task.wait();
                }
            } catch (Exception e) {
                Logs.I("Auth", task.Identity() + " Wait Exception:" + e);
            }

            return result;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Result rawHandler(T t, HttpURLConnection connection) throws Exception {
        IHttpTask<Long, Result> task = (IHttpTask<Long, Result>) t;


        int result;
        // The code is read again in the catch because a 401 can surface as an IOException; only a
        // 401 on tasks other than 8214 and 8194 continues, anything else is rethrown.
        try {
            result = connection.getResponseCode();
            Logs.I("Auth", "Retrying Response: responseCode = " + result);
        } catch (IOException e) {
            /**
             * retrying req must get response code
             */
            result = connection.getResponseCode();
            // the refresh request itself and task 8194 keep throwing
            if (result != HttpURLConnection.HTTP_UNAUTHORIZED
                    || 8214L == task.Identity().longValue()
                    || 8194L == task.Identity().longValue()) {
                throw e;
            }
        }
        if (result == HttpURLConnection.HTTP_UNAUTHORIZED) {
            RefreshTokenResponse refreshTokenResponse = getRefresh(task, context, mUrl);

            // With no usable token the original 401 goes to handler, which throws
            // HttpStatusException for it.
            if (refreshTokenResponse == null || Utils.isNullOrEmpty(refreshTokenResponse.getData().getToken())) {
                Logs.I("Auth", "Refresh Failed, Go On throwing error");
                return handler(task, connection);
            }
            String header = "Bearer " + refreshTokenResponse.getData().getToken();
            Logs.I("Auth", "retrying with updated token");
            task.setHeader("Authorization", header);

            // Re-executes the same task with the new Authorization header and returns its result.
            return task.execute();
        } else {
           //返回了业务逻辑处理handle请求
            return handler(task, connection);
        }

    }

    /**
     * Cancellation yields null; any status but 200 reads the error stream, logs it and throws
     * HttpStatusException; a 200 body goes to the wrapped handler.
     */
    public Result handler(IHttpTask<Long, Result> task, HttpURLConnection connection) throws Exception {
        if (task.isCanceled())
            return null;

        if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {

            int status = connection.getResponseCode();
            String errorStr = Utils.getUtf8StringFromInputStream(connection.getErrorStream());
            Logs.D("Response", "Http Status Code:" + status + Utils.lineSeparator() + errorStr);

            throw new HttpStatusException(connection.getResponseCode(), errorStr);
        }
        return responseHandler.responseHandler(task, connection.getInputStream());
    }
}
