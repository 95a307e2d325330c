/*
 * Four request methods, each carrying the verb string that getMethod returns.
 */
package will.android.library.net.http;

/**
 * The request methods that @HttpMethod names.
 */
public enum HttpMethodEnum {
    GET("GET"), POST("POST"), PUT("PUT"), DELETE("DELETE");

    private final String method;

    HttpMethodEnum(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
