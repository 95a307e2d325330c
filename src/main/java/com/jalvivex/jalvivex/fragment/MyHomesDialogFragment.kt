/*
 * Shows a bottom sheet that lists address strings, highlights the one passed in as the current
 * selection, and sends a tapped row back to the parent fragment. showMyHomesDialog packs the list
 * and the selected address into arguments. onCreate reads them back, onCreateView binds them to
 * HomeDetailsAdapter, and onViewCreated forces the sheet fully open. A row tap dismisses the sheet
 * and calls onAddressSelected on the parent, while the dismiss button only closes the sheet.
 */
package com.jalvivex.jalvivex.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.ButtonWithFont
import java.util.ArrayList

class MyHomesDialogFragment : BottomSheetDialogFragment(), View.OnClickListener  {
    private lateinit var items: ArrayList<String>
    private lateinit var listView: ListView
    private lateinit var btnDismiss : ButtonWithFont
    private var selectedIndex:Int =-1;
    private var selectedAddress:String ="" ;

    /**
     * Callback contract for the host: sendBackResult casts the parent fragment to this type, so
     * the host must implement it to receive the tapped address.
     */
    interface SelectingAddressListener {
        fun onAddressSelected(address: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, for the custom bottom sheet
        // theme to apply.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)

        // Retrieve arguments
        items = arguments?.getStringArrayList("items")
            ?: throw IllegalStateException("No args provided")

        // Both arguments are required: a missing list or a null address makes onCreate throw
        // IllegalStateException, so callers must pass a non-null selectedAddress.
        selectedAddress = arguments?.getString("SELECTED_ADDRESS")
            ?: throw IllegalStateException("No args provided")

        AnalyticsHelper.EventButtonEngagedTrack(activity,
            resources.getString(R.string.track_homeowner_profile_claimed_homes_list_viewed_action), null)

    }

    companion object {
        fun showMyHomesDialog(
            parentFragment: Fragment,
            arrayList: ArrayList<String>,
            selectedAddress: String?
        ) {
            val myhomesdialogFragment = MyHomesDialogFragment()
            val args = Bundle()
            args.putStringArrayList("items", arrayList)
            args.putString("SELECTED_ADDRESS", selectedAddress)
            myhomesdialogFragment.arguments = args
            (myhomesdialogFragment.getDialog()?.window)?.setBackgroundDrawableResource(android.R.color.transparent);

            // Using the parent's child fragment manager makes parentFragment inside the sheet
            // resolve to that fragment, which sendBackResult relies on.
            myhomesdialogFragment.show(parentFragment.childFragmentManager, null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_my_homes_dialog, container, false)
        btnDismiss=view.findViewById(R.id.bt_dismiss)
        btnDismiss.setOnClickListener(this)

        (getDialog()?.window)?.setBackgroundDrawableResource(android.R.color.transparent)
        listView = view.findViewById(R.id.lv_myhomes)
        var adapter = HomeDetailsAdapter(context, items,selectedAddress)
        listView.adapter = adapter

        listView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, lview, position, id ->
                selectedIndex = position

                val address = parent.getItemAtPosition(position) as String
                (listView.getAdapter() as HomeDetailsAdapter).notifyDataSetChanged()
                sendBackResult(address)
            }

        return view
    }



    /**
     * The listener is resolved before dismiss so the callback still reaches the parent after the
     * sheet closes. With no parent fragment the nullable cast yields null and no callback fires.
     */
    private fun sendBackResult(address: String) {
        val selectingAddressListener = parentFragment as SelectingAddressListener?
        dismiss()
        // Notify the parent fragment about the selection
        selectingAddressListener?.onAddressSelected(address)
    }


    /**
     * Styles each row by its position and content. For items ["Header", "A", "Add a Property"]
     * with selectedAddress "A", row 0 gets the small grey style with no tick, row 1 gets the bold
     * primary style with the tick, and row 2 gets the dark grey bold style. Context and list are
     * force-unwrapped, so both must be non-null.
     */
    private inner class HomeDetailsAdapter(
        context: Context?,
        dataArrayList: ArrayList<String>?,
        private val selectedAddress:String?
    ) :
        ArrayAdapter<String>(context!!, 0, dataArrayList!!) {


        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val lisitingModal = getItem(position)
            val res = convertView
                ?: LayoutInflater.from(context).inflate(R.layout.layout_addres_item, parent, false)
            val titleTV = res.findViewById<TextView>(R.id.feature_outer_title)
            val rightimage = res.findViewById<ImageView>(R.id.iv_righttick)
            if (lisitingModal != null) {
                titleTV.text = lisitingModal
            }

            // The first row always gets the header style, even when it equals selectedAddress.
            if (position == 0) {
                titleTV.setTextAppearance(context, R.style.AppTheme_Grey_Small)
                rightimage.visibility = View.GONE

            } else {
                // Every branch sets both the style and the tick visibility, because a recycled
                // convertView keeps whatever the previous row applied.
                if (lisitingModal.equals(selectedAddress)) {
                    titleTV.setTextAppearance(context, R.style.AppTheme_PrimaryColor_Big_Bold)
                    rightimage.visibility = View.VISIBLE
                } else if (titleTV.getText().contentEquals("Add a Property")) {
                    titleTV.setTextAppearance(context, R.style.AppTheme_DarkGrey_Big_Bold)
                    rightimage.visibility = View.GONE
                }else {
                    titleTV.setTextAppearance(context, R.style.AppTheme_Grey_Big)
                    rightimage.visibility = View.GONE
                }
            }
            return res
        }
    }

    override fun onClick(v: View?) {
        when(v?.getId()){
            R.id.bt_dismiss->{
                dismissDialogandClearList()
            }
        }
    }

    private fun dismissDialogandClearList() {
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
            // Runs on every layout pass, so the expanded state is reapplied each time. A peek
            // height of 0 leaves no visible strip when the sheet collapses.
            view.viewTreeObserver.addOnGlobalLayoutListener {
                val dialog = getDialog() as BottomSheetDialog?
                val bottomSheetDialog = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                // Throws if the dialog or its design_bottom_sheet container is absent, since the
                // frame is force-unwrapped.
                val behavior = BottomSheetBehavior.from(bottomSheetDialog!!)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.peekHeight = 0
            }
    }

}
