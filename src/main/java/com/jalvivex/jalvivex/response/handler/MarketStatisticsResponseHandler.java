/*
 * Parses a response body into a MarketStatisticsResponse with Gson and returns it, or returns null
 * without reading anything when the task is canceled.
 */
package com.jalvivex.jalvivex.response.handler;

import com.google.gson.Gson;
import com.jalvivex.jalvivex.response.MarketStatisticsResponse;

import java.io.InputStream;

import will.android.library.Utils;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;

public class MarketStatisticsResponseHandler implements IResponseHandler<MarketStatisticsResponse>{

	public MarketStatisticsResponseHandler() {
		super();
	}

	@Override
	public MarketStatisticsResponse responseHandler(ITask<?> task, InputStream in)
			throws Exception {
		if (task.isCanceled()) {
			return null;
		}

		// The whole body is read as UTF-8 text before parsing; nothing is logged or stored
		// afterward.
		String jsonStr = Utils.getUtf8StringFromInputStream(in);

		Gson gson = new Gson();
		//TODO try catch for JSON parsing exception
		MarketStatisticsResponse response = gson.fromJson(jsonStr, MarketStatisticsResponse.class);

		return response;
	}
}
