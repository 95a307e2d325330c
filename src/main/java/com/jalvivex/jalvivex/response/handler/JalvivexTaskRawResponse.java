/*
 * Subclass of TaskRawResponse that hands its response handler to the parent. Through
 * @HttpStatusEqual it declares HTTP 200, 301, 302 and 202 as its status codes.
 */
package com.jalvivex.jalvivex.response.handler;

import java.net.HttpURLConnection;

import will.android.library.annotation.http.HttpStatusEqual;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.TaskRawResponse;

@HttpStatusEqual({
    HttpURLConnection.HTTP_OK ,
    HttpURLConnection.HTTP_MOVED_PERM,
    HttpURLConnection.HTTP_MOVED_TEMP,
    HttpURLConnection.HTTP_ACCEPTED
    })
public class JalvivexTaskRawResponse<Result> extends TaskRawResponse<Result> {

	public JalvivexTaskRawResponse(IResponseHandler handler) {
		super(handler);
	}
}
