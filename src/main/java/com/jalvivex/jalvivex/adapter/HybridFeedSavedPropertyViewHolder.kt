/*
 * Binds one saved-home row with a thumbnail, price, address, a beds/baths/sqft summary and two tap
 * targets. Tapping the favorite icon does not change any favorite here: it shows a spinner and
 * posts a fragment result keyed "addRemoveFavoriteHybridFeed" that carries the home, for whatever
 * listener the activity's fragment manager holds. Tapping the content pushes a DppFragment for the
 * home's path and property id.
 */
package com.jalvivex.jalvivex.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.SearchActivityType
import com.jalvivex.jalvivex.fragment.DppFragment
import com.jalvivex.jalvivex.models.SimpleHome
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import java.text.NumberFormat
import java.util.Locale
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class HybridFeedSavedPropertyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val radius = 5
    var margin = 0
    /**
     * All three image branches share this transformation, which uses radius 5 and zero margin.
     */
    val transformation = RoundedCornersTransformation(radius, margin)

    var tvPrice = itemView.findViewById<TextView>(R.id.home_value)
    var tvHomeAddress = itemView.findViewById<TextView>(R.id.home_address)
    var tvHomeInfo = itemView.findViewById<TextView>(R.id.home_info)
    var homeImage = itemView.findViewById<ImageView>(R.id.home_photo)
    var content = itemView.findViewById<RelativeLayout>(R.id.home_content)
    var separator = itemView.findViewById<View>(R.id.separator)
    var favoriteButton = itemView.findViewById<ImageView>(R.id.phone_favorite)
    var favoriteLoading = itemView.findViewById<ProgressBar>(R.id.favorite_loading)


    fun fill(context: BaseActivity, home: SimpleHome, lastItem: Boolean) {
        // SavedHomesAdapter passes position == itemCount - 1, so only the last row drops its
        // separator.
        separator.visibility = if (lastItem) View.GONE else View.VISIBLE
        // The spinner is hidden on every bind, so a rebind after the favorite result is handled
        // clears it.
        favoriteLoading.visibility = View.GONE
        favoriteButton.setOnClickListener {
            favoriteButton.setImageResource(R.drawable.ic_dpp_favorite_empty)
            favoriteLoading.visibility = View.VISIBLE
            // The icon is set to empty and the spinner is shown before the result is posted, so
            // the row shows progress at once.
            context.supportFragmentManager.setFragmentResult(
                "addRemoveFavoriteHybridFeed",bundleOf("home" to home)
            )
        }
        // A null or empty thumbnail path loads the bundled default image, resized to 80x80 and
        // center cropped like the other branches.
        val requestCreator: RequestCreator = if (home.tnImgPath.isNullOrEmpty()) {
            Picasso.get().load(R.drawable.default_img).resize(80, 80).centerCrop().transform(transformation)
        } else if (!home.tnImgPath!!.endsWith("svg")) {
            Picasso.get().load(Utils.convertUrlScheme(home.tnImgPath)).resize(80, 80).centerCrop()
                .transform(transformation)
        } else {
            Picasso.get().load(R.drawable.default_img).resize(80, 80).centerCrop().transform(transformation)
        }
        requestCreator.into(homeImage)
        tvHomeAddress.text = home.address
        try {
            val price = when {
                home.closePrice?.toString().isNullOrBlank() || home.closePrice!!.toDouble().toInt() == 0 -> {
                    home.listPrice
                    when {
                        "${home.listPrice}".isNullOrBlank() || "${home.listPrice}".toDouble().toInt() == 0 -> {
                            ""
                        }
                        else -> {
                            Utils.getUnitPriceWithDollar(
                                "${home.listPrice}".toDouble().toInt().toString()
                            )
                        }
                    }
                }
                else -> {
                    Utils.getUnitPriceWithDollar(
                        home.closePrice!!.toDouble().toInt().toString()
                    )
                }
            }
            tvPrice.text = price
        } catch (e: Exception) {
        }
        // A bedroom count of "3" gives "3 Bd"; a blank value or "0" shows a dash.
        val beds = (if (!home.bed.isNullOrBlank() && "0" != home.bed) home.bed + " Bd" else "— Bd")

        val baths = (if (!home.bath.isNullOrBlank() && "0" != home.bath) {
            var bath = home.bath!!
            // A trailing ".0" is removed, so "2.0" reads "2 Ba" while "2.5" is kept. The "  |  "
            // prefix is added only when a value exists, so a missing bath count follows the beds
            // text directly as "— Ba".
            if (bath.endsWith(".0")) {
                bath = bath.substring(0, bath.length - 2)
            }
            "  |  $bath Ba"
        } else "— Ba")
        // sqftTotal is parsed with toInt and grouped in US format, so "1850" becomes "  |  1,850
        // Sqft". This parse sits outside the try above.
        val sqft =
            (if (home.sqftTotal != null && 0 < home.sqftTotal!!.length && "0" != home.sqftTotal)
                "  |  " + NumberFormat.getInstance(Locale.US).format(home.sqftTotal!!.toInt()) + " Sqft" else "— Sqft")

        val homeInfo = "$beds$baths$sqft"
        tvHomeInfo.text = homeInfo
        // The detail fragment is opened with SearchActivityType.NONE and pushed under its own
        // dppTag.
        content.setOnClickListener {
            val intentDPP = DppFragment.newInstance(
                context,
                home.path,
                home.propertyId,
                SearchActivityType.NONE,
            )
            context.PushFragment(
                intentDPP,
                intentDPP.dppTag
            )
        }

    }
}
