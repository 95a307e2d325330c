/*
 * Parses the favorites list with the superclass JSON handler, records profiling steps, and starts
 * a WriteTask on the thread pool executor. It then clears the session's need-pull-saved-details
 * flag and returns the response while the database writes may still be running. WriteTask stores
 * the list in four tables under a class-wide lock. It then marks viewed homes and fills sold
 * prices on the same list objects, and broadcasts GET_ALL_FAVORITES.
 */
package com.jalvivex.jalvivex.response.handler;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.PerformanceProfileUtil;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.models.FavoriteListResult;
import com.jalvivex.jalvivex.models.HomeInfos;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.response.FavoriteListResponse;

import java.io.InputStream;
import java.text.DecimalFormat;

import will.android.library.Logs;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;

public class FavoriteListResponseHandler extends IResponseHandler.SimpleJsonResponseHandler<FavoriteListResponse> {

	public FavoriteListResponseHandler() {
		super(FavoriteListResponse.class);
	}

	@Override
	public FavoriteListResponse responseHandler(ITask task, InputStream in) throws Exception {

		FavoriteListResponse response = super.responseHandler(task, in);

		Context context = task.getContext();

		PerformanceProfileUtil.profileAddStep("doSearch", "favoritesListDataReceived");
		PerformanceProfileUtil.fireBaseProfileStartTrace("do_search_network_ui_update");

		// The task receives the same response object that is returned, so its later viewed and
		// price updates change the objects the caller holds.
		final WriteTask writeTask = new WriteTask(task.getContext(), response);
		writeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		JalvivexSession.getInstance(context).setNeedPullSavedDetails(false);

		return response;
	}
	
	/**
	 * For each non-null home, sets the viewed flag when the session's recently viewed map contains
	 * its property id. It also replaces an invalid price with the formatted list price for sold or
	 * off-market homes.
	 */
	public static FavoriteListResponse processSolePrice(FavoriteListResponse response, Context context){
		if(response == null || response.getData() == null || response.getData().getList() == null || response.getData().getList().size() == 0)
			return response;

		for(SimpleHome v : response.getData().getList()){
			if(v == null) continue;
			
			if(JalvivexSession.getInstance(context).getRecentViewedHomeProperties().containsKey(v.getPropertyId()))
				v.setIsViewed(true);

			if(!Utils.isValidData(v.getPrice())){
				if(HomeInfos.getDisplayStatus(v) == HomeInfos.SOLD_OR_OFF_MARKET){
					v.setPrice(Utils.formatNum(new DecimalFormat("$,###.##"), String.valueOf(v.getListPrice())));
					v.setPriceRaw(v.getListPrice());
				}
			}
		}

		return response;
	}

	public static class WriteTask extends AsyncTask<Void, Void, String> {
		public FavoriteListResponse favoriteListResponse;
		public Context context;

		public WriteTask(final Context context, final  FavoriteListResponse resp) {
			this.context= context;
			this.favoriteListResponse = resp;
		}

		@Override public String doInBackground(Void... voids ) {
			// Locking on the handler class makes concurrent write tasks run one at a time.
			synchronized(FavoriteListResponseHandler.class) {
				
				// The four table writes happen only when the response, its data and its list are
				// all non-null.
				if(favoriteListResponse != null && favoriteListResponse.getData() != null && favoriteListResponse.getData().getList()!=null) {

					JalvivexContentProvider.TABLE_PROPERTY_SHARE.updateFavorites(context, favoriteListResponse.getData().getList());
					JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.InsertAll(favoriteListResponse.getData().getList(), true);
					JalvivexContentProvider.TABLE_PROPERTY_SEARCH.InsertAll(favoriteListResponse.getData().getList(), 6, true);
					JalvivexContentProvider.TABLE_PROPERTY_FEED.InsertAll(favoriteListResponse.getData().getList(), 6, true);
					
					Logs.I("check once"," db write page total count = " + favoriteListResponse.getData().getTotalCount());
					
				} else {
					Logs.I("check once"," db write page i think total count = " + 0);
				}

				// Runs after the table writes, so the tables receive prices and viewed flags as
				// parsed, before this step changes them.
				favoriteListResponse = FavoriteListResponseHandler.processSolePrice(favoriteListResponse, context);

				// The broadcast is sent even when nothing was written.
				Intent intentsBroadcast = new Intent("GET_ALL_FAVORITES");
				intentsBroadcast.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");				
				context.sendBroadcast(intentsBroadcast);
			}

			return null;
		}
	}
}
