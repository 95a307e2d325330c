/*
 * Hooks that may rewrite a request's query string, path, form body and headers, each returning the
 * value to use. SimpleHttpRequestEx returns every input unchanged and only logs it: non-empty
 * strings at debug level, and for a non-empty header map the count at debug level and each pair at
 * info level.
 */
package will.android.library.net.http;

import android.util.Log;

import java.util.Map;

import will.android.library.Utils;

public interface IHttpRequestEx {
    final class SimpleHttpRequestEx implements IHttpRequestEx {
        @Override
        public String queryString(String query) {
            if (!Utils.isNullOrEmpty(query)) {
                Log.d("Request", "Query:" + query);
            }

            return query;
        }

        @Override
        public String path(String path) {
            if (!Utils.isNullOrEmpty(path)) {
                Log.d("Request", "Path: " + path);
            }

            return path;
        }

        @Override
        public String formString(String form) {
            if (!Utils.isNullOrEmpty(form)) {
                Log.d("Request", "Post: " + form);
            }

            return form;
        }

        @Override
        public Map<String, String> headers(Map<String, String> headers) {
            // A null or empty map is returned as given, without logging.
            if (headers != null && headers.size() > 0) {
                Log.d("Request", "Header Count: " + String.valueOf(headers.size()));

                for (Map.Entry<String, String> pair : headers.entrySet()) {
                    Log.i("Request", "Header: "+ pair.getKey() + "=" + pair.getValue());
                }
            }

            return headers;
        }
    }

    String queryString(String query);
    String path(String path);
    String formString(String form);
    Map<String, String> headers(Map<String, String> headers);
}
