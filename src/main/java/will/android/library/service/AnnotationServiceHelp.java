/*
 * Builds java.lang.reflect.Proxy implementations of an annotated interface, turning each call into
 * a task request sent to an AnnotationServer subclass. A call first resolves the method's base
 * path, query and LongIdentity through a small shared LRU cache. It then walks the parameter
 * annotations to fill the path, query, form or body, headers and one tag value. The result is
 * packed with Tasks.getTaskBundle and handed to requestTask. Proxied calls that return normally
 * give null, and failures during request building are logged rather than thrown to the caller.
 */
package will.android.library.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.collection.LruCache;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.annotation.http.BaseUrl;
import will.android.library.annotation.http.HeaderVariable;
import will.android.library.annotation.http.Path;
import will.android.library.annotation.http.PathVariable;
import will.android.library.annotation.http.PostVariable;
import will.android.library.annotation.http.QueryVariable;
import will.android.library.annotation.http.RawRequestBody;
import will.android.library.annotation.http.RequestBody;
import will.android.library.annotation.tags.DoubleTag;
import will.android.library.annotation.tags.FloatTag;
import will.android.library.annotation.tags.IntTag;
import will.android.library.annotation.tags.LongTag;
import will.android.library.annotation.tags.ParcelableTag;
import will.android.library.annotation.tags.StringTag;
import will.android.library.annotation.task.LongIdentity;
import will.android.library.common.HeadersParcelable;
import will.android.library.net.AnnotationHelp;
import will.android.library.net.http.IConvert;
import will.android.library.net.json.JsonConvert;
import will.android.library.net.task.Tasks;

public class AnnotationServiceHelp extends ServiceHelp {


    /**
     * A static cache shared by all proxies and limited to five Holders. Because sizeOf returns 1,
     * the limit is a count of entries. It is keyed by Method alone, so a Holder built with one
     * base URL is reused for later calls of that Method.
     */
    public static LruCache<Method, Holder> methodHolderLruCache
            = new LruCache<Method, Holder>(5) {
        @Override
        public int sizeOf(final Method key, Holder value) {
            return 1;
        }
    };


    /**
     * 创建代理对象，使用默认的集成了jsonConvert的 MethodInvokeHandler
     */
    public static <T> T createProxyInterface(Context context, Class<? extends AnnotationServer> cls, Long targetIdentify, final Class<T> interfaceClass) {
        // Passing null selects the plain MethodInvokeHandler.
        return createProxyInterface(context, cls, targetIdentify, interfaceClass, null);
    }

    /**
     * 创建代理对象
     */
    public static <T> T createProxyInterface(Context context, Class<? extends AnnotationServer> cls, Long targetIdentify, final Class<T> interfaceClass, Class<? extends MethodInvokeHandler> methodInvokeHandlerClass) {
        // The interface must carry BaseUrl, otherwise UnsupportedOperationException is thrown
        // before any proxy exists.
        BaseUrl baseUrl = interfaceClass.getAnnotation(BaseUrl.class);
        if (baseUrl == null) {
            throw new UnsupportedOperationException("You must set BaseUrl Annotation for Class");
        } else {
            String url = AnnotationHelp.perform(baseUrl);
            // A class-level RequestBody names the converter used for parameters that have no
            // annotation.
            RequestBody requestBody = interfaceClass.getAnnotation(RequestBody.class);
            Class<? extends IConvert> iConvertClass = null;
            if (requestBody != null) {
                Class<? extends IConvert> convert = requestBody.value();
                if (convert != null) {
                    iConvertClass = convert;
                }
            }
            // 创建代理类
            MethodInvokeHandler methodInvokeHandler = null;
            if (methodInvokeHandlerClass != null) {
                try {
                    // newInstance needs an accessible no-argument constructor. Any failure is
                    // rethrown as IllegalArgumentException.
                    methodInvokeHandler = methodInvokeHandlerClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IllegalArgumentException("Must implement a empty construction");
                }
            } else {
                methodInvokeHandler = new MethodInvokeHandler();
            }
            methodInvokeHandler.context = context;
            methodInvokeHandler.basicUrl = url;
            methodInvokeHandler.targetIdentity = targetIdentify;
            methodInvokeHandler.convert = iConvertClass;
            methodInvokeHandler.sCls = cls;
            // The proxy implements only interfaceClass, and every call on it is routed to
            // methodInvokeHandler.invoke.
            return (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class[]{interfaceClass}, methodInvokeHandler);
        }
    }

    public static class MethodInvokeHandler implements InvocationHandler {
        /**
         * Used for unannotated parameters when the interface declares no class-level RequestBody
         * converter.
         */
        public IConvert defConvert = new JsonConvert();

        public Context context;

        public String basicUrl;

        public Class<? extends TaskService> sCls;

        public Class<? extends IConvert> convert;

        public long targetIdentity;

        /**
         * Maps null to "" so that a null argument fills a placeholder with an empty string rather
         * than "null".
         */
        public <T> String valueOf(T obj) {
            if (obj == null)
                return "";
            return String.valueOf(obj);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            try {
                // The holder is loaded before the connectivity check so its id is available for
                // the failure result.
                Holder holder = loadMethod(basicUrl, method);
                if (!Utils.isInternetAvailable(context)) {
                    // With no connection, result code 261 is sent for this task id and no request
                    // is made.
                    ServiceHelp.sendResult(context, targetIdentity, holder.id, 261);
                    return null;
                }
                String url = holder.originPath;
                String query = holder.originQuery;
                String body = "";
                boolean haveBody = false;
                boolean havePostForm = false;
                Bundle tag = null;
                Map<String, String> dHeaders = null;
                boolean haveTag = false;
                Annotation[][] paramsAnnotations = method.getParameterAnnotations();
                // getParameterAnnotations has one entry per parameter, so the tag bundle is
                // created whenever the method takes any parameters.
                if (paramsAnnotations != null && paramsAnnotations.length > 0) {
                    tag = new Bundle();
                    for (int i = 0; i < paramsAnnotations.length; i++) {
                        Annotation[] annotations = paramsAnnotations[i];
                        if (annotations != null && annotations.length > 0) {
                            // Each annotation on a parameter is handled in turn. PostVariable form
                            // fields and a RequestBody body exclude each other, so a RequestBody
                            // after a PostVariable, or the reverse, throws
                            // UnsupportedOperationException.
                            for (int j = 0; j < paramsAnnotations[i].length; j++) {
                                Annotation annotation = paramsAnnotations[i][j];
                                if (annotation instanceof PathVariable) {
                                    url = AnnotationHelp.perform(url, (PathVariable) annotation, valueOf(args[i]));
                                } else if (annotation instanceof QueryVariable) {
                                    query = AnnotationHelp.perform(query, (QueryVariable) annotation, valueOf(args[i]));
                                } else if (annotation instanceof PostVariable) {
                                    if (!haveBody) {
                                        havePostForm = true;
                                        body = AnnotationHelp.perform(body, (PostVariable) annotation, valueOf(args[i]));
                                    } else {
                                        throw new UnsupportedOperationException("You have set a request body.");
                                    }
                                } else if (annotation instanceof RequestBody) {
                                    if (!havePostForm && !haveBody) {
                                        haveBody = true;
                                        IConvert iConvert = ((RequestBody) annotation).value().newInstance();
                                        body = iConvert.convert(args[i]);
                                    } else {
                                        throw new UnsupportedOperationException("You have set a post form or body.");
                                    }
                                } else if (annotation instanceof RawRequestBody) {
                                    throw new UnsupportedOperationException("Not Support");
                                } else if (annotation instanceof HeaderVariable) {
                                    if (dHeaders == null) {
                                        dHeaders = new HashMap<>();
                                    }
                                    dHeaders = AnnotationHelp.perform(dHeaders, (HeaderVariable) annotation, valueOf(args[i]));
                                } else if (!haveTag) {
                                    haveTag = handleTag(tag, annotation, args[i]);
                                }
                            }
                        } else {
                            // An unannotated parameter becomes the whole body, converted by the
                            // class converter or the JSON default. A second one, or one combined
                            // with a form or RequestBody, throws.
                            if (havePostForm || haveBody) {
                                throw new UnsupportedOperationException("You have to set a post form or body.");
                            } else {
                                haveBody = true;
                                if (convert != null) {
                                    body = convert.newInstance().convert(args[i]);
                                } else {
                                    body = defConvert.convert(args[i]);
                                }
                            }
                        }
                    }
                }
                HeadersParcelable headersParcelable = null;
                // A header parcelable is sent only when at least one HeaderVariable produced an
                // entry.
                if (dHeaders != null && dHeaders.size() > 0) {
                    headersParcelable = new HeadersParcelable();
                    headersParcelable.getMap().putAll(dHeaders);
                }
                // HackBundle gives subclasses a hook to adjust the bundle. The default returns it
                // unchanged.
                Bundle params = HackBundle(Tasks.getTaskBundle(url, query, body, headersParcelable, null), targetIdentity, holder.id, args);
                // The tag bundle is attached only when a tag was stored.
                // AnnotationServer.getTagBundle reads it back from this key.
                if (tag != null && tag.size() > 0) {
                    params.putBundle(ServiceHelp.TAG_BUNDLE_KEY, tag);
                }
                requestTask(context, targetIdentity, holder.id, sCls, params);
            } catch (Exception e) {
                Logs.E("Proxy Error", e.getMessage(), e);
            }
            return null;

        }

        /**
         * A null value returns false so that a later tag parameter can still fill the slot. The
         * casts need the matching boxed type, so an IntTag on a Long throws ClassCastException,
         * which invoke catches. ParcelableTag applies only when the value is Parcelable.
         */
        public <T extends Annotation, V> boolean handleTag(Bundle bundle, T annotation, Object value) {
            if (value == null) {
                return false;
            }
            if (annotation instanceof StringTag) {
                bundle.putString(ServiceHelp.TAG_KEY, (String) value);
                return true;
            } else if (annotation instanceof DoubleTag) {
                bundle.putDouble(ServiceHelp.TAG_KEY, (Double) value);
                return true;
            } else if (annotation instanceof FloatTag) {
                bundle.putFloat(ServiceHelp.TAG_KEY, (Float) value);
                return true;
            } else if (annotation instanceof IntTag) {
                bundle.putInt(ServiceHelp.TAG_KEY, (Integer) value);
                return true;
            } else if (annotation instanceof LongTag) {
                bundle.putLong(ServiceHelp.TAG_KEY, (Long) value);
                return true;
            } else if (annotation instanceof ParcelableTag && value instanceof Parcelable) {
                bundle.putParcelable(ServiceHelp.TAG_KEY, (Parcelable) value);
                return true;
            }
            return false;
        }

        /**
         * The default returns params unchanged; subclasses override it to add or change entries.
         */
        public Bundle HackBundle(Bundle params, long id, long taskId, Object[] args) {
            return params;
        }
    }


    public static Holder loadMethod(final String originPath, final Method m) {
        // On a cache hit the stored holder is returned even if originPath differs from the one it
        // was built with.
        Holder m1 = methodHolderLruCache.get(m);
        if (m1 != null) {
            return m1;
        } else {
            Holder holder = new Holder();
            Path path = m.getAnnotation(Path.class);
            String basicUrl = originPath;
            if (path != null) {
                basicUrl = AnnotationHelp.perform(basicUrl, path);
            }
            if (basicUrl.contains("?")) {
                String[] urlS = basicUrl.split("\\?");
                holder.originPath = urlS[0];
                holder.originQuery = urlS[1];
            } else {
                holder.originPath = basicUrl;
            }
            LongIdentity id = m.getAnnotation(LongIdentity.class);
            // holder.id remains 0 when the method has no LongIdentity.
            if (id != null) {
                holder.id = AnnotationHelp.perform(id);
            }
            methodHolderLruCache.put(m, holder);
            return holder;
        }
    }

    public static class Holder {

        public long id;

        public String originPath;

        public String originQuery;

        /**
         * Being private, the constructor lets only code in AnnotationServiceHelp create Holders,
         * which in practice means loadMethod.
         */
        private Holder() {
        }
    }

}
