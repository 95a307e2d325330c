/*
 * Supplies the raw bytes of a request body.
 */
package will.android.library.net.http;

public interface IRawRequestHandler {
    byte[] getRawRequestHandler();
}
