/*
 * Turns a target and an HttpURLConnection into a Result, possibly throwing.
 */
package will.android.library.net.http;

import java.net.HttpURLConnection;

public interface IRawResponseHandler<Result> {
    <T> Result rawHandler(T target, HttpURLConnection conn) throws Exception;
}
