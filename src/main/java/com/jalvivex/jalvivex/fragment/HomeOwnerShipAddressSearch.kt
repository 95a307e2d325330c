/*
 * Lets the user look up an address to claim. Each edit of the address box sends its text to
 * SmartyApi.autocomplete. The answer replaces both the suggestions list kept in the fragment and
 * the adapter rows built by fullAddress, in the same order. Tapping a row uses its position to
 * pick the matching AddressHolder. It then pushes HomeownershipJourneryUnitAddFragment with that
 * holder, its display string and the source argument from newInstance.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.SmartyApi

/**
 * Address search to claim a home: the user types an address, picks one of the suggestions and
 * goes on to add the unit. The source is passed on as the flow of the claim.
 */
class HomeOwnerShipAddressSearch : JalvivexFragment() {

    companion object {
        @JvmStatic
        fun newInstance(source: String): HomeOwnerShipAddressSearch {
            return HomeOwnerShipAddressSearch().apply {
                // The source lives in the arguments so it survives re-creation. The item click
                // reads it back with !!, so the fragment must be created through newInstance.
                arguments = Bundle().apply { putString("source", source) }
            }
        }
    }

    /**
     * Kept in step with the adapter rows, so a clicked position indexes the same address. It is
     * empty until the first answer arrives.
     */
    private var suggestions: List<SmartyApi.AddressHolder> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home_ownership_address_search, container, false)
        val etAddress = view.findViewById<EditText>(R.id.et_address)
        val lvSuggestions = view.findViewById<ListView>(R.id.lv_address_suggestions)
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        lvSuggestions.adapter = adapter
        view.findViewById<ImageView>(R.id.iv_top_close_view).setOnClickListener {
            // The close icon goes back the same way as the system back key.
            baseActivity.onBackPressed()
        }
        etAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val search = s.toString()
                // Every edit sends a request, so answers can come back out of order; the text
                // captured here is what the check below compares.
                SmartyApi.autocomplete(search) { result ->
                    // An answer for older text is dropped.
                    if (search != etAddress.text.toString()) return@autocomplete
                    suggestions = result
                    // The list and the adapter are replaced together, so row positions keep
                    // matching the stored holders.
                    adapter.clear()
                    adapter.addAll(result.map { fullAddress(it) })
                }
            }
        })
        lvSuggestions.setOnItemClickListener { _, _, position, _ ->
            val address = suggestions[position]
            baseActivity.PushFragment(
                HomeownershipJourneryUnitAddFragment.newInstance(address, fullAddress(address), arguments?.getString("source")!!),
                HomeownershipJourneryUnitAddFragment::class.java.name
            )
        }
        return view
    }

    /**
     * Example: address "12 Main St", city "Springfield", state "IL", zipcode "62701" gives "12
     * Main St, Springfield, IL 62701".
     */
    private fun fullAddress(address: SmartyApi.AddressHolder) =
        address.address + ", " + address.city + ", " + address.state + " " + address.zipcode
}
