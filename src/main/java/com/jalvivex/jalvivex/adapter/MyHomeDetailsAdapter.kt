/*
 * Lists home details from a mixed list. PropertyInsightHeader entries become title rows, and every
 * other entry is read as a PropertyInsightSectionItem wrapping a HomeDetailsRow key and value.
 * When more than one home is claimed, one extra row after the list holds a default-property
 * checkbox. getItemViewType picks the type, onCreateViewHolder inflates a layout for it, and
 * onBindViewHolder casts the holder and entry to match. Checkbox clicks go to the callback, which
 * also receives the checkbox itself.
 */
package com.jalvivex.jalvivex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.models.HomeDetailsRow
import com.jalvivex.jalvivex.models.PropertyInsightHeader
import com.jalvivex.jalvivex.models.PropertyInsightSectionItem
import com.jalvivex.jalvivex.widget.TextViewWithFont

class MyHomeDetailsAdapter(
    val context: BaseActivity,
    val homeDetails: List<Any>,
    val callback: MyHomeDetailsAdapterCallback,
    val propertyUUID: String,
    val numberOfClaimedHomes: Int,
    val isDefaultProperty: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * These values are returned by getItemViewType and chosen between in onCreateViewHolder
         * and onBindViewHolder.
         */
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
        const val TYPE_DEFAULT_CHECKBOX = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_HEADER -> {
                val view: View =
                    LayoutInflater.from(context).inflate(R.layout.layout_house_feature_outer, parent, false)
                return ViewHolderAddressHeader(view)
            }
            TYPE_DEFAULT_CHECKBOX -> {
                val view: View =
                    LayoutInflater.from(context).inflate(R.layout.layout_checkbox_for_default_property, parent, false)
                return ViewHolderDefaultAddress(view)
            }
            else -> {
                val view: View =
                    LayoutInflater.from(context).inflate(R.layout.layout_house_feature_item_homeadapter, parent, false)
                return ViewHolderAddressItem(view)
            }
        }
    }

    /**
     * onCheckboxClicked receives the state the user tapped toward, not the state the box is left
     * showing.
     */
    interface MyHomeDetailsAdapterCallback {
        fun onCheckboxClicked(isChecked: Boolean)
        fun setDefaultCheckboxInstance(item: CheckBox?)
    }

    override fun getItemCount(): Int {
        // With 5 details and 2 claimed homes there are 6 rows, and the last, at index 5, is the
        // checkbox row.
        return if (numberOfClaimedHomes > 1) homeDetails.size + 1 else homeDetails.size
    }

    override fun getItemViewType(position: Int): Int {
        // The size check comes first because homeDetails[size] is out of range. Any entry that
        // isn't a header becomes TYPE_ITEM.
        return if (position == homeDetails.size) TYPE_DEFAULT_CHECKBOX else if (homeDetails[position] is PropertyInsightHeader) TYPE_HEADER else TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_HEADER) {
            (holder as ViewHolderAddressHeader).title.text = (homeDetails[position] as PropertyInsightHeader).getObject() as CharSequence?
        } else if (getItemViewType(position) == TYPE_DEFAULT_CHECKBOX) {
            // The session's claimed flag only shows or hides the checkbox, and the row keeps its
            // position either way.
            if(JalvivexSession.getInstance(context).IsHomeClaimed()){
                (holder as ViewHolderDefaultAddress).defaultProperty.visibility = View.VISIBLE
            } else {
                (holder as ViewHolderDefaultAddress).defaultProperty.visibility = View.GONE
            }
            (holder as ViewHolderDefaultAddress).defaultProperty.isChecked = isDefaultProperty
            (holder as ViewHolderDefaultAddress).defaultProperty.setOnClickListener {
                // By the time the listener runs, the tap has already flipped isChecked. The new
                // state is reported, then the box is set back, so an unchecked box tapped gives
                // onCheckboxClicked(true) and stays unchecked here.
                if((it as CheckBox).isChecked) {
                    callback.onCheckboxClicked(true)
                    (holder as ViewHolderDefaultAddress).defaultProperty.isChecked = false
                } else {
                    callback.onCheckboxClicked(false)
                    (holder as ViewHolderDefaultAddress).defaultProperty.isChecked = true
                }
                // After every click the callback gets the checkbox itself, which gives it a
                // reference for changing the checked state later.
                callback.setDefaultCheckboxInstance((holder as ViewHolderDefaultAddress).defaultProperty)
            }
        } else {
            (holder as ViewHolderAddressItem).key.text = ((homeDetails[position] as PropertyInsightSectionItem).getObject() as HomeDetailsRow).key
            // The key line above and this one cast the entry to PropertyInsightSectionItem and its
            // object to HomeDetailsRow. An entry of any other type throws ClassCastException.
            holder.value.text = ((homeDetails[position] as PropertyInsightSectionItem).getObject() as HomeDetailsRow).value
        }
    }

    class ViewHolderAddressItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var key: TextViewWithFont = itemView.findViewById(R.id.feature_content_key)
        var value: TextViewWithFont = itemView.findViewById(R.id.feature_content_value)
        var divider: View = itemView.findViewById(R.id.feature_content_space)
    }

    class ViewHolderAddressHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextViewWithFont = itemView.findViewById(R.id.feature_outer_title)

    }

    class ViewHolderDefaultAddress(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var defaultProperty: CheckBox = itemView.findViewById(R.id.item_default_checkbox)
    }
}
