/*
 * Plugs this app's settings into the AnnotationServer task framework. It names ITaskServer as the
 * proxied interface and hands out one shared HTTP request object. For each call it picks a raw
 * response handler, first by the call's identity and then by the exact result class, and falls
 * back to a generic JSON handler. For identity 8212 it wraps the call in AuthTaskRawResponse,
 * which is given the auth and login URLs. Those URLs are built from ITaskServer's BaseUrl and Path
 * annotations and cached in static fields. Identity 16385 gets a callback that stores a
 * registration id in JalvivexSession on success.
 */
package com.jalvivex.jalvivex.service;

import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.response.AutoSearchResultsResponse;
import com.jalvivex.jalvivex.response.BoundaryResultResponse;
import com.jalvivex.jalvivex.response.DppResponse;
import com.jalvivex.jalvivex.response.DspResponse;
import com.jalvivex.jalvivex.response.FavoriteAddResponse;
import com.jalvivex.jalvivex.response.FavoriteEnableResponse;
import com.jalvivex.jalvivex.response.FavoriteListResponse;
import com.jalvivex.jalvivex.response.FeedEnableDisableResponse;
import com.jalvivex.jalvivex.response.FeedUpdateAnalyticsIdResponse;
import com.jalvivex.jalvivex.response.FeedUpdateTokenResponse;
import com.jalvivex.jalvivex.response.HotleadResponse;
import com.jalvivex.jalvivex.response.MarketStatisticsResponse;
import com.jalvivex.jalvivex.response.NoteUpdateResponse;
import com.jalvivex.jalvivex.response.PropertyTypesResponse;
import com.jalvivex.jalvivex.response.RegisterDeviceResponse;
import com.jalvivex.jalvivex.response.RemoveSavedSearchResponse;
import com.jalvivex.jalvivex.response.SearchResultResponse;
import com.jalvivex.jalvivex.response.SignalCreateEventAsyncResponse;
import com.jalvivex.jalvivex.response.UriSavedSearchResponse;
import com.jalvivex.jalvivex.response.UriSearchResponse;
import com.jalvivex.jalvivex.response.handler.AddFavoriteResponseHandler;
import com.jalvivex.jalvivex.response.handler.AuthTaskRawResponse;
import com.jalvivex.jalvivex.response.handler.AutoSearchJalvivexGeoResultsHandler;
import com.jalvivex.jalvivex.response.handler.BoundaryResultHandler;
import com.jalvivex.jalvivex.response.handler.DppResponseHandler;
import com.jalvivex.jalvivex.response.handler.DspResponseHandler;
import com.jalvivex.jalvivex.response.handler.FavoriteListResponseHandler;
import com.jalvivex.jalvivex.response.handler.FeedEnableDisableHandler;
import com.jalvivex.jalvivex.response.handler.FeedUpdateAnalyticsIdResponseHandler;
import com.jalvivex.jalvivex.response.handler.FeedUpdateTokenResponseHandler;
import com.jalvivex.jalvivex.response.handler.HotLeadResponseHandler;
import com.jalvivex.jalvivex.response.handler.MarketStatisticsResponseHandler;
import com.jalvivex.jalvivex.response.handler.JalvivexTaskRawResponse;
import com.jalvivex.jalvivex.response.handler.PropertyTypesHandler;
import com.jalvivex.jalvivex.response.handler.RemoveFavoriteResponseHandler;
import com.jalvivex.jalvivex.response.handler.RemoveSavedSearchResponseHandler;
import com.jalvivex.jalvivex.response.handler.SavedSearchListResponseHandler;
import com.jalvivex.jalvivex.response.handler.SearchResponseHandler;
import com.jalvivex.jalvivex.response.handler.SignalEventResponseHandler;
import com.jalvivex.jalvivex.response.handler.UpdateNoteResponseHandler;
import com.jalvivex.jalvivex.task.ITaskServer;

import java.lang.reflect.Method;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.annotation.http.BaseUrl;
import will.android.library.annotation.http.Path;
import will.android.library.annotation.task.LongIdentity;
import will.android.library.net.AnnotationHelp;
import will.android.library.net.http.IHttpRequestEx;
import will.android.library.net.http.IRawResponseHandler;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;
import will.android.library.net.task.ITaskCallback;
import will.android.library.service.AnnotationServer;

public class TaskService extends AnnotationServer {
    /**
     * Both URLs are static, so every TaskService instance shares them. They stay null until
     * getAuthUrl or getLoginUrl first builds them.
     */
    public static String authUrl;
    public static String loginUrl;
    /**
     * The same request object is returned for every identity by factoryCreateHttpRequestEx, so all
     * tasks of one service share it.
     */
    public IHttpRequestEx.SimpleHttpRequestEx simpleHttpRequestEx = new IHttpRequestEx.SimpleHttpRequestEx();

    @Override
    public Class<?> getProxy() {
        // getAuthUrl and getLoginUrl read this interface's annotations when they build their URLs.
        return ITaskServer.class;
    }

    @Override
    public IHttpRequestEx factoryCreateHttpRequestEx(long identity) {
        return simpleHttpRequestEx;
    }

    /**
     * Builds the URL once and returns the cached value after that. Once set, the value is returned
     * whatever class is passed later. If neither annotation is found, authUrl stays null and the
     * scan runs again on the next call.
     */
    public static String getAuthUrl(Class<?> clazz) {
        if (authUrl == null) {
            // The class-level BaseUrl gives the starting URL, and the matching method's Path is
            // then combined with it.
            BaseUrl baseUrl = clazz.getAnnotation(BaseUrl.class);
            if (baseUrl != null) {
                authUrl = AnnotationHelp.perform(baseUrl);
            }
            for (Method method : clazz.getMethods()) {
                LongIdentity longIdentity = method
                        .getAnnotation(LongIdentity.class);
                // Methods are matched only by their LongIdentity value, not by name.
                if (longIdentity != null
                        && longIdentity.value() == 8214L) {
                    Path path = method.getAnnotation(Path.class);
                    if (path != null) {
                        authUrl = AnnotationHelp.perform(authUrl, path);
                    }
                    // The scan stops at the first method carrying identity 8214, even when that
                    // method has no Path.
                    break;
                }
            }
        }
        return authUrl;
    }

    /**
     * Works like getAuthUrl but looks for the method with identity 8194 and caches into loginUrl.
     */
    public static String getLoginUrl(Class<?> clazz) {
        if (loginUrl == null) {
            BaseUrl baseUrl = clazz.getAnnotation(BaseUrl.class);
            if (baseUrl != null) {
                loginUrl = AnnotationHelp
                        .perform(baseUrl);
            }
            for (Method method : clazz.getMethods()) {
                LongIdentity longIdentity = method
                        .getAnnotation(LongIdentity.class);
                if (longIdentity != null
                        && longIdentity.value() == 8194L) {
                    Path path = method.getAnnotation(Path.class);
                    if (path != null) {
                        loginUrl = AnnotationHelp
                                .perform(loginUrl, path);
                    }
                    break;
                }
            }
        }
        return loginUrl;
    }

    @Override
    public <Result> IRawResponseHandler<Result> factoryCreateResponse(
            long identity,
            Class<? extends IResponseHandler<?>> responseHandler,
            Class<Result> resultClass) {
        // The identity check runs before any result-class check, so identity 8212 gets the auth
        // wrapper whatever its result class is.
        if (identity == 8212L) {
            try {
                // responseHandler is instantiated by reflection, so it needs an accessible
                // no-argument constructor.
                return new AuthTaskRawResponse<Result>(identity, this,
                        getAuthUrl(this.getProxy()), getLoginUrl(this.getProxy()), responseHandler.newInstance());
            } catch (Exception e) {
                // When the handler can't be created, the error is only logged and control falls
                // past the chain to the generic JSON handler at the end.
                Logs.E(getClass().getSimpleName(), e.getMessage(), e);
            }
        } else if ((resultClass == UriSearchResponse.class) ||
                (resultClass == SearchResultResponse.class)) {
            return new JalvivexTaskRawResponse<Result>(new SearchResponseHandler());
        } else if (resultClass == UriSavedSearchResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new SavedSearchListResponseHandler());
        } else if (resultClass == RemoveSavedSearchResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new RemoveSavedSearchResponseHandler());
        } else if (resultClass == DppResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new DppResponseHandler());
        } else if (resultClass == MarketStatisticsResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new MarketStatisticsResponseHandler());
        } else if (resultClass == FeedUpdateTokenResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new FeedUpdateTokenResponseHandler());
        } else if (resultClass == FeedUpdateAnalyticsIdResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new FeedUpdateAnalyticsIdResponseHandler());
        } else if (resultClass == FeedEnableDisableResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new FeedEnableDisableHandler());
        } else if (resultClass == SignalCreateEventAsyncResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new SignalEventResponseHandler());
        } else if (resultClass == FavoriteAddResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new AddFavoriteResponseHandler());
        } else if (resultClass == FavoriteEnableResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new RemoveFavoriteResponseHandler());
        } else if (resultClass == NoteUpdateResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new UpdateNoteResponseHandler());
        } else if (resultClass == FavoriteListResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new FavoriteListResponseHandler());
        } else if (resultClass == DspResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new DspResponseHandler());
        } else if (resultClass == PropertyTypesResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new PropertyTypesHandler());
        } else if (resultClass == BoundaryResultResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new BoundaryResultHandler());
        } else if (resultClass == AutoSearchResultsResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new AutoSearchJalvivexGeoResultsHandler());
        } else if (resultClass == HotleadResponse.class) {
            return new JalvivexTaskRawResponse<Result>(new HotLeadResponseHandler());
        }

        // This fallback covers every result class not listed above, and also a failed 8212 setup.
        return new JalvivexTaskRawResponse<Result>(new IResponseHandler.SimpleJsonResponseHandler<Result>(resultClass));
    }


    @Override
    public <Result> IRawResponseHandler<Result> factoryCreateRawResponse(
            Class<? extends IRawResponseHandler<?>> rawResponseHandlerClass,
            Class<Result> resultClass) {
        // Wraps a generic JSON handler for resultClass whatever handler class is requested.
        return new JalvivexTaskRawResponse<Result>(
                new IResponseHandler.SimpleJsonResponseHandler<Result>(resultClass));
    }

    @Override
    public <Result> IRawResponseHandler<Result> factoryCreateDefaultRawResponse(
            long identity, Class<Result> resultClass) {
        // The default handler is the same generic JSON handler for every identity.
        return new JalvivexTaskRawResponse<Result>(new IResponseHandler.SimpleJsonResponseHandler<Result>(resultClass));
    }

    @Override
    public ITaskCallback factoryCreateTaskCallback(
            Class<? extends ITaskCallback> iTaskCallbackClass,
            final long identity) {
        // Only identity 16385 gets a custom callback. Its onSuccess reacts only to a
        // RegisterDeviceResponse, and its other callbacks do nothing.
        if (identity == 16385L) {
            return new ITaskCallback() {

                @Override
                public <Result> void onSuccess(ITask<?> task, Result result) {
                    if (result instanceof RegisterDeviceResponse) {
                        RegisterDeviceResponse response = (RegisterDeviceResponse) result;
                        // The id is stored only when the status code is 0 and the data is a
                        // non-empty string; otherwise the stored value is left as it was.
                        if (response.getStatus().getCode() == 0) {
                            // The cast assumes getData() holds a String, and any other type would
                            // throw ClassCastException here.
                            if (!Utils.isNullOrEmpty((String) response.getData())) {
                                JalvivexSession.getInstance(TaskService.this).setRegisterUid((String) response.getData());
                            }
                        }
                    }
                }

                @Override
                public void onFinish(ITask<?> task) {
                }

                @Override
                public void onFailed(ITask<?> task, Throwable tr) {
                }

                @Override
                public void onCanceled(ITask<?> task) {
                }

                @Override
                public void onBefore(ITask<?> task) {
                }
            };
        }

        // All other identities get whatever callback the base server builds.
        return super.factoryCreateTaskCallback(iTaskCallbackClass, identity);
    }
}
