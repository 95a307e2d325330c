/*
 * Shows a list of sold homes passed in through the fragment arguments and keeps each row's
 * saved-home state in step with the server. onCreate reads the list and registers a fragment
 * result listener that adds or removes a home from favorites. onCreateView fills the count label
 * and builds the adapter, and onResume asks the server for favorite status. Server replies come
 * back through postResult by task id: a successful add or remove triggers another favorite reload,
 * and a changed favorite list is pushed into the adapter.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.HybridFeedAdapter
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.models.FavoriteListResult
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest
import com.jalvivex.jalvivex.response.FavoriteAddResponse
import com.jalvivex.jalvivex.response.FavoriteEnableResponse
import com.jalvivex.jalvivex.response.FavoriteListResponse
import com.jalvivex.jalvivex.response.SimpleResponse
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.TextViewWithFont
import com.jalvivex.jalvivex.widget.skeletonviews.VeilRecyclerFrameView
import will.android.library.Logs

class RecentlySoldHomesFragment : JalvivexFragment() {
    lateinit var rvSoldHomes: VeilRecyclerFrameView
    lateinit var back: ImageView
    lateinit var results: TextViewWithFont

    /**
     * Filled once from the arguments in onCreate and handed to the adapter; it stays empty if the
     * fragment has no arguments.
     */
    private var soldHomes: List<SimpleHome> = ArrayList()
    /**
     * Holds the last favorite list pushed to the adapter; it starts empty, so the first non-empty
     * server list always counts as a change.
     */
    private var favoriteHomes: ArrayList<SimpleHome> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Another screen can post a bundle with a "home" parcelable under this key to toggle that
        // home's favorite; a missing home is ignored and any exception is logged.
        setFragmentResultListener("addRemoveFavoriteSoldHomes") { _, bundle ->
            try {
                val favHome: SimpleHome? = bundle.getParcelable("home")
                if(favHome != null) addRemoveFavorite(favHome)
            } catch (e: Exception) { Logs.E("Jalvivex", "Error addRemoveFavoriteSoldHomes", e) }
        }
        baseActivity.hideNavigation()
        val bundle = this.arguments
        if (bundle != null) {
            val list = bundle.getParcelableArrayList<SimpleHome>("soldHomes")
            // Whenever arguments exist they must hold this list, or the !! throws; newInstance
            // always stores it.
            soldHomes = list!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val av = inflater.inflate(R.layout.fragment_recently_sold_homes, container, false)
        rvSoldHomes = av.findViewById(R.id.rv_sold_homes)
        rvSoldHomes.layoutManager = LinearLayoutManager(context)
        back = av.findViewById(R.id.btn_back)
        back.setOnClickListener {
            baseActivity.onBackPressed()
        }
        results = av.findViewById(R.id.tv_results)
        // Only counts above one get the plural: 3 homes give "3 Results", 1 gives "1 Result" and 0
        // gives "0 Result".
        results.text = soldHomes.size.toString() + if(soldHomes.size > 1) " Results" else " Result"
        // Called only after rvSoldHomes is assigned, because loadData reads its inner
        // recyclerView.
        loadData()
        return av
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.ScreenTrack(activity, resources.getString(R.string.screen_recently_sold_homes))
        // Runs on every resume, so favorites changed on another screen show when the user returns.
        reloadFavorites()
    }

    private fun reloadFavorites() {
        taskServer.getAllFavoriteStatus(JalvivexSession.getInstance(activity).uid)
    }

    fun loadData() {
        try {
            rvSoldHomes.recyclerView.let {
                // Keeps up to 50 offscreen row views, so scrolling back does not rebind them.
                it.setItemViewCacheSize(50)
                // The adapter gets the sold homes and this fragment; the other list arguments
                // start empty or null, and favorites are supplied later through updateFavorites.
                val adapter = HybridFeedAdapter(
                    1,
                    baseActivity,
                    soldHomes,
                    null,
                    null,
                    null,
                    emptyList(),
                    ArrayList(),
                    emptyList(),
                    ArrayList(),
                    ArrayList(),
                    this
                )
                adapter.notifyDataSetChanged()
                it.adapter = adapter
                it.isNestedScrollingEnabled = false
                // Removes the skeleton placeholder once the adapter is attached.
                rvSoldHomes.unVeil()
            }
        } catch (e: Exception) {
            Logs.E("Jalvivex", "Error loading sold homes", e)
        }
    }

    override fun <Result : Parcelable> postResult(taskId: Long?, resp: Result?) {
        super.postResult(taskId, resp)
        when (taskId) {
            20484L -> {
                val response: SimpleResponse<*> = resp as FavoriteListResponse
                if (response.status.code == 0) {
                    val favHomes: ArrayList<SimpleHome> = ArrayList()
                    // A null or empty list leaves favHomes empty, which clears every favorite in
                    // the adapter if any were set before.
                    if ((response.data as FavoriteListResult).list != null && (response.data as FavoriteListResult).list.isNotEmpty()) {
                        favHomes.addAll((response.data as FavoriteListResult).list)
                    }
                    // The id lists are compared in order, so the same ids in a new order, such as
                    // [7, 3] after [3, 7], still count as a change and refresh the adapter;
                    // identical lists skip the refresh.
                    val oldFavoriteHomes = favoriteHomes.map { it.id }
                    val newFavoriteHomes = favHomes.map { it.id }
                    if (oldFavoriteHomes != newFavoriteHomes) {
                        favoriteHomes = favHomes
                        try {
                            val itemAdapter = rvSoldHomes.recyclerView.adapter as HybridFeedAdapter
                            itemAdapter.updateFavorites(favoriteHomes)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            20483L -> {
                val response: SimpleResponse<*> = resp as FavoriteEnableResponse
                // After a successful removal the favorites are fetched again rather than edited
                // locally.
                if (response.status.code == 0) {
                    reloadFavorites()
                    Utils.showCustomToastMessage(context, R.drawable.ic_circle_done, getString(R.string.removed_from_saved_homes), 0)
                }
            }
            20481L -> {
                val response: SimpleResponse<*> = resp as FavoriteAddResponse
                if (response.status.code == 0) {
                    reloadFavorites()
                    Utils.showCustomToastMessage(context, R.drawable.ic_circle_done, getString(R.string.added_to_saved_homes), 0)
                }
            }
        }
    }

    private fun addRemoveFavorite(home: SimpleHome) {
        // The home's current state picks the call: a favorite is removed through enableFavorite
        // with a 0 flag, and any other home is added with an empty note; the home object travels
        // with each request.
        if (home.isFavorite) {
            taskServer.enableFavorite(RemoveFavoriteRequest(home.getPropertyId(), 0, JalvivexSession.getInstance(activity).uid, home.id), home)
        } else {
            val request = FavoriteAndNoteRequest(home.getPropertyId(), "", JalvivexSession.getInstance(activity).uid, home.id)
            taskServer.addFavorite(request, home)
        }
    }

    companion object {
        /**
         * Stores the list under "soldHomes", the key that onCreate reads back.
         */
        fun newInstance(soldHomes: ArrayList<SimpleHome>): RecentlySoldHomesFragment {
            val instance = RecentlySoldHomesFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("soldHomes", soldHomes)
            instance.arguments = bundle
            return instance
        }
    }
}
