/*
 * Handles a remove-favorite result parsed with Jackson. When the status code is 0 it clears the
 * favorite flag in the share table, rewrites the cached SimpleHome in the search and feed tables,
 * updates the favorites table and broadcasts a status update for the property id. Cancellation is
 * checked before parsing, after parsing and at the end, returning null each time. Writes made
 * before a late cancel stay in place.
 */
package com.jalvivex.jalvivex.response.handler;

import android.content.Context;
import android.content.Intent;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.response.FavoriteEnableResponse;

import java.io.InputStream;
import java.util.ArrayList;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.json.SharedJsonMapper;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;

public class RemoveFavoriteResponseHandler implements IResponseHandler<FavoriteEnableResponse> {

	@Override
	public FavoriteEnableResponse responseHandler(ITask<?> task, InputStream in) throws Exception {
		Context ctx = task.getContext();

		if (task.isCanceled()) {
			return null;
		}

		FavoriteEnableResponse response;
		if (Logs.LogLevel <= 3) {
			String jsStr = Utils.getUtf8StringFromInputStream(in);
			Logs.D("Response", jsStr);
			response = SharedJsonMapper.getSharedObjectMapper().readValue(jsStr, FavoriteEnableResponse.class);
		} else {
			response = SharedJsonMapper.getSharedObjectMapper().readValue(in, FavoriteEnableResponse.class);
		}

		if (task.isCanceled()) {
			return null;
		}

		if (response.getStatus().getCode() == 0) {
			JalvivexContentProvider.TABLE_PROPERTY_SHARE.updateFavorite(ctx, response.getData().getPropertyId(), false);

			// The search table is tried first and the feed table only as a fallback. If neither
			// holds the home, only the share table and the broadcast reflect the change.
			SimpleHome simpleHome = JalvivexContentProvider.TABLE_PROPERTY_SEARCH.getSimpleHome(response.getData().getPropertyId());
			if (simpleHome == null) {
				simpleHome = JalvivexContentProvider.TABLE_PROPERTY_FEED.getSimpleHome(response.getData().getPropertyId());
			}

			if (simpleHome != null) {
				// The flag is set to false and the favorite id to an empty string before the home
				// is written back to all three tables.
				simpleHome.setIsFavorite(false);
				simpleHome.setFavId("");

				ArrayList<SimpleHome> things = new ArrayList<SimpleHome>();
				things.add(simpleHome);
				JalvivexContentProvider.TABLE_PROPERTY_SEARCH.InsertAll(things, 6, true);
				JalvivexContentProvider.TABLE_PROPERTY_FEED.InsertAll(things, 6, true);

				JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.updateSimpleHome(task.getContext(), simpleHome);
			}

			// The broadcast is skipped when the task has no context; its PROPERTY_ID extra carries
			// the id from the response.
			if(ctx!=null) {
				Intent intent = new Intent("com.jalvivex.jalvivex.common.FilterAction.ACTION_FAVORITE_STATUS_UPDATED");
				intent.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");
				intent.putExtra("PROPERTY_ID", response.getData().getPropertyId());
				ctx.sendBroadcast(intent);
			}

		}

		if (task.isCanceled()) {
			return null;
		}
		return response;
	}

}
