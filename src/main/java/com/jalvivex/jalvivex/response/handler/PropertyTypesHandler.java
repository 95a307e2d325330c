/*
 * Reads a JSON array of strings with the shared Jackson mapper and wraps it as a list in a new
 * PropertyTypesResponse. A canceled task returns null before reading.
 */
package com.jalvivex.jalvivex.response.handler;

import com.jalvivex.jalvivex.response.PropertyTypesResponse;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.json.SharedJsonMapper;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;

public class PropertyTypesHandler implements IResponseHandler<PropertyTypesResponse> {

	@Override
	public PropertyTypesResponse responseHandler(ITask<?> task, InputStream in)
			throws Exception {
		if (task.isCanceled()) {
			return null;
		}
		PropertyTypesResponse response = new PropertyTypesResponse();
		String[] typeArray = null;
		
		// At log level 3 or lower the body is buffered as a string and logged first; otherwise the
		// stream is parsed directly.
		if (Logs.LogLevel <= 3) {
			String jsStr = Utils.getUtf8StringFromInputStream(in);
			Logs.D("Response", jsStr);
			typeArray = SharedJsonMapper.getSharedObjectMapper().readValue(jsStr, String[].class);
			
		} else {
			typeArray = SharedJsonMapper.getSharedObjectMapper().readValue(in, String[].class);
		}
		// Arrays.asList returns a fixed-size list backed by the array, so adding or removing types
		// on it throws.
		List<String> types = Arrays.asList(typeArray);
		response.setTypes(types);
		
		return response;
	}
}
