package com.jalvivex.jalvivex.fragment

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages that are child views already inside the ViewPager, one per inserted id, in insertion order.
 */
class CommonPagerAdapter : PagerAdapter() {
    private val viewIds = arrayListOf<Int>()

    fun insertViewId(id: Int) {
        viewIds.add(id)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = viewIds.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        container.findViewById<View>(viewIds[position])

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
}
