package com.jalvivex.jalvivex.response.handler;

import com.jalvivex.jalvivex.response.StringSimpleResponse;

import java.io.InputStream;

import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;

/**
 * This handler never reads the stream and always yields null.
 */
public class StringSimpleResponseHandler implements IResponseHandler<StringSimpleResponse> {
	
	public StringSimpleResponseHandler() {
	}

    @Override
    public StringSimpleResponse responseHandler(ITask<?> task, InputStream inputStream) throws Exception {
        return null;
    }
}
