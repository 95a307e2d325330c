/*
 * Parses a remove-saved-search response with Jackson and, when its status code is 0, deletes from
 * the saved-search table using the response data. A canceled task returns null before parsing, and
 * again after the delete, which stays in place.
 */
package com.jalvivex.jalvivex.response.handler;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.response.RemoveSavedSearchResponse;

import java.io.InputStream;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.json.SharedJsonMapper;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;

public class RemoveSavedSearchResponseHandler implements IResponseHandler<RemoveSavedSearchResponse> {

	@Override
	public RemoveSavedSearchResponse responseHandler(ITask<?> task, InputStream in) throws Exception {
		if (task.isCanceled()) {
			return null;
		}
		
		RemoveSavedSearchResponse response;
		// At log level 3 or lower the body is buffered and logged before parsing; otherwise the
		// stream is parsed directly.
		if (Logs.LogLevel <= 3) {
			String jsStr = Utils.getUtf8StringFromInputStream(in);
			Logs.D("Response", jsStr);
			response = SharedJsonMapper.getSharedObjectMapper().readValue(jsStr, RemoveSavedSearchResponse.class);
		} else {
			response = SharedJsonMapper.getSharedObjectMapper().readValue(in, RemoveSavedSearchResponse.class);
		}
		
		if (response.getStatus().getCode() == 0) {
			JalvivexContentProvider.TABLE_SAVED_SEARCH.delete(null, response.getData());
		}
		
		if(task.isCanceled()) {
			return null;
		}
		return response;
	}
}
