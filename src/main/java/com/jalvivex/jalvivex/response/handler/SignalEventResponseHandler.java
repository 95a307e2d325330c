/*
 * Reads a signal event response into text and parses it with Gson when it is valid JSON. Otherwise
 * it wraps the raw text in a SignalCreateEventAsyncResponse, so a non-JSON body still yields a
 * response rather than a parse exception.
 */
package com.jalvivex.jalvivex.response.handler;

import com.google.gson.Gson;
import com.jalvivex.jalvivex.response.SignalCreateEventAsyncResponse;

import java.io.InputStream;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;

public class SignalEventResponseHandler implements IResponseHandler<SignalCreateEventAsyncResponse> {
    @Override
    public SignalCreateEventAsyncResponse responseHandler(ITask<?> task, InputStream inputStream) throws Exception {
        if (task.isCanceled())
            return null;
        SignalCreateEventAsyncResponse response;
        String responseBodyString = Utils.getUtf8StringFromInputStream(inputStream);
        // The check uses the app's own Utils class, not the library Utils used to read the stream.
        if(com.jalvivex.jalvivex.common.Utils.isJSONValid(responseBodyString)){
            response = new Gson().fromJson(responseBodyString,SignalCreateEventAsyncResponse.class);
        }
        else {
            Logs.I("Response", "SignalCreateEventAsyncResponse json parse failed " + responseBodyString);
            response = new SignalCreateEventAsyncResponse(responseBodyString);

        }
        if (Logs.LogLevel <= 3)
            Logs.I("Response", responseBodyString);
        return response;
    }
}
