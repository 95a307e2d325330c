/*
 * Parses a response body into a FeedUpdateAnalyticsIdResponse with Gson. It then records in the
 * session the analytics id that AnalyticsHelper currently reports as the sent one, and tracks an
 * engagement event. The session write and the event do not depend on what was parsed, so they run
 * whenever parsing does not throw. A canceled task returns null before the stream is read.
 */
package com.jalvivex.jalvivex.response.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.response.FeedUpdateAnalyticsIdResponse;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;

import java.io.InputStream;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;

public class FeedUpdateAnalyticsIdResponseHandler implements IResponseHandler<FeedUpdateAnalyticsIdResponse>{

	@Override
	public FeedUpdateAnalyticsIdResponse responseHandler(ITask<?> task, InputStream in)
			throws Exception {
		if (task.isCanceled()) {
			return null;
		}

		String jsonStr = Utils.getUtf8StringFromInputStream(in);
		Gson gson = new Gson();
		//TODO try catch for JSON parsing exception
		FeedUpdateAnalyticsIdResponse response = gson.fromJson(jsonStr, FeedUpdateAnalyticsIdResponse.class);
		
		if(Logs.LogLevel <= 3)
			Logs.D("Response", jsonStr);
		
		Context context = task.getContext();
		// The id stored here is read from AnalyticsHelper at this moment, not from the response.
		JalvivexSession.getInstance(context).saveSentFeedAnalyticsId(AnalyticsHelper.getGoogleAnalyticsId());

		AnalyticsEventPropertiesMapper prop = new AnalyticsEventPropertiesMapper(context);
		AnalyticsHelper.EventButtonEngagedTrack(context, context.getResources().getString(R.string.track_feed_updated_analytics_id), prop);
		
		return response;
	}
}
