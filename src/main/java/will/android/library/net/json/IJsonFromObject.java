/*
 * Serializes any object to a JSON string with the shared Jackson mapper. A serialization failure
 * is logged and then rethrown as an unchecked IllegalArgumentException that wraps the Jackson
 * error.
 */
package will.android.library.net.json;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;

public interface IJsonFromObject {
	public <T> String StringFromObject(T jsonObject);

	public static class SimpleJsonFrom implements IJsonFromObject {
		@Override
		public <T> String StringFromObject(T jsonObject) {
			try {
				return SharedJsonMapper.getSharedObjectMapper()
						.writeValueAsString(jsonObject);
			} catch (JsonProcessingException e) {
				Log.e("Json Convert Error", e.getMessage(), e);
				throw new IllegalArgumentException(e);
			}
		}
	}
}
