/*
 * Sends HttpURLConnection-style calls through an OkHttpClient. The first of getResponseCode or
 * getInputStream runs execute once. execute copies the request properties and the default
 * CookieHandler's headers into an OkHttp request, attaches the buffered body, applies this
 * connection's timeouts, reads the whole answer into memory and closes the response. Later reads
 * and getErrorStream use the cached response and bytes. redirect runs in the constructor and may
 * replace the URL's scheme, host and port.
 */
package will.android.library.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * An HttpURLConnection that runs its request through OkHttp. The body written after connect() is
 * buffered, and the call goes out on the first read of the answer. Cookies go through
 * CookieHandler.getDefault().
 *
 * The setting: when the system property "will.android.library.baseUrl" holds a URL such as
 * http://127.0.0.1:8080/, every request goes to its scheme, host and port, keeping its own path
 * and query.
 */
public class OkHttpUrlConnection extends HttpURLConnection {
    public static final String BASE_URL_PROPERTY = "will.android.library.baseUrl";

    private final OkHttpClient client;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private Response response;
    private byte[] responseBytes;

    public OkHttpUrlConnection(URL url, OkHttpClient client) {
        super(redirect(url));
        this.client = client;
    }

    static URL redirect(URL url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        try {
            URL to = new URL(base);
            return new URL(to.getProtocol(), to.getHost(), to.getPort(), url.getFile());
        } catch (IOException e) {
            return url;
        }
    }

    @Override
    public void connect() {
        // Nothing goes out yet: the request properties stay readable until execute() sends them.
    }

    @Override
    public OutputStream getOutputStream() {
        // The same buffer is returned every time, so separate writes accumulate into one body.
        return body;
    }

    private Response execute() throws IOException {
        // Caching the response keeps each instance to one network call.
        if (response != null) {
            return response;
        }
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, List<String>> header : getRequestProperties().entrySet()) {
            for (String value : header.getValue()) {
                builder.addHeader(header.getKey(), value);
            }
        }
        URI uri = URI.create(url.toString());
        CookieHandler cookies = CookieHandler.getDefault();
        if (cookies != null) {
            // Adds the headers the cookie handler returns for this URI, such as Cookie.
            for (Map.Entry<String, List<String>> header : cookies.get(uri, getRequestProperties()).entrySet()) {
                for (String value : header.getValue()) {
                    builder.addHeader(header.getKey(), value);
                }
            }
        }
        RequestBody requestBody = null;
        // A body goes with any method other than GET or DELETE, or with doOutput set. A POST with
        // nothing written sends an empty body.
        if (doOutput || !"GET".equals(method) && !"DELETE".equals(method)) {
            String type = getRequestProperty("Content-Type");
            requestBody = RequestBody.create(body.toByteArray(), type == null ? null : MediaType.parse(type));
        }
        // A GET never carries a body, even with doOutput set.
        builder.method(method, "GET".equals(method) ? null : requestBody);
        // A derived client applies this connection's timeouts without changing the shared client;
        // a value of 0 means no timeout in both APIs.
        OkHttpClient call = client.newBuilder()
                .connectTimeout(getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(getReadTimeout(), TimeUnit.MILLISECONDS)
                .build();
        response = call.newCall(builder.build()).execute();
        // The body is read fully before close(), so later streams work on the stored bytes.
        responseBytes = response.body() == null ? new byte[0] : response.body().bytes();
        response.close();
        // Fills the inherited HttpURLConnection fields as well.
        responseCode = response.code();
        responseMessage = response.message();
        if (cookies != null) {
            cookies.put(uri, response.headers().toMultimap());
        }
        return response;
    }

    @Override
    public int getResponseCode() throws IOException {
        return execute().code();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        int code = execute().code();
        // Like HttpURLConnection, 404 raises FileNotFoundException and other codes of 400 and
        // above raise IOException. The body then stays available through getErrorStream.
        if (code >= HTTP_BAD_REQUEST) {
            if (code == HTTP_NOT_FOUND) {
                throw new FileNotFoundException(url.toString());
            }
            throw new IOException("HTTP " + code + " for " + url);
        }
        return new ByteArrayInputStream(responseBytes);
    }

    @Override
    public InputStream getErrorStream() {
        // Null before the call has run and for codes below 400.
        if (response == null || response.code() < HTTP_BAD_REQUEST) {
            return null;
        }
        return new ByteArrayInputStream(responseBytes);
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean usingProxy() {
        return false;
    }
}
