/*
 * Renders loan term strings, one row per value, and highlights the row at
 * currentSelectedValueIndex with a bold primary style and a visible check icon. The first row also
 * shows a header, and the last row shows a footer in place of its divider. Rows are recycled
 * through a ViewHolder stored in each view's tag, and getView inflates its own row layout rather
 * than the one passed to ArrayAdapter.
 */
package com.jalvivex.jalvivex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView

import androidx.core.widget.TextViewCompat

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.widget.TextViewWithFont

/**
 * Adapter that knows how to render a list item corresponding to the loan term value
 */
class LoanTermListAdapter(context: Context, values: Array<String?>) : ArrayAdapter<String?>(
    context, R.layout.layout_listview, values
) {
    /**
     * Positions start at 0, so -1 highlights no row. Changing this value doesn't redraw rows by
     * itself.
     */
    var currentSelectedValueIndex = -1

    inner class ViewHolder {
        var value: TextViewWithFont? = null
        var isSelected: ImageView? = null
        var divider: View? = null
        var footer: View? = null
        var header: View? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        val holder: ViewHolder
        val view: View
        // Only a missing convertView inflates a row. Its holder is kept in the tag, and the else
        // branch reads it back.
        if (convertView == null) {
            holder = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.layout_loan_term, parent, false)
            holder.value = view.findViewById(R.id.loan_term_text)
            holder.isSelected = view.findViewById(R.id.is_selected)
            holder.divider = view.findViewById(R.id.view)
            holder.footer = view.findViewById(R.id.view_footer)
            holder.header = view.findViewById(R.id.view_header)
            view.setTag(holder)
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        // Both branches set the text, style and icon, because a recycled view may still carry
        // another row's selected look.
        if (position == currentSelectedValueIndex) {
            holder.value!!.text = item
            TextViewCompat.setTextAppearance(holder.value!!, R.style.AppTheme_PrimaryColor_Big_Bold)
            holder.isSelected!!.visibility = View.VISIBLE
        } else {
            holder.value!!.text = item
            TextViewCompat.setTextAppearance(holder.value!!, R.style.AppTheme_DarkGrey_Big)
            holder.isSelected!!.visibility = View.INVISIBLE
        }
        // With 3 items, position 2 hides its divider and shows the footer. With one item, the
        // single row shows both the header and the footer.
        if (position == count - 1) {
            holder.divider!!.visibility = View.GONE
            holder.footer!!.visibility = View.VISIBLE
        } else {
            holder.divider!!.visibility = View.VISIBLE
            holder.footer!!.visibility = View.GONE
        }
        if (position == 0) {
            holder.header!!.visibility = View.VISIBLE
        } else {
            holder.header!!.visibility = View.GONE
        }
        return view
    }
}
