/*
 * Turns a search response body into a SearchResultResponse, then saves it to the database off the
 * calling thread. The body is read into a UTF-8 string and parsed while holding a lock on the
 * class object. WriteTask holds the same lock, so parsing and database writes from concurrent
 * searches run one at a time. On status code 0 with listings, favorite flags are refreshed for a
 * logged-in user and handlePrOnly flags public-record results. If the task's tag bundle carries a
 * DoSearchRequestTag, writeIntoDB starts a WriteTask, which stores the data, caches the response
 * in memory and broadcasts completion.
 */
package com.jalvivex.jalvivex.response.handler;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.PerformanceProfileUtil;
import com.jalvivex.jalvivex.models.Schools;
import com.jalvivex.jalvivex.models.SearchResult;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.response.SearchResultResponse;
import com.jalvivex.jalvivex.tables.DoSearchRequestTag;

import java.io.InputStream;
import java.util.ArrayList;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.json.SharedJsonMapper;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;
import will.android.library.service.ServiceHelp;

public class SearchResponseHandler implements IResponseHandler<SearchResultResponse> {

    @Override
    public SearchResultResponse responseHandler(ITask<?> task,
            InputStream inputStream) throws Exception {
        // Checked before the stream is read, so a cancelled task does no parsing or database work
        // and the caller gets null.
        if (task.isCanceled())
            return null;
        PerformanceProfileUtil.profileAddStep("doSearch", "networkCallEnd");
        SearchResultResponse response;
        Context context = task.getContext();
        String responseBodyString;
        // This trace is stopped in WriteTask.doInBackground after the database write, so its span
        // covers both parsing and writing.
        PerformanceProfileUtil.fireBaseProfileStartTrace("do_search_parsing_write");
        // The lock is on the class, not the instance, so it serializes parsing with the WriteTask
        // of every handler instance.
        synchronized (SearchResponseHandler.class)
        {
            // The raw string is kept because WriteTask stores it next to the parsed response.
            responseBodyString = Utils.getUtf8StringFromInputStream(inputStream);
            response = SharedJsonMapper.getSharedObjectMapper().readValue(responseBodyString,
                                                                          SearchResultResponse.class);

            if (Logs.LogLevel <= 3)
                Logs.D("Response", responseBodyString);
            PerformanceProfileUtil.profileAddStep("doSearch", "dataParsingDone");
        }

        // A second cancel check, after parsing, so a cancel that arrives during a long parse skips
        // the favorite sync and the write.
        if (task.isCanceled())
            return null;
        // A non-zero code is returned as-is, with no favorite sync and no database write.
        if (response.getStatus().getCode() != 0) {
            return response;
        }

        // getData is cast to SearchResult. Null listings skip the favorite sync and handlePrOnly,
        // but the database write below still runs.
        if (((SearchResult) response.getData()).getListings() != null) {
            // Favorites are synced only when the task has a context and the session is logged in.
            if (context != null && JalvivexSession.getInstance(context).isLogin()) {
                JalvivexContentProvider.TABLE_PROPERTY_SHARE.updateFavorites(
                        context, ((SearchResult) response.getData()).getListings());
            }
            response = handlePrOnly(response, context);
        }

        // The tag must be a Bundle, or the cast throws ClassCastException. The DoSearchRequestTag
        // is read from it under ServiceHelp.TAG_KEY, and a missing tag means nothing is written.
        if (task.getTag() != null) {
            Bundle responseBundle = (Bundle) task.getTag();
            DoSearchRequestTag tag = (DoSearchRequestTag) responseBundle.getParcelable(ServiceHelp.TAG_KEY);
            if (tag != null)
                writeIntoDB(task, response, tag, responseBodyString);
        }
        return response;
    }

    /**
     * Hot-lead searches are not saved. Any other search is handed to a WriteTask, so this method
     * returns before the write finishes, and only the broadcast at its end signals completion.
     */
    public final void writeIntoDB(ITask<?> task, SearchResultResponse response, DoSearchRequestTag tag,
            String responseBody) {
        PerformanceProfileUtil.profileAddStep("doSearch", "writeDBInit");
        if (tag != null && tag.isHomesForHotLead()) {
            return;
        }
        WriteTask writeTask = new WriteTask(task.getContext(), response, tag, responseBody);
        // The thread-pool executor lets several WriteTasks start at once, but the class lock in
        // doInBackground still runs their bodies one after another.
        writeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Carries the parsed response, its raw body and the request tag to a background thread. Before
     * broadcasting, it changes the response (condition id, searched school) and the tag (response
     * key).
     */
    public static class WriteTask extends AsyncTask<Void, Void, String> {
        public Context context;

        public SearchResultResponse response;

        public DoSearchRequestTag tag;

        public String responseStr;

        public WriteTask (Context context, SearchResultResponse response, DoSearchRequestTag tag, String
                responseStr) {
            this.context = context;
            this.response = response;
            this.tag = tag;
            this.responseStr = responseStr;

        }

        @Override
        public String doInBackground(Void... params) {
            // Same class lock as the parsing step, so a new response is not parsed while this
            // write runs.
            synchronized (SearchResponseHandler.class) {
                PerformanceProfileUtil.profileAddStep("doSearch", "writeDBStarted");
                // Returns the search condition row id that links this page's listings and schools.
                // The tag supplies any existing id and says whether a new one must be created.
                long searchConditionId =
                        JalvivexContentProvider.TABLE_DO_SEARCH_CONDITION.Insert(response, responseStr,
                                                                               tag.getSearchRequest(),
                                                                               tag.getSearchConditionId(),
                                                                               tag.isForceCreateSearchConditionId());
                PerformanceProfileUtil.profileAddStep("doSearch", "searchConditionIdCreated");
                // Defaults to page 1 when the request or its conditions are missing. For example,
                // a request whose conditions give page index 3 stores every row below with
                // pageIndex 3.
                int pageIndex = 1;
                if (tag.getSearchRequest() != null && tag.getSearchRequest().getConditions() != null) {
                    pageIndex = tag.getSearchRequest().getConditions().getPageIndex();
                }
                // Feed searches go to the feed table and all others to the search table, each with
                // the tag's insert type and this condition id.
                if (tag.isForFeed()) {
                    // Removing this insert type's feed rows first lets the new page replace the
                    // old feed instead of adding to it.
                    if (tag.isClearDB()) {  //clear the feeds table
                        JalvivexContentProvider.TABLE_PROPERTY_FEED.deletePropertiesByInsertType(tag.getDbInsertTypeSearch());
                    }
                    JalvivexContentProvider.TABLE_PROPERTY_FEED.InsertAll(((SearchResult) response.getData()).getListings(),
                                                  tag.getDbInsertTypeSearch(),
                                                  false,
                                                  searchConditionId,
                                                  pageIndex);
                } else {
                    JalvivexContentProvider.TABLE_PROPERTY_SEARCH.InsertAll(((SearchResult) response.getData()).getListings(),
                                                    tag.getDbInsertTypeSearch(),
                                                    false,
                                                    searchConditionId,
                                                    pageIndex);
                }

                //Set conditionId into search result
                response.getData().setSearchConditionId(searchConditionId);
                //school
                if (response.getData().getSchoolInfoObject() != null &&
                        response.getData().getSchoolInfoObject().getList() != null &&
                        response.getData().getSchoolInfoObject().getList().size() > 0) {
                    // School rows are written only when the list exists and is non-empty.
                    JalvivexContentProvider.TABLE_SCHOOL.InsertAll(response.getData().getSchoolInfoObject().getList(),
                                           searchConditionId,
                                           pageIndex);
                }

                if (response.getData().getSearchSchoolInfo() != null) {
                    //no zip: load the school from the table instead
                    if (Utils.isNullOrEmpty(response.getData().getSearchSchoolInfo().getZip())) {
                        // The stored record found by uId replaces the searched school on the
                        // response, so anyone reading the cached response sees the stored version.
                        response.getData().setSearchSchoolInfo(JalvivexContentProvider.TABLE_SCHOOL.getSchool(response
                                                                                              .getData()
                                                                                              .getSearchSchoolInfo()
                                                                                              .getuId()));
                    } else {
                        // With a zip present, the searched school is wrapped in a one-element list
                        // because InsertAll takes a list, and it is stored under this condition id
                        // and page.
                        ArrayList<Schools> schoolsArrayList = new ArrayList<Schools>();
                        schoolsArrayList.add(response.getData().getSearchSchoolInfo());
                        JalvivexContentProvider.TABLE_SCHOOL.InsertAll(schoolsArrayList, searchConditionId,
                                               pageIndex);
                    }
                }
                //update memory cache
                String key = String.valueOf(System.currentTimeMillis());
                // The current time in milliseconds becomes the cache key. The tag carries it in
                // the broadcast, so receivers can fetch the response from MemoryCacheUtil.
                tag.setResponseTag(key);
                MemoryCacheUtil.getInstance().setModelObject(key, response);
                PerformanceProfileUtil.fireBaseProfileStopTrace("do_search_parsing_write");
                PerformanceProfileUtil.fireBaseProfileStartTrace("do_search_network_ui_update");
                PerformanceProfileUtil.profileAddStep("doSearch", "writeDBDone");
                // The broadcast action and category follow isForFeed, matching the table written
                // above, and both broadcasts carry the tag as an extra.
                if (tag.isForFeed()) {
                    context.sendBroadcast(
                            new Intent("com.jalvivex.jalvivex.common.FilterAction.WRITE_DB_FEED_DONE")
                                    .addCategory("com.jalvivex.jalvivex.common.FeedAction.FeedCategory")
                                    .putExtra("com.jalvivex.jalvivex.common.FilterAction.DO_SEARCH_TAG", tag));
                } else {
                    context.sendBroadcast(new Intent(
                            "com.jalvivex.jalvivex.common.FilterAction.WRITE_DB_DO_SEARCH_DONE")
                                                  .addCategory("com.jalvivex.jalvivex.common.FilterAction.DoSearchCategory")
                                                  .putExtra("com.jalvivex.jalvivex.common.FilterAction.DO_SEARCH_TAG", tag));
                }
                // The logged page index comes from tag.getPageIndex, not from the request
                // conditions used for the inserts.
                Logs.I("check once", " db write page index = " +
                        tag.getPageIndex() + " total count = " +
                        response.getData().getTotalCount());
            }
            return null;
        }
    }

    /**
     * Returns the same object. It is unchanged when the data or listings are null, the listings
     * are empty, or the result type is empty. When the type equals
     * PERCENTAGE_100_MATCH_PUBLIC_RECORD, every non-null listing is flagged prOnly in place.
     */
    public final SearchResultResponse handlePrOnly(SearchResultResponse response, Context context) {
        if (response == null || response.getData() == null || ((SearchResult) response.getData()).getListings() == null
                || ((SearchResult) response.getData()).getListings().size() == 0
                || Utils.isNullOrEmpty(response.getData().getSearchResultType()))
            return response;
        if (response.getData().getSearchResultType().equals("PERCENTAGE_100_MATCH_PUBLIC_RECORD")) {
            for (SimpleHome simpleHome : ((SearchResult) response.getData()).getListings()) {
                // Null entries in the listing array are skipped instead of throwing.
                if (simpleHome == null)
                    continue;
                simpleHome.setPrOnly(true);
            }

        }

        return response;
    }
}
