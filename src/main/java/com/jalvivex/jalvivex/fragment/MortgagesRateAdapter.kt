/*
 * Feeds a RecyclerView with mortgage rate cards, or with one placeholder row when the list is
 * empty. getItemCount and getItemViewType work together: an empty list gives a count of 1 and type
 * EMPTY_VIEW, and a non-empty list gives one row per rate, each with the default type.
 * onCreateViewHolder picks the layout from that type. onBindViewHolder fills the rate text and
 * attaches click handlers that open a WebViewFragment through the host fragment's baseActivity and
 * start its progress indicator. arrayList is read again on every bind, so the rows reflect the
 * list's current contents.
 */
package com.jalvivex.jalvivex.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.models.MortgagesRate
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.squareup.picasso.Picasso

import java.util.ArrayList

import kotlin.math.roundToInt

class MortgagesRateAdapter(var fragment: JalvivexFragment, var arrayList: ArrayList<MortgagesRate>,var splitName:String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This value must differ from 0, the default type that super.getItemViewType returns for rate
     * rows.
     */
    private val EMPTY_VIEW = 1

    inner class ViewHolderMortgage(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mortgageRatesHolder: LinearLayout = itemView.findViewById<View>(R.id.dpp_mortgage_rates_holder) as LinearLayout
        var estpayment: TextView = itemView.findViewById<View>(R.id.dpp_mortgage_estpayment) as TextView
        var month: TextView = itemView.findViewById<View>(R.id.dpp_mortgage_month) as TextView
        var fees: TextView = itemView.findViewById<View>(R.id.dpp_mortgage_fees) as TextView
        var rate: TextView = itemView.findViewById<View>(R.id.dpp_mortgage_rate) as TextView
        var nlms: TextView = itemView.findViewById<View>(R.id.dpp_mortgage_nlms) as TextView
        var logo: ImageView = itemView.findViewById<View>(R.id.dpp_mortgage_lender_logo) as ImageView
        var apply: ButtonWithFont = itemView.findViewById<View>(R.id.dpp_mortgage_apply) as ButtonWithFont

    }

    inner class ViewHolderEmpty(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var noRates: TextView = itemView.findViewById<View>(R.id.no_rates_match) as TextView
        var localLender: TextView = itemView.findViewById<View>(R.id.connected_to_local_lender) as TextView
        var preApprove: TextView = itemView.findViewById<View>(R.id.preapproved_now) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val mortgageRates: RecyclerView.ViewHolder

        // Every type other than EMPTY_VIEW gets the rate card layout.
        if (viewType == EMPTY_VIEW) {
            val view = LayoutInflater.from(fragment.context).inflate(R.layout.mortgage_layout_empty, parent, false)
            mortgageRates = ViewHolderEmpty(view)
        } else {
            val view = LayoutInflater.from(fragment.context).inflate(R.layout.mortgage_layout_for_mortgage_rates_screen, parent, false)
            mortgageRates = ViewHolderMortgage(view)

        }
        return mortgageRates
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The row is located by bindingAdapterPosition rather than the position argument, and that
        // value indexes arrayList directly.
        val pos = holder.bindingAdapterPosition
        // The type is computed again from the current list, and the holder is cast to match it.
        if (getItemViewType(pos) == EMPTY_VIEW) {
            (holder as ViewHolderEmpty).localLender.setOnClickListener {
                // Tapping the placeholder's lender link opens a fixed preapproval page in the web
                // view.
                fragment.baseActivity.PushFragment(WebViewFragment.newInstance("https://www.homesite.example/preapproval/?utm_campaign=Mortgage_Rates", null), null)
            }

        } else {
            // estpayment is a string that is parsed and rounded. For example, "1234.56" becomes
            // 1235, then getPriceWithDollar("1235") + "/Mo". If parsing throws, the exception is
            // swallowed and the field's text is left unchanged.
            try {
                (holder as ViewHolderMortgage).estpayment.text =
                    Utils.getPriceWithDollar(arrayList[pos].estpayment.toDouble().roundToInt().toString()) + "/Mo"
            } catch (e: Exception) {
            }

            (holder as ViewHolderMortgage).month.text = arrayList[pos].apr + "% APR"
            holder.fees.text = Utils.getPriceWithDollar(arrayList[pos].fees) + " Initial Fee"
            // For example, rate "6.5" and discpoints "0.25" give "6.5% at 0.25 Pts".
            holder.rate.text = arrayList[pos].rate + "% at " + arrayList[pos].discpoints + " Pts"
            holder.nlms.text = "NMLS ID " + arrayList[pos].nmls
            Picasso.get().load(Utils.convertUrlScheme(arrayList[pos].logo)).into(holder.logo)

            // cpc is read once at bind time, so both listeners below open the same link for this
            // row.
            val cpc = arrayList[pos].cpc

            // A tap on the whole card pushes the web view first and then sends the card-selected
            // event.
            holder.mortgageRatesHolder.setOnClickListener {

                fragment.baseActivity
                    .PushFragment(WebViewFragment.newInstance(cpc, null), null)
                fragment.startProgress()
                AnalyticsHelper.EventButtonEngagedTrack(
                    fragment.activity,
                    fragment.resources.getString(R.string.track_mortgage_card_selected),
                    null
                )
            }
            // The apply button sends its event first and then pushes the same link.
            holder.apply.setOnClickListener {
                AnalyticsHelper.EventButtonEngagedTrack(
                    fragment.activity,
                    fragment.resources.getString(R.string.track_mortgage_apply),
                    null
                )

                fragment.baseActivity
                    .PushFragment(WebViewFragment.newInstance(cpc, null), null)
                fragment.startProgress()

            }

        }
    }

    /**
     * For example, three rates give a count of 3, and zero rates give a count of 1.
     */
    override fun getItemCount(): Int {
        // An empty list still shows one placeholder row
        var count = 1
        if (arrayList.size > 0) {
            count = arrayList.size
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        // When the list is empty, every position gets the placeholder type, which matches the
        // single row counted by getItemCount.
        return if (arrayList.size == 0) EMPTY_VIEW else super.getItemViewType(position)
    }


}
