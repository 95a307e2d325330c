/*
 * Builds a request body by turning the held request into a string with the IConvert and encoding
 * that string as UTF-8.
 */
package will.android.library.net.http;

import java.io.UnsupportedEncodingException;

import will.android.library.Utils;

public class SimpleRequestHandler<T> implements IRawRequestHandler {
    public IConvert convert;
    public T request;

    public SimpleRequestHandler(IConvert convert) {
        this(convert, null);
    }

    public SimpleRequestHandler(IConvert convert, T request) {
        this.convert = convert;
        this.request = request;
    }

    public void setRequest(T request) {
        this.request = request;
    }

    @Override
    public byte[] getRawRequestHandler() {
        // The request may still be null after the one-argument constructor and is passed to
        // convert as is; a null or empty string yields a zero-length array rather than null.
        String requestString = this.convert.convert(this.request);
        if (Utils.isNullOrEmpty(requestString)) {
            return new byte[0];
        } else {
            try {
                return requestString.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex) {
                throw new IllegalArgumentException("Do not support UTF-8", ex);
            }
        }
    }
}
