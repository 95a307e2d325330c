/*
 * Keeps five title and home-list slots and maps each ReelsType to a slot through its ordinal.
 * mountRectangleList turns the slots into the shown order, checking each list against the
 * viewed-reels cache that JalvivexSession keeps under the slot's title, and notifies only when
 * that order changes. Binding shows the slot title and the thumbnail of its last home. A tap adds
 * HybridFeedReelsPlayerFragment over the main content holder with that slot's homes, title and the
 * two render flags.
 */
package com.jalvivex.jalvivex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.fragment.HybridFeedReelsPlayerFragment
import com.jalvivex.jalvivex.fragment.ReelsType
import com.jalvivex.jalvivex.models.SimpleHome
import com.squareup.picasso.Picasso

import will.android.library.view.ActivityCampt

/**
 * The reels strip of the hybrid feed: one rectangle per saved search that has homes, unwatched
 * ones first. A tap opens the reels player on that list, resuming at the first unwatched home.
 */
class HybridFeedReelsRectangleAdapter(val context: BaseActivity,
                                      var savedSearch1Title: String, var savedSearch1Items: List<SimpleHome>,
                                      var savedSearch2Title: String, var savedSearch2Items: List<SimpleHome>,
                                      var savedSearch3Title: String, var savedSearch3Items: List<SimpleHome>,
                                      var savedSearch4Title: String, var savedSearch4Items: List<SimpleHome>,
                                      var savedSearch5Title: String, var savedSearch5Items: List<SimpleHome>,
                                      var useAlternativeRender: Boolean,
                                      var enableReelsVideos: Boolean
                                      ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so nothing shows until mountRectangleList runs.
     */
    var items: List<ReelsType> = emptyList()

    /**
     * Indexes a five-entry list by ordinal, so every ReelsType used needs an ordinal from 0 to 4.
     * Example: ordinal 2 reads savedSearch3Title. The list is built on each call, so reassigned
     * slot vars are seen.
     */
    fun titleOf(type: ReelsType) = listOf(savedSearch1Title, savedSearch2Title, savedSearch3Title, savedSearch4Title, savedSearch5Title)[type.ordinal]

    fun itemsOf(type: ReelsType) = listOf(savedSearch1Items, savedSearch2Items, savedSearch3Items, savedSearch4Items, savedSearch5Items)[type.ordinal]

    /**
     * Rebuilds items from the lists and the viewed cache; called again when the player closes.
     */
    fun mountRectangleList() {
        // Types with an empty list get no rectangle. partition keeps declaration order within the
        // unread group and within the read group.
        val withHomes = ReelsType.values().filter { itemsOf(it).isNotEmpty() }
        val (unread, read) = withHomes.partition { haveUnreadItems(it) }
        // List equality compares contents, so an unchanged order skips the full redraw.
        if (items != unread + read) {
            items = unread + read
            notifyDataSetChanged()
        }
    }

    fun haveUnreadItems(type: ReelsType): Boolean {
        // The cache is keyed by title, so two slots with the same title share watched state.
        val cache = JalvivexSession.getInstance(context).getViewedReelsCache(titleOf(type))
        // A type stays unread while any home's propertyId is missing from the cache; once all are
        // watched it moves behind the unread types.
        return itemsOf(type).any { !cache.items.contains(it.propertyId) }
    }

    class ViewHolderReelsRectangle(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val picture = itemView.findViewById<ImageView>(R.id.reels_rectangle_picture)
        val text = itemView.findViewById<TextView>(R.id.reels_rectangle_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolderReelsRectangle(LayoutInflater.from(context).inflate(R.layout.hybridfeed_reels_rectangle, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder creates only this holder type, so the cast holds.
        holder as ViewHolderReelsRectangle
        val type = items[position]
        holder.text.text = titleOf(type)
        try {
            // last() throws on an empty list, and the catch then shows default_img. Exceptions
            // thrown while starting the load also land there.
            Picasso.get().load(Utils.convertUrlScheme(itemsOf(type).last().tnImgPath)).noPlaceholder().into(holder.picture)
        } catch (exc: Exception) { holder.picture.setImageResource(R.drawable.default_img) }

        holder.itemView.setOnClickListener {
            // The player is added rather than replaced, so the strip's screen stays underneath it.
            context.supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slider_to_up_enter, R.anim.slider_to_up_exit, 0, 0)
                    .add(
                            ActivityCampt.MAIN_CONTENT_HOLDER_ID,
                            HybridFeedReelsPlayerFragment.newInstance(itemsOf(type), titleOf(type), useAlternativeRender, enableReelsVideos, true),
                            HybridFeedReelsPlayerFragment::class.simpleName
                    )
                    .commit()
        }
    }
}
