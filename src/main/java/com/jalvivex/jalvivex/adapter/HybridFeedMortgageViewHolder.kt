/*
 * Binds the mortgage card for one selected home in the hybrid feed. The card shows either the loan
 * balance against equity with a ring chart, or a prompt to link a mortgage. fill picks the branch
 * by whether the home has a mortgage, sets the visibility of both content blocks, and installs
 * click handlers that open a detail or link fragment. Any exception while binding is logged and
 * hides the card.
 */
package com.jalvivex.jalvivex.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.circularprogressindicator.CircularProgressIndicator
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.fragment.HomeLinkMortgageFragment
import com.jalvivex.jalvivex.fragment.HomeLinkedMortgageFragment
import com.jalvivex.jalvivex.response.DataItem
import will.android.library.Logs
import will.android.library.view.ActivityCampt

class HybridFeedMortgageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mortgageContainer: LinearLayout = itemView.findViewById(R.id.mortgage_container)
    val mortgageLinkedContainer: LinearLayout = itemView.findViewById(R.id.mortgage_linked_content)
    val linkMortgageContainer: LinearLayout = itemView.findViewById(R.id.link_mortgage_content)
    val homeEquity: TextView = itemView.findViewById(R.id.home_equity)
    val loanBalance: TextView = itemView.findViewById(R.id.loan_balance)
    val equityChart: CircularProgressIndicator = itemView.findViewById(R.id.equity_chart)
    val btnLinkMortgage: TextView = itemView.findViewById(R.id.btn_link_mortgage)
    val extraPadding: View = itemView.findViewById(R.id.extra_padding)
    val address: TextView = itemView.findViewById(R.id.address)

    fun fill(context: BaseActivity, currentSelectedHome: DataItem) {
        try {
            extraPadding.visibility = View.VISIBLE
            address.text = "for " + currentSelectedHome.streetAddress
            address.visibility = View.VISIBLE
            if (currentSelectedHome.mortgage != null) {
                // Both amounts go through their string form to Double, so text that isn't a number
                // throws and lands in the catch below.
                val currentMortgageBalance = currentSelectedHome.mortgage!!.loanBalance.toString().toDouble()
                val currentHomeEquity = currentSelectedHome.equity.toString().toDouble()

                equityChart.setProgressStrokeCap(1)
                // The ring's maximum is balance plus equity and its progress is equity, so it
                // shows the equity share: balance 300000 and equity 100000 fill 100000 of 400000,
                // a quarter.
                equityChart.setMaxProgress(currentMortgageBalance + currentHomeEquity)
                equityChart.setCurrentProgress(currentHomeEquity)

                // substringBefore cuts at the decimal point in the Double's text, so only whole
                // dollars are formatted: 1234.56 becomes 1234.
                loanBalance.text = Utils.getPriceWithDollar(currentMortgageBalance.toString().substringBefore("."))
                homeEquity.text = Utils.getPriceWithDollar(currentHomeEquity.toString().substringBefore("."))
                // Each branch sets both blocks because a recycled holder may still be showing the
                // other state.
                linkMortgageContainer.visibility = View.GONE
                mortgageLinkedContainer.visibility = View.VISIBLE

                // Mortgage is read again at click time, so the tap does nothing if it is null by
                // then.
                mortgageContainer.setOnClickListener {
                    (currentSelectedHome.mortgage)?.let { mortgage ->
                        val equity = currentSelectedHome.equity
                        // This branch builds its own transaction instead of using PushFragment. It
                        // replaces the main content holder and adds a back-stack entry named after
                        // the fragment class, and it passes equity as its string form.
                        context.supportFragmentManager.beginTransaction().addToBackStack(
                            HomeLinkedMortgageFragment::class.simpleName).replace(
                            ActivityCampt.MAIN_CONTENT_HOLDER_ID,
                            HomeLinkedMortgageFragment.newInstance(
                                propertyUUID = currentSelectedHome.uuid,
                                mortgage = mortgage,
                                equity = equity.toString()
                            ),
                            HomeLinkedMortgageFragment::class.simpleName
                        ).commit()
                    }
                }
            } else {
                linkMortgageContainer.visibility = View.VISIBLE
                mortgageLinkedContainer.visibility = View.GONE

                // One listener serves both the button and the whole card, and either opens the
                // link screen for this property with no mortgage.
                val onMortgageClickListener = View.OnClickListener {
                    context.PushFragment(
                        HomeLinkMortgageFragment.newInstance(
                            propertyUUID = currentSelectedHome.uuid,
                            mortgage = null
                        ), HomeLinkMortgageFragment::class.simpleName)
                }

                btnLinkMortgage.setOnClickListener(onMortgageClickListener)
                mortgageContainer.setOnClickListener(onMortgageClickListener)
            }
        } catch (e: Exception) {
            Logs.E("Mortgage", "Error reloading mortgage data", e)
            mortgageContainer.visibility = View.GONE
        }
    }
}
