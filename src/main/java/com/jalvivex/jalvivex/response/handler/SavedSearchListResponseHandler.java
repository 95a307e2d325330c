/*
 * Parses a saved-search list response and repackages it as a UriSavedSearchResponse. Jackson
 * builds a SimpleResponse parameterized with SavedSearchList. The status is copied whatever its
 * code, while the total count and the searches are copied and written to the saved-search table
 * only when the code is 0. Cancellation is checked before parsing, before the table write and
 * after it, returning null each time.
 */
package com.jalvivex.jalvivex.response.handler;

import android.os.Bundle;

import com.fasterxml.jackson.databind.JavaType;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.models.SavedSearchList;
import com.jalvivex.jalvivex.response.SimpleResponse;
import com.jalvivex.jalvivex.response.UriSavedSearchResponse;

import java.io.InputStream;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.json.SharedJsonMapper;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;
import will.android.library.service.ServiceHelp;

public class SavedSearchListResponseHandler implements IResponseHandler<UriSavedSearchResponse> {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public UriSavedSearchResponse responseHandler(ITask<?> task, InputStream in) throws Exception {
		if (task.isCanceled()) {
			return null;
		}

		// A JavaType is needed because a plain class literal cannot carry the generic argument, so
		// without it the mapper could not bind the data as SavedSearchList.
		JavaType javaType = SharedJsonMapper.getSharedObjectMapper().getTypeFactory().constructParametrizedType(SimpleResponse.class, SimpleResponse.class, SavedSearchList.class);

		SimpleResponse<SavedSearchList> simpleResponse;
		if (Logs.LogLevel <= 3) {
			String jsStr = Utils.getUtf8StringFromInputStream(in);
			Logs.D("Response", jsStr);
			simpleResponse = (SimpleResponse<SavedSearchList>) SharedJsonMapper.getSharedObjectMapper().readValue(jsStr, javaType);
		} else {
			simpleResponse = (SimpleResponse<SavedSearchList>) SharedJsonMapper.getSharedObjectMapper().readValue(in, javaType);
		}

		UriSavedSearchResponse response = new UriSavedSearchResponse();
		response.setStatus(simpleResponse.getStatus());
		if(simpleResponse.getStatus().getCode() == 0) {
			response.setTotal(simpleResponse.getData().getTotalCount());
			response.setSavedSearches(simpleResponse.getData().getSavedSearches());

			if (task.isCanceled()) {
				return null;
			}
			
			Bundle tag = null;
			if (task.getTag() != null) {
				tag = (Bundle) task.getTag();
				// When a tag is present it must be a Bundle holding an Integer under TAG_KEY;
				// otherwise the cast fails, and a null value fails on unboxing.
				int callerFrom = (Integer) tag.get(ServiceHelp.TAG_KEY);
			}
			
			if(simpleResponse.getData() != null) {
				JalvivexContentProvider.TABLE_SAVED_SEARCH.InsertAll(simpleResponse.getData().getSavedSearches(), true);
			}
			

			if(task.isCanceled()) {
				return null;
			}
		}
		return response;
	}
}
