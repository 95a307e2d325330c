/*
 * Turns the reply to an add-favorite request into a FavoriteAddResponse and, when the server
 * reports success, mirrors the new favorite into local storage and announces it. The returned
 * property id drives the flow: the share table is flagged, a cached home is looked up in the
 * search, favorite and feed tables, stamped with the favorite id and note, and written back to all
 * three, then two broadcasts carry the id and note. The task is checked for cancellation before
 * parsing, after parsing and at the end, and null is returned in each case.
 */
package com.jalvivex.jalvivex.response.handler;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.response.FavoriteAddResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.json.SharedJsonMapper;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;

public class AddFavoriteResponseHandler implements IResponseHandler<FavoriteAddResponse> {
    @Override
    public FavoriteAddResponse responseHandler(ITask<?> task, InputStream inputStream) throws Exception {
        if (task.isCanceled())
            return null;

        Context context = task.getContext();

        FavoriteAddResponse resp;
        // At debug log level the body is read fully into a string so it can be logged before
        // parsing; otherwise Jackson parses straight from the stream.
        if (Logs.LogLevel <= Log.DEBUG) {
            String str = Utils.getUtf8StringFromInputStream(inputStream);
            Logs.D("Response", str);
            resp = SharedJsonMapper.getSharedObjectMapper().readValue(str, FavoriteAddResponse.class);
        } else {
            resp = SharedJsonMapper.getSharedObjectMapper().readValue(inputStream, FavoriteAddResponse.class);
        }
        if (task.isCanceled())
            return null;

        // Status code 0 means success; any other code returns the parsed response untouched, with
        // no local updates.
        if (resp.getStatus().getCode() == 0) {
            String favPropertyId = resp.getData().getPropertyId();
            if (!Utils.isNullOrEmpty(favPropertyId)) {

                JalvivexContentProvider.TABLE_PROPERTY_SHARE.updateFavorite(context, favPropertyId, true);

                // The first table that holds the property wins, so a copy in the search table
                // shadows copies in the favorite or feed tables.
                SimpleHome home = JalvivexContentProvider.TABLE_PROPERTY_SEARCH.getSimpleHome(favPropertyId);

                if (home == null) {
                    home = JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.getSimpleHome(favPropertyId);
                }
                if (home == null) {
                    home = JalvivexContentProvider.TABLE_PROPERTY_FEED.getSimpleHome(favPropertyId);
                }

                if (home != null) {
                    home.setIsFavorite(true);
                    home.setNoteData(resp.getData().getNote());
                    home.setFavId(resp.getData().getFavId());
                    // InsertAll takes a list, so the single home is wrapped in one.
                    List<SimpleHome> list = new ArrayList<SimpleHome>();
                    list.add(home);
                    JalvivexContentProvider.TABLE_PROPERTY_SEARCH.InsertAll(list, 6, true);
                    JalvivexContentProvider.TABLE_PROPERTY_FEED.InsertAll(list, 6, true);
                    JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.InsertAll(list, false);
                }

                // Broadcasts need a context; without one the tables are still updated but no
                // listener is told.
                if (context != null) {
                    Intent msgIntent = new Intent("com.jalvivex.jalvivex.common.FilterAction.ACTION_FAVORITE_STATUS_UPDATED")
                            .addCategory("com.jalvivex.jalvivex.common.FilterAction.Category")
                            .putExtra("PROPERTY_ID", resp.getData().getPropertyId());
                    context.sendBroadcast(msgIntent);

                    Intent privateNoteIntent = new Intent("ACTION_PRIVATE_NOTE_CHANGED")
                            .addCategory("com.jalvivex.jalvivex.common.FilterAction.Category")
                            .putExtra("PRIVATE_NOTE_KEY", resp.getData().getNote())
                            .putExtra("PROPERTY_ID", resp.getData().getPropertyId());
                    context.sendBroadcast(privateNoteIntent);
                }
            }

            if (task.isCanceled())
                return null;
        }
        return resp;
    }
}
