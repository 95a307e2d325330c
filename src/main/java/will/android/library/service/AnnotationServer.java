/*
 * Turns annotations on a proxy interface class into configured HTTP tasks for a task service. On
 * creation it indexes each declared method of getProxy() that carries LongIdentity by that id,
 * recording its TaskType if present, and then builds a ProxyClass holding the class-level
 * defaults. createTask looks up the method for a task id and gets a cached MethodHandle that lays
 * method annotations over those defaults. The handle then assembles an IHttpTask from the request
 * Bundle. The factory methods are the hooks a subclass overrides to supply response handlers,
 * request rewriting, a network proxy, callbacks and the fallback base URL.
 */
package will.android.library.service;

import android.os.Bundle;
import android.os.Handler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

import will.android.library.Utils;
import will.android.library.annotation.http.AllowCached;
import will.android.library.annotation.http.BaseUrl;
import will.android.library.annotation.http.ConnectTimeout;
import will.android.library.annotation.http.Header;
import will.android.library.annotation.http.Headers;
import will.android.library.annotation.http.HttpMethod;
import will.android.library.annotation.http.Path;
import will.android.library.annotation.http.RawRequestBody;
import will.android.library.annotation.http.RawResponseBody;
import will.android.library.annotation.http.RequestBody;
import will.android.library.annotation.http.ResponseBody;
import will.android.library.annotation.http.Timeout;
import will.android.library.annotation.http.TrustAny;
import will.android.library.annotation.task.LongIdentity;
import will.android.library.annotation.task.TaskCallback;
import will.android.library.annotation.task.TaskType;
import will.android.library.common.HeadersParcelable;
import will.android.library.net.AnnotationHelp;
import will.android.library.net.http.HttpMethodEnum;
import will.android.library.net.http.IConvert;
import will.android.library.net.http.IHttpRequestEx;
import will.android.library.net.http.IRawRequestHandler;
import will.android.library.net.http.IRawResponseHandler;
import will.android.library.net.http.SimpleRequestHandler;
import will.android.library.net.json.JsonConvert;
import will.android.library.net.task.IHttpTask;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;
import will.android.library.net.task.ITaskCallback;
import will.android.library.net.task.TaskRawResponse;
import will.android.library.net.task.TaskTypeEnum;
import will.android.library.net.task.UrlConnectionHttpTask;

/**
 * Annotation Server 启动
 */
public abstract class AnnotationServer extends TaskService {

    /**
     * Maps each LongIdentity value to its method and is filled by LoadClassAnnotation. A later
     * method with the same id replaces the earlier entry. Only ids present here can become tasks
     * in createTask.
     */
    public Map<Long, Method> methodsMap = new HashMap<>();

    /**
     * Holds an entry only for methods that carry both LongIdentity and TaskType. getTaskInfo
     * substitutes TASK_TYPE_ENUM_NONE for any other id.
     */
    public Map<Long, TaskTypeEnum> taskTypeEnumMap = new HashMap<>();

    /**
     * A single converter instance shared by every SimpleRequestHandler built in
     * MethodHandle.invoke.
     */
    public JsonConvert jsonConvert = new JsonConvert();

    /**
     * Stays null until onCreate builds it, so createTask must not run before onCreate.
     */
    public ProxyClass proxyClass;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the service. It is
     * handed to every UrlConnectionHttpTask built by HttpFactory.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate() {
        // The superclass setup runs first. The method maps are then filled before ProxyClass is
        // built, and the ProxyClass constructor calls getProxy() again to read the class-level
        // annotations.
        super.onCreate();
        LoadClassAnnotation(getProxy());
        proxyClass = new ProxyClass();
    }

    /**
     * 获取代理类对象
     */
    public abstract Class<?> getProxy();

    /**
     * 获取Class中的 方法信息
     */
    public final void LoadClassAnnotation(Class<?> cls) {
        // getDeclaredMethods covers only methods declared on this class itself, so inherited
        // interface methods are not indexed.
        Method[] methods = cls.getDeclaredMethods();
        if (methods != null && methods.length > 0) {
            for (Method m : methods) {
                LongIdentity id = m.getAnnotation(LongIdentity.class);
                if (id != null) {
                    // For example, a method annotated with LongIdentity 7 and no TaskType gives
                    // methodsMap 7 -> method, and leaves no entry for 7 in taskTypeEnumMap.
                    long lid = id.value();
                    methodsMap.put(lid, m);
                    TaskType tt = m.getAnnotation(TaskType.class);
                    if (tt != null) {
                        TaskTypeEnum taskTypeEnum = tt.value();
                        taskTypeEnumMap.put(lid, taskTypeEnum);
                    }
                }
            }
        }
    }

    @Override
    public IHttpTask<Long, ?> createTask(Long targetIdentify, Long taskIdentify, final Bundle params) {
        // An id with no indexed method falls through and returns null.
        Method m = methodsMap.get(taskIdentify);
        if (m != null) {
            // The handle is built once per Method and then reused, so annotation parsing happens
            // only on the first task for that method.
            MethodHandle methodHandle = proxyClass.loadMethodHandle(m);
            /**
             * 创建对应接口
             */
            IHttpTask<Long, ?> iTask = methodHandle.invoke(m.getReturnType(), taskIdentify, params);
            // The handle returns a task only after setting its URL, headers, body and response
            // handler. Tag and context are added here afterwards.
            if (iTask == null) {
                return null;
            }
            // Storing the caller's tag bundle on the task lets postTag copy it back into the
            // result data.
            iTask.setTag(getTagBundle(targetIdentify, taskIdentify, params));
            iTask.setContext(this);
            return iTask;
        }
        return null;
    }

    /**
     * Returns the nested bundle stored under TAG_BUNDLE_KEY, or null if the caller put none. The
     * ids are unused here, so this is available as a hook for subclasses.
     */
    public Bundle getTagBundle(Long targetIdentify, Long taskIdentify, Bundle params) {
        return params.getBundle(ServiceHelp.TAG_BUNDLE_KEY);
    }

    @Override
    public void postTag(ITask<?> iTask, final Bundle data) {
        // Puts the task's tag back under the same key before the superclass posts the data, so the
        // receiver sees the tag it originally supplied. A task whose tag is not a Bundle passes
        // through unchanged.
        if (iTask != null && iTask.getTag() instanceof Bundle) {
            data.putBundle(ServiceHelp.TAG_BUNDLE_KEY, (Bundle) iTask.getTag());
        }
        super.postTag(iTask, data);
    }

    @Override
    public TaskTypeEnum getTaskInfo(Long tid) {
        // An unknown id, or one whose method had no TaskType, maps to TASK_TYPE_ENUM_NONE.
        TaskTypeEnum taskType = taskTypeEnumMap.get(tid);
        if (taskType == null)
            taskType = TaskTypeEnum.TASK_TYPE_ENUM_NONE;
        return taskType;
    }


    /**
     * This is the handler used when neither level names a response class. It wraps a JSON handler
     * for cls in a TaskRawResponse.
     */
    public <Result> IRawResponseHandler<Result> factoryCreateDefaultRawResponse(long identity, Class<Result> cls) {
        return new TaskRawResponse<Result>(new IResponseHandler.SimpleJsonResponseHandler<>(cls));
    }


    /**
     * Chosen when ResponseBody is set. This implementation builds the same JSON-backed handler as
     * the default, and responseClass is passed so an override can build that class instead.
     */
    public <Result> IRawResponseHandler<Result> factoryCreateResponse(long identity, Class<? extends IResponseHandler<?>> responseClass, Class<Result> cls) {
        return new TaskRawResponse<Result>(new IResponseHandler.SimpleJsonResponseHandler<>(cls));
    }

    /**
     * Chosen when only RawResponseBody is set. Here it also returns the JSON-backed default, and
     * rawResponseClass is available to overrides.
     */
    public <Result> IRawResponseHandler<Result> factoryCreateRawResponse(Class<? extends IRawResponseHandler<?>> rawResponseClass, Class<Result> cls) {
        return new TaskRawResponse<Result>(new IResponseHandler.SimpleJsonResponseHandler<>(cls));
    }

    /**
     * HttpFactory is created only to construct a UrlConnectionHttpTask bound to this service's
     * handler.
     */
    public <T> IHttpTask<Long, T> factoryCreateHttpTask(long identity, TaskTypeEnum taskType, Class<T> cls) {
        return new HttpFactory<T>(identity, taskType, cls).urlConnectionHttpTask;
    }

    /**
     * ProxyClass calls this only when the proxy class has no non-empty BaseUrl. Unless a subclass
     * overrides it, that case throws during onCreate.
     */
    public String basicUrl() {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * Returning null makes invoke skip all rewriting of path, query, headers and form string.
     */
    public IHttpRequestEx factoryCreateHttpRequestEx(long identity) {
        return null;
    }


    /**
     * The value goes straight to setProxy on every task.
     */
    public Proxy factoryCreateProxy() {
        return null;
    }


    /**
     * Receives the class from TaskCallback, resolved method-first then class-level, and possibly
     * null. The default attaches no callback.
     */
    public ITaskCallback factoryCreateTaskCallback(Class<? extends ITaskCallback> callbackCls, long identity) {
        return null;
    }


    /**
     * Holds the defaults read once from getProxy()'s class annotations. Each MethodHandle copies
     * these values and then applies its own method annotations.
     */
    public class ProxyClass {

        public boolean allowCached = false;

        public int connectTimeout = 0;

        public int timeout = 0;

        public boolean trustAny;

        public String basicUrl;

        public Class<? extends IConvert> mRequestCls;

        public Class<? extends IRawRequestHandler> mRawRequestCls;

        public Class<? extends IResponseHandler<?>> mResponseCls;

        public Class<? extends IRawResponseHandler<?>> mRawResponseCls;

        public Class<? extends ITaskCallback> mTaskCallbackCls;

        /**
         * Accumulates the class-level Header and Headers entries. Each MethodHandle copies this
         * map before adding its own entries.
         */
        public Map<String, String> headers = new HashMap<>();

        /**
         * Keeps one MethodHandle per Method and is populated lazily by loadMethodHandle.
         */
        public Map<Method, MethodHandle> methodHandleMap = new HashMap<>();

        public ProxyClass() {
            Annotation[] annotations = getProxy().getAnnotations();
            factoryTypeHandler(annotations);
        }

        public void factoryTypeHandler(Annotation[] annotations) {
            // Each recognised annotation type sets its own field, and unrecognised ones are
            // ignored. TrustAny only needs to be present to switch trustAny on.
            if (annotations != null && annotations.length > 0) {
                for (Annotation annotation : annotations) {
                    if (annotation instanceof AllowCached) {
                        allowCached = AnnotationHelp.perform((AllowCached) annotation);
                    } else if (annotation instanceof Header) {
                        headers = AnnotationHelp.perform(headers, (Header) annotation);
                    } else if (annotation instanceof Headers) {
                        headers = AnnotationHelp.perform(headers, (Headers) annotation);
                    } else if (annotation instanceof RawRequestBody) {
                        mRawRequestCls = ((RawRequestBody) annotation).value();
                    } else if (annotation instanceof RequestBody) {
                        mRequestCls = ((RequestBody) annotation).value();
                    } else if (annotation instanceof RawResponseBody) {
                        mRawResponseCls = ((RawResponseBody) annotation).value();
                    } else if (annotation instanceof ResponseBody) {
                        mResponseCls = ((ResponseBody) annotation).value();
                    } else if (annotation instanceof BaseUrl) {
                        basicUrl = AnnotationHelp.perform((BaseUrl) annotation);
                    } else if (annotation instanceof ConnectTimeout) {
                        connectTimeout = ((ConnectTimeout) annotation).value();
                    } else if (annotation instanceof Timeout) {
                        timeout = ((Timeout) annotation).value();
                    } else if (annotation instanceof TaskCallback) {
                        mTaskCallbackCls = ((TaskCallback) annotation).value();
                    } else if (annotation instanceof TrustAny) {
                        trustAny = true;
                    }
                }
            }

            // The fallback runs after the loop, so a BaseUrl annotation with a non-empty value
            // always wins over basicUrl().
            if (Utils.isNullOrEmpty(basicUrl)) {
                basicUrl = AnnotationServer.this.basicUrl();
            }

        }

        public MethodHandle loadMethodHandle(Method method) {
            // On a cache miss the new handle is parsed against this ProxyClass's current defaults
            // and stored for later calls.
            MethodHandle mh = methodHandleMap.get(method);
            if (mh == null) {
                mh = new MethodHandle(this, method);
                methodHandleMap.put(method, mh);
            }
            return mh;
        }

    }

    /**
     * Holds one method's resolved request settings. A method annotation overrides the matching
     * class default, and otherwise the class value is copied in.
     */
    public class MethodHandle {
        /**
         * Both path and query stay empty strings when the method has no Path annotation.
         */
        public String path = "";

        public String query = "";

        public HttpMethodEnum httpMethodEnum = HttpMethodEnum.GET;

        public TaskTypeEnum taskTypeEnum = TaskTypeEnum.TASK_TYPE_ENUM_NONE;

        public int connectTimeout = 0;

        public int timeout = 0;

        public boolean trustAny;

        public boolean allowCached = false;

        public boolean cookieEnable = false;

        /**
         * Remains 0 when the method has no LongIdentity.
         */
        public long taskId;

        public Method method;

        public Class<? extends IConvert> mRequestCls;

        public Class<? extends IRawRequestHandler> mRawRequestCls;

        public Class<? extends IResponseHandler<?>> mResponseCls;

        public Class<? extends IRawResponseHandler<?>> mRawResponseCls;

        public Class<? extends ITaskCallback> mCallbackCls;

        public Map<String, String> headers = new HashMap<>();

        public MethodHandle(ProxyClass proxyClass, Method m) {
            this.method = m;
            factoryMethodHandler(proxyClass);
        }

        public void factoryMethodHandler(ProxyClass proxyClass) {
            Path mPath = method.getAnnotation(Path.class);
            if (mPath != null) {
                String url = AnnotationHelp.perform(proxyClass.basicUrl, mPath);
                String[] pathS = url.split("\\?");
                path = pathS[0];
                if (pathS.length > 1) {
                    query = pathS[1];
                } else {
                    query = "";
                }
            }

            // The same pattern repeats below: start from the class value, then replace it if the
            // method carries the annotation.
            connectTimeout = proxyClass.connectTimeout;
            ConnectTimeout mConnectTimeout = method.getAnnotation(ConnectTimeout.class);
            if (mConnectTimeout != null) {
                connectTimeout = mConnectTimeout.value();
            }

            timeout = proxyClass.timeout;
            Timeout mTimeout = method.getAnnotation(Timeout.class);
            if (mTimeout != null) {
                timeout = mTimeout.value();
            }

            allowCached = proxyClass.allowCached;
            AllowCached mAllowCached = method.getAnnotation(AllowCached.class);
            if (mAllowCached != null) {
                allowCached = AnnotationHelp.perform(mAllowCached);
            }

            // Class headers are copied first, so the method's Header and then its Headers entries
            // are merged on top of them.
            headers.putAll(proxyClass.headers);
            Header mHeader = method.getAnnotation(Header.class);
            if (mHeader != null) {
                headers = AnnotationHelp.perform(headers, mHeader);
            }

            Headers mHeaders = method.getAnnotation(Headers.class);
            if (mHeaders != null) {
                headers = AnnotationHelp.perform(headers, mHeaders);
            }

            // Task type comes only from the method itself, with no class-level default.
            TaskType tt = method.getAnnotation(TaskType.class);
            if (tt != null) {
                taskTypeEnum = AnnotationHelp.perform(tt);
            }

            LongIdentity longIdentity = method.getAnnotation(LongIdentity.class);
            if (longIdentity != null) {
                taskId = AnnotationHelp.perform(longIdentity);
            }

            HttpMethod httpM = method.getAnnotation(HttpMethod.class);
            if (httpM != null) {
                httpMethodEnum = AnnotationHelp.perform(httpM);
            }

            mRawRequestCls = proxyClass.mRawRequestCls;
            RawRequestBody mRawRequestBody = method.getAnnotation(RawRequestBody.class);
            if (mRawRequestBody != null) {
                mRawRequestCls = mRawRequestBody.value();
            }

            mRequestCls = proxyClass.mRequestCls;
            RequestBody mRequestBody = method.getAnnotation(RequestBody.class);

            mRawResponseCls = proxyClass.mRawResponseCls;
            RawResponseBody mRawResponseBody = method.getAnnotation(RawResponseBody.class);
            if (mRawResponseBody != null) {
                mRawResponseCls = mRawResponseBody.value();
            }

            mResponseCls = proxyClass.mResponseCls;
            ResponseBody mResponseBody = method.getAnnotation(ResponseBody.class);
            if (mResponseBody != null) {
                mResponseCls = mResponseBody.value();
            }

            mCallbackCls = proxyClass.mTaskCallbackCls;
            TaskCallback taskCallback = method.getAnnotation(TaskCallback.class);
            if (taskCallback != null) {
                mCallbackCls = taskCallback.value();
            }

            // trustAny is taken only from the class-level TrustAny annotation.
            trustAny = proxyClass.trustAny;
        }

        /**
         * Builds one task per call. It reads the URL pieces, form string and extra headers from
         * params, lets an optional IHttpRequestEx rewrite them, and copies this handle's settings
         * onto a new task. It then picks a response handler by precedence.
         */
        public <T> IHttpTask<Long, ?> invoke(Class<T> cls, long tid, Bundle params) {
            // The headers are copied because this handle is cached and reused. Per-call headers
            // must not leak into later calls.
            Map<String, String> headerS = new HashMap<>(headers);
            // The value under PARAMS_POST_PATH_KEY is used as the URL path below. p, read from
            // PARAMS_POST_BODY_KEY, becomes the request body.
            String postBody = params.getString("PARAMS_POST_PATH_KEY");
            String q = params.getString("PARAMS_QUERY_KEY");
            String p = params.getString("PARAMS_POST_BODY_KEY");
            HeadersParcelable m = params.getParcelable("PARAMS_HEADER_KEY");
            // Per-call headers are added last, so they replace static headers that have the same
            // name.
            if (m != null && m.getMap().size() > 0) {
                headerS.putAll(m.getMap());
            }

            IHttpRequestEx exEx = factoryCreateHttpRequestEx(tid);
            if (exEx != null) {
                postBody = exEx.path(postBody);
                q = exEx.queryString(q);
                headerS = exEx.headers(headerS);
                p = exEx.formString(p);
            }

            IHttpTask<Long, T> iTask = factoryCreateHttpTask(tid, taskTypeEnum, cls);
            iTask.setUrl(!Utils.isNullOrEmpty(q) ? postBody + "?" + q : postBody);
            // Caching is disabled unless AllowCached resolved to true.
            iTask.setNoCache(!allowCached);
            iTask.setHeaders(headerS);
            iTask.setHttpMethod(httpMethodEnum);
            iTask.setProxy(factoryCreateProxy());
            iTask.setConnectTimeout(connectTimeout);
            iTask.setTimeout(timeout);

            // A body handler is attached only for a non-empty form string. Otherwise the task
            // keeps its own hasRequestBody default.
            if (!Utils.isNullOrEmpty(p)) {
                SimpleRequestHandler<String> stringRequest = new SimpleRequestHandler<String>(jsonConvert);
                stringRequest.setRequest(p);
                iTask.setHasRequestBody(true);
                iTask.setRawRequestHandler(stringRequest);
            }

            iTask.setCallBack(factoryCreateTaskCallback(mCallbackCls, tid));

            IRawResponseHandler<T> rawResponseHandler = null;
            // The precedence is ResponseBody first, then RawResponseBody, then the default JSON
            // handler. Each of the first two may come from the method or the class.
            if (mResponseCls != null) {
                rawResponseHandler = factoryCreateResponse(tid, mResponseCls, cls);
            } else if (mRawResponseCls != null) {
                rawResponseHandler = factoryCreateRawResponse(mRawResponseCls, cls);
            } else {
                rawResponseHandler = factoryCreateDefaultRawResponse(tid, cls);
            }
            iTask.setRawResponseHandler(rawResponseHandler);
            iTask.setTrustAny(trustAny);
            return iTask;
        }

    }


    /**
     * Wraps construction of a UrlConnectionHttpTask so that it receives the enclosing service's
     * handler.
     */
    public class HttpFactory<Result> {

        public UrlConnectionHttpTask<Long, Result> urlConnectionHttpTask;

        public HttpFactory(long tid, TaskTypeEnum taskTypeEnum, Class<Result> cls) {
            urlConnectionHttpTask = new UrlConnectionHttpTask<Long, Result>(handler, tid, taskTypeEnum);

        }
    }

}
