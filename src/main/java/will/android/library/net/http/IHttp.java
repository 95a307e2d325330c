/*
 * Setters that configure an HTTP request before execute, inherited from INet, runs it: URL,
 * method, headers, timeouts, proxy, caching, whether a body is sent, and the handlers that supply
 * the raw body and turn the connection into the Result.
 */
package will.android.library.net.http;

import java.net.Proxy;
import java.util.Map;

import will.android.library.net.INet;

public interface IHttp<Result> extends INet<Result> {
    void setHasRequestBody(boolean hasRequestBody);
    void setHeader(String key, String value);
    void setHeaders(Map<String, String> headers);
    void setRawRequestHandler(IRawRequestHandler rawRequestHandler);
    void setRawResponseHandler(IRawResponseHandler<Result> rawResponseHandler);
    void setTimeout(int timeout);
    void setConnectTimeout(int connectTimeout);
    void setHttpMethod(HttpMethodEnum httpMethod);
    void setUrl(String url);
    void setProxy(Proxy proxy);
    void setNoCache(boolean noCache);
}
