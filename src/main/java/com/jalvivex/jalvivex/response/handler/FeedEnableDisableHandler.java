/*
 * Converts a response body into a FeedEnableDisableResponse. The stream is read as UTF-8 and
 * parsed with Gson only if the app's JSON check accepts it; otherwise the raw text is logged and
 * null is returned. A canceled task returns null before anything is read.
 */
package com.jalvivex.jalvivex.response.handler;

import com.google.gson.Gson;
import com.jalvivex.jalvivex.response.FeedEnableDisableResponse;

import java.io.InputStream;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;

public class FeedEnableDisableHandler implements IResponseHandler<FeedEnableDisableResponse>{

	@Override
	public FeedEnableDisableResponse responseHandler(ITask<?> task, InputStream in)
			throws Exception {
		if (task.isCanceled()) {
			return null;
		}

		String jsonStr = Utils.getUtf8StringFromInputStream(in);
		FeedEnableDisableResponse response = null;
		if (com.jalvivex.jalvivex.common.Utils.isJSONValid(jsonStr)){
			Gson gson = new Gson();
			//TODO try catch for JSON parsing exception
			response = gson.fromJson(jsonStr, FeedEnableDisableResponse.class);
		}
		else
			Logs.I("Response", "FeedResponseMessage json parse failed " + jsonStr);
		
		// The raw body is logged again at level 3 or lower, whether or not it was parsed.
		if(Logs.LogLevel <= 3)
			Logs.I("Response", jsonStr);
		return response;
	}

}
