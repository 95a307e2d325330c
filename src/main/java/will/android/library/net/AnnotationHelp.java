/*
 * Applies HTTP and task annotation values to a request being built. Header annotations add entries
 * to the caller's map, path and query annotations rewrite a URL string, and post annotations
 * append to a form string; the rest simply return their value. Each method takes the current state
 * and returns the updated state, so a caller can chain them across a method's annotations and
 * parameters, passing each result into the next call. Header maps are changed in place and also
 * returned. Order matters for Path, because a fullUrl Path discards the URL built so far.
 */
package will.android.library.net;

import java.util.Map;

import will.android.library.Utils;
import will.android.library.annotation.http.AllowCached;
import will.android.library.annotation.http.BaseUrl;
import will.android.library.annotation.http.Header;
import will.android.library.annotation.http.HeaderVariable;
import will.android.library.annotation.http.Headers;
import will.android.library.annotation.http.HttpMethod;
import will.android.library.annotation.http.Path;
import will.android.library.annotation.http.PathVariable;
import will.android.library.annotation.http.PostVariable;
import will.android.library.annotation.http.QueryVariable;
import will.android.library.annotation.task.LongIdentity;
import will.android.library.annotation.task.TaskType;
import will.android.library.net.http.HttpMethodEnum;
import will.android.library.net.task.TaskTypeEnum;

public class AnnotationHelp {
    /**
     * Adds the explicit key/value pair when the key is non-empty, then also parses the
     * annotation's value as a "key=value" string, so one annotation can contribute up to two
     * entries; a later put with the same key overwrites the earlier one.
     */
    public static Map<String, String> perform(Map<String, String> header, Header annotation) {
        String headerKey = annotation.headerKey();
        String headerValue = annotation.headerValue();

        if (!Utils.isNullOrEmpty(headerKey)) {
            header.put(headerKey, headerValue);
        }

        splitHeader(header, annotation.value());

        return header;
    }

    public static Map<String, String> perform(Map<String, String> header, Headers annotation) {
        String[] headerKeys = annotation.headerKeys();
        String[] headerValues = annotation.headerValues();

        // Keys and values are paired by index only when both arrays have the same non-zero length;
        // otherwise none of them are added, while the value strings below are still parsed.
        if (headerKeys != null && headerKeys.length > 0 && headerKeys.length == headerValues.length) {
            for (int index = 0; index < headerKeys.length; index ++) {
                String headerKey = headerKeys[index];
                if (!Utils.isNullOrEmpty(headerKey)) {
                    header.put(headerKey, headerValues[index]);
                }
            }
        }

        String[] headers = annotation.value();
        if (headers != null && headers.length > 0) {
            for (int index = 0; index < headers.length; index ++) {
                splitHeader(header, headers[index]);
            }
        }

        return header;
    }

    public static final void splitHeader(Map<String, String> header, String keyValue) {
        if (Utils.isNullOrEmpty(keyValue)) {
            return;
        }

        // split drops trailing empty parts, so "k=" gives one part and "a=b=c" gives three, and
        // both are ignored; only a pair like "Accept=text/plain" lands in the map.
        String[] result = keyValue.split("=");
        if (result.length == 2 && !Utils.isNullOrEmpty(result[0])) {
            header.put(result[0], result[1]);
        }
    }

    public static HttpMethodEnum perform(HttpMethod annotation) {
        return annotation.value();
    }

    public static String perform(String url, PathVariable annotation, String value) {
        String variableName = annotation.value();

        if (!Utils.isNullOrEmpty(variableName)) {
            // A null value becomes empty, so "/user/{id}" with null yields "/user/", and with "42"
            // it yields "/user/42"; every occurrence of the placeholder is replaced.
            if (value == null) {
                value = "";
            }
            if (annotation.urlEncode()) {
                value = Utils.urlEncoded(value);
            }
            url = url.replace("{" + variableName + "}", value);
        }

        return url;
    }

    public static Map<String, String> perform(Map<String, String> header, HeaderVariable annotation, String value) {
        // A null or empty value adds nothing and leaves any earlier entry for that header in
        // place.
        if (!Utils.isNullOrEmpty(value)) {
            header.put(annotation.value(), value);
        }

        return header;
    }

    public static String perform(String url, QueryVariable annotation, String value) {
        String variableName = annotation.value();

        if (!Utils.isNullOrEmpty(variableName)) {
            if (value == null) {
                throw new IllegalArgumentException("value cannot be null");
            }

            if (annotation.urlEncode()) {
                value = Utils.urlEncoded(value);
            }

            // A "{name}" placeholder in the URL takes the value; otherwise the pair is appended,
            // so url "a=1", name "b" and value "2" give "a=1&b=2", and an empty url gives "b=2".
            if (!Utils.isNullOrEmpty(url)) {
                if (url.indexOf("{" + variableName + "}") >= 0) {
                    url = url.replace("{" + variableName + "}", value);
                } else {
                    url += "&" + variableName + "=" + value;
                }
            } else {
                url = variableName + "=" + value;
            }
        }

        return url;
    }

    public static String perform(String url, Path annotation) {
        if (annotation.fullUrl()) {
            return annotation.value();
        }

        return url + annotation.value();
    }

    public static Boolean perform(AllowCached annotation) {
        return annotation.value();
    }

    public static String perform(String form, PostVariable annotation, String value) {
        String postName = annotation.value();

        if (!Utils.isNullOrEmpty(postName)) {
            if (annotation.urlEncoded()) {
                value = Utils.urlEncoded(value);
            }
            // Joins like the query case: the first pair stands alone, and later ones follow "&".
            if (Utils.isNullOrEmpty(form)) {
                form = postName + "=" + value;
            } else {
                form += "&" + postName + "=" + value;
            }
        }

        return form;
    }

    public static String perform(BaseUrl annotation) {
        return annotation.value();
    }

    public static Long perform(LongIdentity annotation) {
        return annotation.value();
    }

    public static TaskTypeEnum perform(TaskType annotation) {
        return annotation.value();
    }
}
