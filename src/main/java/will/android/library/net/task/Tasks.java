/*
 * Packs request parts into a Bundle under fixed string keys, reusing the caller's bundle when one
 * is given. The post path is always stored, even when null. Query, body and headers are stored
 * only when non-empty, so an absent key means an empty value.
 */
package will.android.library.net.task;

import android.os.Bundle;

import will.android.library.Utils;
import will.android.library.common.HeadersParcelable;

public class Tasks {
	public static Bundle getTaskBundle(String postPath, String params,
			String jsonBody, HeadersParcelable mHeaders, Bundle bundle) {

		if (bundle == null) {
			bundle = new Bundle();
		}

		// put post path
		bundle.putString("PARAMS_POST_PATH_KEY", postPath);

		// put params if possible
		if (!Utils.isNullOrEmpty(params)) {
			bundle.putString("PARAMS_QUERY_KEY", params);
		}

		if (!Utils.isNullOrEmpty(jsonBody)) {
			bundle.putString("PARAMS_POST_BODY_KEY", jsonBody);
		}

		if (mHeaders != null && mHeaders.getMap().size() > 0) {
			bundle.putParcelable("PARAMS_HEADER_KEY", mHeaders);
		}
		return bundle;
	}
}
