/*
 * Shows a bottom sheet with a property's address and thumbnail above a list of installed apps that
 * accept plain-text shares, filtered and ordered by packagesToList. onCreateView binds the views
 * and loads the image. onViewCreated then queries the package manager, fills availableApps, passes
 * it to the adapter and attaches the adapter to the list. Choosing an app or the more button
 * passes dppObject to DppHelper.ShareHome and closes the sheet; the sheet also closes whenever the
 * fragment pauses.
 */
package com.jalvivex.jalvivex.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.models.DppObject
import com.squareup.picasso.Picasso

class ShareBottomSheetDialogFragment(private val dppObject: DppObject) :
    BottomSheetDialogFragment() {

    private lateinit var rvApps: RecyclerView
    private lateinit var homeAddress: TextView
    private lateinit var homeImage: ImageView
    private lateinit var moreButton: LinearLayout
    private lateinit var sendIntent: Intent

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.layout_share_dialog, container, false)
        rvApps = view.findViewById(R.id.rv_apps)
        homeAddress = view.findViewById(R.id.home_address)
        homeImage = view.findViewById(R.id.home_image)
        moreButton = view.findViewById(R.id.more_button)
        moreButton.setOnClickListener {
            onMoreClicked()
        }
        homeAddress.text = dppObject.fullAddress
        // Only a non-empty path that does not end in "svg" is loaded from the network; an empty,
        // null or svg path shows the bundled default image instead.
        if (!dppObject.tnImgPath.isNullOrEmpty() && !dppObject.tnImgPath?.endsWith("svg")!!) {
            Picasso.get().load(Utils.convertUrlScheme(dppObject.tnImgPath))
                .noPlaceholder()
                .noFade()
                .into(homeImage)
        } else {
            Picasso.get().load(R.drawable.default_img)
                .into(homeImage)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // BottomSheetBehavior.from needs the sheet container that wraps this view, so the behavior
        // is looked up on the parent; its transparent background lets the layout's own background
        // show.
        val parent = requireView().parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        val behavior = BottomSheetBehavior.from(parent)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed set, dragging the sheet down hides it instead of leaving it at a
        // partial height.
        behavior.skipCollapsed = true
        behavior.isDraggable = true
    }

    override fun onPause() {
        super.onPause()
        this.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
        setupRecycler()
    }

    val availableApps = mutableListOf<AppToShare>()
    /**
     * The adapter is built when the fragment is constructed, so loadData can fill it before
     * setupRecycler attaches it to rvApps; each tap goes to onItemClicked.
     */
    val adapter = ShareAppAdapter {
        onItemClicked(it)
    }

    fun setupRecycler() {
        rvApps.adapter = adapter
    }

    private fun loadData() {
        val requireActivity = requireActivity()
        sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
        }

        requireActivity.packageManager.run {
            // MATCH_ALL asks for every activity that handles ACTION_SEND with text/plain, and one
            // package can appear more than once if it has several such activities.
            val resolveInfoList = queryIntentActivities(sendIntent, PackageManager.MATCH_ALL)
            val filteredAppsList = resolveInfoList.filter {
                // An activity is kept if its package name contains any entry, ignoring case; for
                // example, "com.whatsapp" matches "whatsapp".
                packagesToList.any { ext ->
                    it.activityInfo.packageName.contains(
                        ext,
                        ignoreCase = true
                    )
                }
            }
            // Order the apps by the position of their match in packagesToList
            filteredAppsList.sortedWith { s, t ->
                val a = packagesToList.indexOfFirst { str ->
                    s.activityInfo.packageName.contains(str, ignoreCase = true)
                }
                val b = packagesToList.indexOfFirst { str ->
                    t.activityInfo.packageName.contains(str, ignoreCase = true)
                }
                // Every kept app matches at least one entry, so both indices are zero or more. A
                // "facebook" match (index 1) sorts before "com.whatsapp" (index 4), and apps with
                // equal indices keep the package manager's order.
                a.compareTo(b)
            }.forEach {
                availableApps.add(
                    AppToShare(
                        name = it.loadLabel(requireActivity.packageManager).toString(),
                        icon = it.loadIcon(requireActivity.packageManager),
                        packageName = it.activityInfo.packageName
                    )
                )
            }

            adapter.addItems(availableApps)
        }
    }

    fun onItemClicked(app: AppToShare) {
        // The chosen app's package name goes with the property so that the share can go to that
        // app.
        DppHelper.ShareHome(activity, dppObject, app.packageName)
        this.dismiss()
    }

    fun onMoreClicked() {
        // Passes null instead of a package name, so no single app is named.
        DppHelper.ShareHome(activity, dppObject, null)
        this.dismiss()
    }

    companion object {
        /**
         * The entries are matched as case-insensitive substrings of package names, and their order
         * sets the order of the list.
         */
        @JvmField
        val packagesToList = arrayOf(
            "messaging",
            "facebook",
            "instagram",
            "twitter",
            "whatsapp",
            "telegram",
            "android.gm",
            "Slack",
            "microsoft.teams",
            "android.talk"
        )
    }
}
