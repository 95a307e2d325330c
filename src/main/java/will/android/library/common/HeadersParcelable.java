/*
 * Wraps a String-to-String HashMap. writeToParcel writes the map, and CREATOR reads it back into a
 * new instance's map. getMap returns that same live map, so callers fill it directly.
 */
package will.android.library.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The request headers of one call, carried in the task service's Intent.
 */
public class HeadersParcelable implements Parcelable {
    public static final Creator<HeadersParcelable> CREATOR = new Creator<HeadersParcelable>() {
        @Override
        public HeadersParcelable createFromParcel(Parcel parcel) {
            HeadersParcelable headers = new HeadersParcelable();
            // Fills the existing final map rather than replacing it, using String's class loader
            // for the entries.
            parcel.readMap(headers.map, String.class.getClassLoader());
            return headers;
        }

        @Override
        public HeadersParcelable[] newArray(int size) {
            return new HeadersParcelable[size];
        }
    };

    private final HashMap<String, String> map = new HashMap<String, String>();

    public Map<String, String> getMap() {
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeMap(map);
    }
}
