/*
 * Parses a JSON array of strings into a BoundaryResultResponse and, when the list is not empty and
 * the task's Bundle tag supplies an id, stores it in the boundary table under that id.
 */
package com.jalvivex.jalvivex.response.handler;

import android.os.Bundle;
import android.util.Log;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.response.BoundaryResultResponse;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.json.SharedJsonMapper;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;
import will.android.library.service.ServiceHelp;

public class BoundaryResultHandler implements IResponseHandler<BoundaryResultResponse> {

    @Override
    public BoundaryResultResponse responseHandler(ITask<?> task, InputStream inputStream) throws Exception {
        if (task.isCanceled())
            return null;

        BoundaryResultResponse resp = new BoundaryResultResponse();

        String boundaryId;
        // Without a tag the id is null, so the parsed boundary is still returned but not stored.
        boundaryId = task.getTag() == null ? null : (String) ((Bundle) task.getTag()).get(ServiceHelp.TAG_KEY);

        List<String> data;
        // At debug level the body is buffered as a string so it can be logged with the id before
        // parsing; otherwise parsing reads the stream directly.
        if (Logs.LogLevel <= Log.DEBUG) {
            String str = Utils.getUtf8StringFromInputStream(inputStream);
            Logs.D("Response boundary", str);
            Logs.D("Response boundary", "  boundaryId = " + boundaryId);
            String[] strings = SharedJsonMapper.getSharedObjectMapper().readValue(str, String[].class);
            // Arrays.asList gives a fixed-size list backed by the array, so adding to or removing
            // from the boundary list throws.
            data = Arrays.asList(strings);
        } else {
            String[] strings = SharedJsonMapper.getSharedObjectMapper().readValue(inputStream, String[].class);
            data = Arrays.asList(strings);
        }


        resp.setBoundary(data);


        if (data != null && data.size() > 0 && !Utils.isNullOrEmpty(boundaryId))
            JalvivexContentProvider.TABLE_BOUNDARY.Insert(resp, boundaryId);

        return resp;
    }
}
