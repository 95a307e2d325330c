/*
 * An exception that carries an HTTP status code and response body, uses the body as its message,
 * and can be written to and rebuilt from an Android Parcel.
 */
package will.android.library.net.http;

import android.os.Parcel;
import android.os.Parcelable;

import will.android.library.Exception.BaseException;

public class HttpStatusException extends BaseException {
    public static Parcelable.Creator<HttpStatusException> CREATOR = new Parcelable.Creator<HttpStatusException>() {
        @Override
        public HttpStatusException createFromParcel(Parcel parcel) {
            return new HttpStatusException(parcel);
        }

        @Override
        public HttpStatusException[] newArray(int size) {
            return new HttpStatusException[size];
        }
    };

    public int statusCode;
    public String responseBody;

    public int getStatusCode() {
        return statusCode;
    }

    public HttpStatusException(int statusCode, String responseBody) {
        this.statusCode = statusCode;
        this.responseBody = responseBody;
    }

    /**
     * Reads in the order writeToParcel writes, int then string, so the two methods must change
     * together.
     */
    public HttpStatusException(Parcel parcel) {
        statusCode = parcel.readInt();
        responseBody = parcel.readString();
    }

    @Override
    public String getMessage() {
        return responseBody;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(statusCode);
        parcel.writeString(responseBody);
    }
}
