/*
 * Shows one linked mortgage: balance, equity, origination date, original amount, interest rate and
 * term, plus a circular indicator filled by equity's share of equity plus balance. newInstance
 * packs the property id, the mortgage and an equity string into the arguments, and onCreate
 * unpacks them. onCreateView inflates the view only once, binds the views, sets up the host
 * activity's bars and title, then calls loadMortgageData. The edit button sets a flag and goes
 * back. When the fragment is destroyed with that flag set, it posts an empty "clickedEditMortgage"
 * fragment result for whichever fragment listens on that key.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.circularprogressindicator.CircularProgressIndicator
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.response.Mortgage
import com.jalvivex.jalvivex.widget.TextViewWithFont
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HomeLinkedMortgageFragment : JalvivexFragment() {

    companion object {
        fun newInstance(propertyUUID: String, mortgage: Mortgage, equity: String): HomeLinkedMortgageFragment {
            val fragment = HomeLinkedMortgageFragment()
            val bundle = Bundle()
            bundle.putString("propertyUUID", propertyUUID)
            bundle.putParcelable("mortgage", mortgage)
            bundle.putString("equity", equity)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var equityChart: CircularProgressIndicator
    private lateinit var tvLoanBalance: TextViewWithFont
    private lateinit var tvLoanEquity: TextViewWithFont
    private lateinit var tvOriginationDate: TextViewWithFont
    private lateinit var tvLoanAmount: TextViewWithFont
    private lateinit var tvInterestRate: TextViewWithFont
    private lateinit var tvLoanTerm: TextViewWithFont
    private lateinit var btnEditMortgage: TextViewWithFont
    /**
     * The view is kept across view recreation, because onCreateView inflates only while this is
     * null. A fragment coming back from the back stack reuses these views and does not reload data
     * or reset the action bar and title.
     */
    private var rootView: View? = null
    private var propertyUUID: String? = null
    private var mortgage: Mortgage? = null
    private var equity: String? = null
    /**
     * Set only by the edit button, and read in onDestroy to decide whether the result is posted.
     */
    var clickedEditMortgage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            propertyUUID = it.getString("propertyUUID")
            mortgage = it.getParcelable("mortgage")
            equity = it.getString("equity")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_linked_mortgage, container, false)
            equityChart = rootView!!.findViewById(R.id.equity_chart)
            tvLoanBalance = rootView!!.findViewById(R.id.tv_loan_balance)
            tvLoanEquity = rootView!!.findViewById(R.id.tv_loan_equity)
            tvOriginationDate = rootView!!.findViewById(R.id.tv_origination_date)
            tvLoanAmount = rootView!!.findViewById(R.id.tv_loan_amount)
            tvInterestRate = rootView!!.findViewById(R.id.tv_interest_rate)
            tvLoanTerm = rootView!!.findViewById(R.id.tv_loan_term)
            btnEditMortgage = rootView!!.findViewById(R.id.btn_edit_mortgage)
            btnEditMortgage.setOnClickListener {
                clickedEditMortgage = true
                // This only pops the fragment; the result itself is sent later from onDestroy.
                baseActivity.onBackPressed()
            }
            baseActivity.hideNavigation()
            baseActivity.supportActionBar!!.show()
            baseActivity.setTitle(R.string.home_equity)
            baseActivity.showBack()
            loadMortgageData()
        }
        return rootView
    }

    fun loadMortgageData() {
        if (mortgage != null) {
            // Load mortgage data
            val loanBalance = mortgage!!.loanBalance.toString().toDouble()
            val loanAmount = mortgage!!.loanAmount.toString().toDouble()
            // The equity argument must be present whenever a mortgage is, or this dereference
            // throws.
            val loanEquity = equity!!.toDouble()

            equityChart.setProgressStrokeCap(1)
            // The maximum progress displayed by this indicator.
            equityChart.setMaxProgress(loanEquity + loanBalance)
            equityChart.setCurrentProgress(loanEquity)
            // Cents are cut off, not rounded: a balance of 1234.99 becomes "1234" before dollar
            // formatting.
            tvLoanBalance.text = Utils.getPriceWithDollar(loanBalance.toString().substringBefore("."))
            tvLoanEquity.text = Utils.getPriceWithDollar(equity!!.substringBefore("."))
            //date
            val date: Date
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // The stored date must begin in yyyy-MM-dd form, or parse throws a ParseException. For
            // example, "2019-03-15" is shown as "03/15/2019".
            date = sdf.parse(mortgage!!.loanOriginationDate.toString())
            val sdfAfter = SimpleDateFormat("MM/dd/yyyy")
            val dateString = sdfAfter.format(date)
            tvOriginationDate.text = dateString
            tvLoanAmount.text = Utils.getPriceWithDollar(loanAmount.toString().substringBefore("."))
            //interest rate
            val format = NumberFormat.getPercentInstance(Locale.US)
            format.maximumFractionDigits = 3
            format.maximumIntegerDigits = 2
            var interestRate = mortgage!!.loanInterestRate.toString().toDouble()
            // The rate arrives as a percent, and the percent formatter expects a fraction. For
            // example, 3.875 becomes 0.03875 and is shown as "3.875%", while 4.12345 is rounded to
            // three fraction digits, "4.123%".
            interestRate /= 100
            var result = format.format(interestRate)
            tvInterestRate.text = result
            // A term of 30 is shown as "30 years fixed".
            tvLoanTerm.text = "${mortgage!!.loanTermLength} years fixed"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (clickedEditMortgage)
            // The empty bundle carries no data; the key alone signals that editing was requested.
            setFragmentResult("clickedEditMortgage", bundleOf())
    }
}
