/*
 * Shows a bottom-sheet dialog for choosing a price range with a slider whose positions are integer
 * keys into a price table. It picks the sale or rent table from the session's search condition.
 * Then it places the slider at the stored prices and keeps the two labels in step while dragging.
 * When the finger lifts, it writes the mapped prices back to the session's search condition and,
 * after a short delay, asks the parent fragment to refresh. It must be built through newInstance
 * so the parent is set before any touch ends.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.jalvivex.jalvivex.widget.rangeslider.FlexibleStepRangeSlider
import will.android.library.Logs

class PriceRangeFilterDialogFragment : BottomSheetDialogFragment() {
    lateinit var txtMinPrice: TextView
    lateinit var txtMaxPrice: TextView

    lateinit var slider: FlexibleStepRangeSlider

    lateinit var btnDismiss: android.widget.ImageView

    /**
     * Prices chosen by the last touch release, not slider keys; updateSearch compares them with
     * the session values to skip needless refreshes.
     */
    private var currentMinPrice = 0
    private var currentMaxPrice = 0
    /**
     * Assigned only by newInstance; if the fragment is created any other way, updateSearch throws
     * when it reaches the parent.
     */
    private lateinit var parentFragment: SearchPhoneFragment

    /**
     * Keys are slider positions and values are prices; rangeLimits holds the first and last key,
     * which stand for an open end.
     */
    private lateinit var pricesMap: Map<Int, Int>
    private lateinit var rangeLimits: List<Int>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // Any isRental value other than 1 selects the sale tables, and the slider listener repeats
        // the same test to choose a price formatter.
        pricesMap = if (JalvivexSession.getInstance(context).searchCondition.isRental != 1) {
            pricesMapForSale
        } else {
            pricesMapForRent
        }
        rangeLimits = if (JalvivexSession.getInstance(context).searchCondition.isRental != 1) {
            rangeLimitsForSale
        } else {
            rangeLimitsForRent
        }

        val root = inflater.inflate(R.layout.layout_price_filter_dialog, container, false)
        btnDismiss = root.findViewById(R.id.btn_dismiss)
        btnDismiss.setOnClickListener { dismiss() }

        txtMinPrice = root.findViewById(R.id.min_price)
        txtMaxPrice = root.findViewById(R.id.max_price)

        slider = root.findViewById(R.id.slider_price)

        // 设置滑块值改变监听器
        slider.addOnValueChangeListener { valueStart, valueEnd, _ ->

            if (JalvivexSession.getInstance(context).searchCondition.isRental != 1) {
                // Either end sitting on a limit key shows as open. For sale, valueStart 0 gives
                // "No Min", while valueStart 5 looks up 200000 and formats it with the unit-price
                // helper.
                val min = if (rangeLimits.contains(valueStart.toInt())) {
                    "No Min"
                } else {
                    Utils.getUnitPriceWithDollar(pricesMap[valueStart.toInt()].toString())
                }
                txtMinPrice.text = min

                val max = if (rangeLimits.contains(valueEnd.toInt())) {
                    "No Max"
                } else {
                    Utils.getUnitPriceWithDollar(pricesMap[valueEnd.toInt()].toString())
                }
                txtMaxPrice.text = max
            } else {
                // The rent branch differs only in formatting through getPriceWithDollar.
                val min = if (rangeLimits.contains(valueStart.toInt())) {
                    "No Min"
                } else {
                    Utils.getPriceWithDollar(pricesMap[valueStart.toInt()].toString())
                }
                txtMinPrice.text = min

                val max = if (rangeLimits.contains(valueEnd.toInt())) {
                    "No Max"
                } else {
                    Utils.getPriceWithDollar(pricesMap[valueEnd.toInt()].toString())
                }
                txtMaxPrice.text = max
            }


        }

        // 设置滑动监听器
        slider.setOnTouchListener(touchRangeListener)

        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Forces the sheet fully expanded each time it is shown; the bang throws if the
        // design_bottom_sheet view is not found.
        dialog?.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<View>(com.jalvivex.jalvivex.R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Must run after pricesMap, rangeLimits and slider are assigned, since it reads all three.
        loadCurrentFilter()

        //track event
        val eventName = resources.getString(R.string.event_click_custom)
        // Analytics parameters that tag this open as the price entry of the search filter.
        val param = Bundle()
        param.putString(resources.getString(R.string.para_category), "searchFilter")
        param.putString(resources.getString(R.string.para_link_name), "Price")

        FirebaseHelper.EventTrack(activity, eventName, param)

        return root
    }

    private fun loadCurrentFilter() {
        val searchCondition = JalvivexSession.getInstance(activity).searchCondition
        val currentMinPrice = searchCondition.minPrice
        val currentMaxPrice = searchCondition.maxPrice
        Logs.D("PCCCC", "Current price: minPrice $currentMinPrice, maxPrice $currentMaxPrice")

        this.currentMinPrice = searchCondition.minPrice
        this.currentMaxPrice = searchCondition.maxPrice

        // mapOf keeps insertion order, so the slider steps are the keys in ascending order, 0 to
        // 38 for sale.
        val values = ArrayList<Float>(pricesMap.keys.map { it.toFloat() })

        // 同步滑块位置到当前价格
        val priceStart = findKeyByValue(this.currentMinPrice, false).toFloat()
        val priceEnd = findKeyByValue(this.currentMaxPrice, true).toFloat()

        slider.setValues(
            values,
            priceStart,
            priceEnd
        )
    }

    // 异步更新数据
    private val touchRangeListener = View.OnTouchListener { view, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            view.performClick()
            // The slider's ends are read as keys and mapped to prices; the bang throws if a key is
            // missing. For sale, end 38 stores 0, which findKeyByValue maps back to 38 next time.
            val minPrice = pricesMap[slider.valueFrom.toInt()]!!
            val maxPrice = pricesMap[slider.valueTo.toInt()]!!
            Logs.D("PCCC", "on up: minPrice: $minPrice maxPrice: $maxPrice")

            currentMinPrice = minPrice
            currentMaxPrice = maxPrice

            updateSearch()
        }
        // Returning false leaves the event unconsumed so the slider still receives the touch
        // stream for dragging.
        false
    }

    private fun updateSearch() {
        var newMinPrice =
            JalvivexSession.getInstance(activity).getSearchCondition().minPrice
        var newMaxPrice =
            JalvivexSession.getInstance(activity).getSearchCondition().maxPrice


        // Returns early only when both prices equal the stored ones, so moving either end triggers
        // an update.
        if ((newMinPrice!=null&&currentMinPrice == newMinPrice) && (newMaxPrice!=null&&currentMaxPrice == newMaxPrice)) {
            return

        }

        var searchCondition = JalvivexSession.getInstance(activity).getSearchCondition()
        searchCondition.minPrice = currentMinPrice
        searchCondition.maxPrice = currentMaxPrice



        // Handler() binds to the calling thread's looper, which here is the UI thread of the touch
        // event, and runs the parent refresh 50 ms later.
        Handler().postDelayed({
            parentFragment.onFilterDrawerChange()
        }, 50)
    }




    // 辅助函数，根据值获取键
    fun findKeyByValue(targetValue: Int, isMax: Boolean): Int {
        if (isMax && targetValue==0) {
            return rangeLimits.get(1)
        }

        for ((key, value) in pricesMap) {
            if (value == targetValue) {
                return key
            }
        }
        if (isMax) {
            return rangeLimits.get(1)
        }
        return 0 // 如果没有找到，返回 0
    }

    companion object {

        /**
         * Keys 0 and 38 both map to 0, marking no lower and no upper bound; between them prices
         * rise in uneven steps.
         */
        val pricesMapForSale = mapOf(
            0 to 0,
            1 to 100000,
            2 to 125000,
            3 to 150000,
            4 to 175000,
            5 to 200000,
            6 to 225000,
            7 to 250000,
            8 to 275000,
            9 to 300000,
            10 to 325000,
            11 to 350000,
            12 to 375000,
            13 to 400000,
            14 to 450000,
            15 to 500000,
            16 to 550000,
            17 to 600000,
            18 to 650000,
            19 to 700000,
            20 to 800000,
            21 to 900000,
            22 to 1000000,
            23 to 1250000,
            24 to 1500000,
            25 to 1750000,
            26 to 2000000,
            27 to 2250000,
            28 to 2500000,
            29 to 2750000,
            30 to 3000000,
            31 to 4000000,
            32 to 5000000,
            33 to 6000000,
            34 to 7000000,
            35 to 8000000,
            36 to 9000000,
            37 to 10000000,
            38 to 0
        )

        /**
         * Same layout for rent: key 0 and key 36 map to 0, and the keys between map to prices
         * rising from 100 to 5000.
         */
        val pricesMapForRent = mapOf(
            0 to 0,
            1 to 100,
            2 to 200,
            3 to 300,
            4 to 400,
            5 to 500,
            6 to 600,
            7 to 700,
            8 to 800,
            9 to 900,
            10 to 1000,
            11 to 1100,
            12 to 1200,
            13 to 1300,
            14 to 1400,
            15 to 1500,
            16 to 1600,
            17 to 1700,
            18 to 1800,
            19 to 1900,
            20 to 2000,
            21 to 2200,
            22 to 2400,
            23 to 2600,
            24 to 2800,
            25 to 3000,
            26 to 3200,
            27 to 3400,
            28 to 3600,
            29 to 3800,
            30 to 4000,
            31 to 4200,
            32 to 4400,
            33 to 4600,
            34 to 4800,
            35 to 5000,
            36 to 0
        )

        /**
         * Each list holds the first and last key of its table; findKeyByValue reads index 1 as the
         * no-max key.
         */
        val rangeLimitsForSale = listOf<Int>(0, 38)
        val rangeLimitsForRent = listOf<Int>(0, 36)

        @JvmStatic
        fun newInstance(parentFragmentParam: SearchPhoneFragment): PriceRangeFilterDialogFragment {
            val fragment = PriceRangeFilterDialogFragment()
            fragment.parentFragment = parentFragmentParam
            return fragment
        }
    }
}
