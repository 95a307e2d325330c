/*
 * Parses a note-update response. When the response names both a property id and a favorite id, it
 * records the property as a favorite with that note. If a context exists, it updates the share
 * table and broadcasts favorite-status and private-note changes. It then loads the home from the
 * search table, or else the favorite table, sets the favorite flag, note and favId, and rewrites
 * it into the search, feed and favorite tables. Cancellation is checked before parsing, after
 * parsing and at the end.
 */
package com.jalvivex.jalvivex.response.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.response.NoteUpdateResponse;

import java.io.InputStream;
import java.util.ArrayList;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.json.SharedJsonMapper;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;

public class UpdateNoteResponseHandler implements IResponseHandler<NoteUpdateResponse> {

    @Override
    public NoteUpdateResponse responseHandler(ITask<?> task, InputStream inputStream) throws Exception {
        if (task.isCanceled())
            return null;

        NoteUpdateResponse response;
        Context context = task.getContext();
        // At debug level the body is read into a string so it can be logged before parsing.
        // Otherwise the stream is parsed directly.
        if (Logs.LogLevel <= 3) {
            String responseBodyString = Utils.getUtf8StringFromInputStream(inputStream);
            Logs.D("Response", responseBodyString);
            response = SharedJsonMapper.getSharedObjectMapper().readValue(responseBodyString, NoteUpdateResponse.class);
        } else {
            response = SharedJsonMapper.getSharedObjectMapper().readValue(inputStream, NoteUpdateResponse.class);
        }

        if (task.isCanceled())
            return null;

        // A non-zero code is returned unchanged, with no broadcasts or table updates.
        if (response.getStatus().getCode() != 0) {
            return response;
        }

        // Both ids must be non-empty: the property id is checked with the library Utils and favId
        // with TextUtils.
        if (!Utils.isNullOrEmpty(response.getData().getPropertyId()) &&
                !TextUtils.isEmpty(response.getData().getFavId())) {
            // Only the share update and the broadcasts need the context. The table updates below
            // run even when it is null.
            if (context != null) {
                /*
                 * update property share
                 */
                JalvivexContentProvider.TABLE_PROPERTY_SHARE.updateFavorite(context,
                                                    response.getData().getPropertyId(),
                                                    true);
                context.sendBroadcast(
                        new Intent("com.jalvivex.jalvivex.common.FilterAction.ACTION_FAVORITE_STATUS_UPDATED")
                                .addCategory("com.jalvivex.jalvivex.common.FilterAction.Category")
                                .putExtra("PROPERTY_ID", response.getData().getPropertyId()));

                context.sendBroadcast(new Intent("ACTION_PRIVATE_NOTE_CHANGED")
                                              .addCategory("com.jalvivex.jalvivex.common.FilterAction.Category")
                                              .putExtra("PRIVATE_NOTE_KEY",
                                                        response.getData().getNote())
                                              .putExtra("PROPERTY_ID",
                                                        response.getData().getPropertyId()));

            }

            /*
             * update databases
             */
            SimpleHome shp = JalvivexContentProvider.TABLE_PROPERTY_SEARCH.getSimpleHome(response.getData().getPropertyId());
            // The search table is tried first, then the favorite table. If neither holds the home,
            // no table is rewritten.
            if (shp == null) {
                shp = JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.getSimpleHome(response.getData().getPropertyId());
            }
            if (shp != null) {
                shp.setIsFavorite(true);
                shp.setNoteData(response.getData().getNote());
                shp.setFavId(response.getData().getFavId());
                ArrayList<SimpleHome> shpList = new ArrayList<SimpleHome>();
                shpList.add(shp);
                // The updated home is written to all three tables, so a view reading any of them
                // sees the new note and favorite state.
                JalvivexContentProvider.TABLE_PROPERTY_SEARCH.InsertAll(shpList, 6, true);
                JalvivexContentProvider.TABLE_PROPERTY_FEED.InsertAll(shpList, 6, true);
                JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.InsertAll(shpList, false);
            }
        }
        // A cancel here discards the response, but the table writes above have already been made.
        if (task.isCanceled())
            return null;

        return response;
    }
}
