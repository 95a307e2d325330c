/*
 * Parses the response stream directly into a StringSimpleResponse with the shared object mapper,
 * with no cancel check, no logging and no intermediate string.
 */
package com.jalvivex.jalvivex.response.handler;

import com.jalvivex.jalvivex.response.StringSimpleResponse;

import java.io.InputStream;

import will.android.library.net.task.IResponseHandler;
import will.android.library.net.json.SharedJsonMapper;
import will.android.library.net.task.ITask;

/**
 * Parses the stream as a StringSimpleResponse.
 */
public class StringSimpleResponseHandler implements IResponseHandler<StringSimpleResponse> {
	
	public StringSimpleResponseHandler() {
	}

    @Override
    public StringSimpleResponse responseHandler(ITask<?> task, InputStream inputStream) throws Exception {
        // Parse failures propagate as exceptions from responseHandler.
        return SharedJsonMapper.getSharedObjectMapper().readValue(inputStream, StringSimpleResponse.class);
    }
}
