/*
 * Parses a token-update response with Gson and copies the session's registered FCM token into its
 * sent-token slot. It then tracks an engagement event that carries the server's message when one
 * is present. A canceled task returns null before the stream is read.
 */
package com.jalvivex.jalvivex.response.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.response.FeedUpdateTokenResponse;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;

import java.io.InputStream;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;

public class FeedUpdateTokenResponseHandler implements IResponseHandler<FeedUpdateTokenResponse>{
	
	@Override
	public FeedUpdateTokenResponse responseHandler(ITask<?> task, InputStream in)
			throws Exception {
		if (task.isCanceled()) {
			return null;
		}

		String jsonStr = Utils.getUtf8StringFromInputStream(in);
		Gson gson = new Gson();
		//TODO try catch for JSON parsing exception
		FeedUpdateTokenResponse response = gson.fromJson(jsonStr, FeedUpdateTokenResponse.class);
		
		if(Logs.LogLevel <= 3)
			Logs.D("Response", jsonStr);
		
		Context context = task.getContext();
		// The copy is made without inspecting the response, so it happens whenever parsing does
		// not throw.
		JalvivexSession.getInstance(context).setSentFcmToken(JalvivexSession.getInstance(context).getFcmRegisteredToken());

		AnalyticsEventPropertiesMapper prop = new AnalyticsEventPropertiesMapper(context);
		// The API result is set only when both the response and its data are non-null; otherwise
		// the event is tracked without it.
		if(response!=null && response.getData()!=null)
			prop.setApiResult(response.getData().getMessage());
		AnalyticsHelper.EventButtonEngagedTrack(context, context.getResources().getString(R.string.track_feed_updated_token), prop);

		return response;
	}

}
