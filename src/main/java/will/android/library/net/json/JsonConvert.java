/*
 * Turns a value into the string used as a payload. Null becomes "", a String is returned
 * unchanged, and any other object is serialized to JSON by the replaceable jsonFromObject.
 */
package will.android.library.net.json;

import will.android.library.net.http.IConvert;

public class JsonConvert implements IConvert {
    public IJsonFromObject jsonFromObject = new IJsonFromObject.SimpleJsonFrom();

    @Override
    public <T> String convert(T object) {
        if (object == null) {
            return "";
        }
        // Strings skip JSON encoding, so abc is sent as abc and not as the quoted "abc" Jackson
        // would write.
        if (object instanceof String) {
            return (String) object;
        }
        return jsonFromObject.StringFromObject(object);
    }

}
