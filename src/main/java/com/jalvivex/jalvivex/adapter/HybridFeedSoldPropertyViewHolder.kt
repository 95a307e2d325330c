/*
 * Binds one sold-home row of a feed list each time fill is called. It loads an 80x80 rounded
 * thumbnail through Picasso, or the default drawable when the path is missing, empty or ends in
 * "svg", and shows an uppercase sold label. The price uses the close price and falls back to the
 * list price, and a bed, bath and square-foot summary follows. The row separator is hidden for the
 * last row. Tapping the content pushes a DppFragment for the home, and one rounded-corner
 * transformation built per holder is shared by every image load.
 */
package com.jalvivex.jalvivex.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.SearchActivityType
import com.jalvivex.jalvivex.fragment.DppFragment
import com.jalvivex.jalvivex.models.SimpleHome
import com.squareup.picasso.Picasso

import java.text.NumberFormat
import java.util.Locale

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class HybridFeedSoldPropertyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvPrice: TextView = itemView.findViewById(R.id.home_value)
    var tvSoldDays: TextView = itemView.findViewById(R.id.sold_holder)
    var tvHomeInfo: TextView = itemView.findViewById(R.id.home_info)
    var homeImage: ImageView = itemView.findViewById(R.id.home_photo)
    var content: LinearLayout = itemView.findViewById(R.id.home_content)
    var separator: View = itemView.findViewById(R.id.separator)

    /**
     * The corner radius of 5 and margin of 0 are given to the single transformation below, which
     * is reused for every image this holder loads.
     */
    private val radius = 5
    private var margin = 0
    private val transformation = RoundedCornersTransformation(radius, margin)

    fun fill(activity: BaseActivity, home: SimpleHome, isLast: Boolean) {
        separator.setVisibility(if (isLast) View.GONE else View.VISIBLE)

        if (home.tnImgPath != null && home.tnImgPath!!.isNotEmpty()) {
            // Paths ending in "svg" are not loaded and get the default image, with the same size,
            // crop and corners as a real thumbnail.
            if (home.tnImgPath?.endsWith("svg") == false){
                Picasso.get()
                    .load(Utils.convertUrlScheme(home.tnImgPath))
                    .resize(80, 80)
                    .centerCrop()
                    .transform(transformation)
                    .into(homeImage)
            } else {
                Picasso.get()
                    .load(R.drawable.default_img)
                    .resize(80, 80)
                    .centerCrop()
                    .transform(transformation)
                    .into(homeImage)
            }
        } else {
            Picasso.get()
                .load(R.drawable.default_img)
                .resize(80, 80)
                .centerCrop()
                .transform(transformation)
                .into(homeImage)
        }

        // Locale.ROOT keeps the uppercasing the same on every device locale, so a label "3 days
        // ago" becomes "SOLD 3 DAYS AGO".
        tvSoldDays.text = ("SOLD " + home.soldDaysAgoLabel).uppercase(Locale.ROOT)

        try {
            val closePrice = home.closePrice
            if (closePrice != null && closePrice.toString().isNotBlank() && closePrice.toString().toDouble().toInt() != 0) {
                tvPrice.text = Utils.getUnitPriceWithDollar(closePrice.toString().toDouble().toInt().toString())
            } else if (home.listPrice.toString().isNotBlank() && home.listPrice.toString().toDouble().toInt() != 0) {
                tvPrice.text = Utils.getUnitPriceWithDollar(home.listPrice.toString().toDouble().toInt().toString())
            } else {
                // Neither price is usable, so the price is cleared rather than left from an
                // earlier bind.
                tvPrice.text = ""
            }
        } catch (e: Exception) {
            // An unparsable price leaves the price text unchanged
        }

        val homeInfo = buildString {
            if (!home.bed.isNullOrBlank() && home.bed != "0") {
                append(home.bed).append(" Bd")
            }

            if (!home.bath.isNullOrBlank() && home.bath != "0") {
                // A trailing ".0" is cut, so "2.0" shows as "2 Ba" while "2.5" stays "2.5 Ba".
                val baths = if (home.bath!!.endsWith(".0")) home.bath!!.substring(0, home.bath!!.length - 2) else home.bath
                append("  |  ").append(baths).append(" Ba")
            }

            // The bath and size parts are each preceded by the "  |  " separator, giving for
            // example "3 Bd  |  2 Ba  |  1,500 Sqft".
            if (!home.sqftTotal.isNullOrEmpty() && home.sqftTotal != "0") {
                append("  |  ")
                // The US number format adds grouping commas, so "1500" shows as "1,500".
                append(NumberFormat.getInstance(Locale.US).format(home.sqftTotal!!.toInt()))
                append(" Sqft")
            }
        }

        tvHomeInfo.text = homeInfo

        // The listener is set again on every fill, so it always captures the home of the current
        // bind. The new DppFragment is pushed under its own dppTag.
        content.setOnClickListener {
            val dppFragment = DppFragment.newInstance(activity, home.path, home.propertyId, SearchActivityType.NONE)
            activity.PushFragment(dppFragment, dppFragment.dppTag)
        }
    }
}
