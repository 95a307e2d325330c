/*
 * Collects an optional apartment or unit number for an address picked earlier, shows that address,
 * submits a claim-home request and routes the user on based on the server's reply. onCreate reads
 * the arguments, onCreateView builds the styled labels, and onResume wires the Next button to
 * postClaimHome. Replies come back through postResult and postException, keyed by task type 32769
 * for the claim and 32776 for the mortgage public data lookup. A 201 reply to the claim arrives as
 * an exception and is handled the same way as a success. The new property's uuid is kept in
 * propertyUuid, which must be set before either the default-property screen or the mortgage lookup
 * uses it.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.setFragmentResultListener
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.CustomTypefaceSpan
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.SmartyApi
import com.jalvivex.jalvivex.request.ClaimHomeRequest
import com.jalvivex.jalvivex.request.MortgagePublicDataRequest
import com.jalvivex.jalvivex.response.ClaimHomeResponse
import com.jalvivex.jalvivex.response.MortgagePublicDataResponse
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.jalvivex.jalvivex.widget.JalvivexEditTextWithFont
import com.jalvivex.jalvivex.widget.TextViewWithFont
import org.json.JSONObject
import org.json.JSONTokener
import will.android.library.Exception.BaseException
import will.android.library.net.http.HttpStatusException

class HomeownershipJourneryUnitAddFragment : JalvivexFragment() {


    companion object {
        @JvmStatic
        fun newInstance(address: SmartyApi.AddressHolder, fullAddress: String, path: String): HomeownershipJourneryUnitAddFragment {
            return HomeownershipJourneryUnitAddFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("address", address)
                    putString("fullAddress", fullAddress)
                    putString("FLOW", path)
                }
            }
        }
    }
    private var addressObject: SmartyApi.AddressHolder? = null
  /**
   * onCreateView rebuilds this from addressObject's parts, so the passed-in argument is replaced
   * once the view exists.
   */
  var fullAddress: String? = null
    var flow: String? = null
    /**
     * This is only assigned when a claim succeeds, either in postResult for type 32769 or on a 201
     * in postException; reading it before that throws.
     */
    private lateinit var propertyUuid: String
    private var claimHomeResponse: ClaimHomeResponse? = null
    private lateinit var btnNext: ButtonWithFont
    var tvUnitAdd: TextViewWithFont? = null
    private lateinit var etAptUnit: JalvivexEditTextWithFont
  /**
   * Holds the street address of the cached claimed home flagged as default, which is passed on to
   * the add-default-property screen. It stays null when there is no cache or no home is flagged
   * default.
   */
  var currentDefaultAddress: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            addressObject = it.getParcelable("address")
            fullAddress = it.getString("fullAddress")
            flow = it.getString("FLOW")
        }
        // A result posted under "navigateToThanksFragment" by another screen sends the user to the
        // selling-your-home screen.
        setFragmentResultListener("navigateToThanksFragment") { _, _ ->
            navigateToSellingYourHomeScreen()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_home_ownership_addunit, container, false)
        btnNext = view.findViewById(R.id.button_next)
        tvUnitAdd = view.findViewById(R.id.home_add_your_apt)
        etAptUnit = view.findViewById(R.id.et_apt_unit)
        val tvAddress: TextViewWithFont = view.findViewById(R.id.tv_addressselected)

        val ibTopClose = view.findViewById<ImageView>(R.id.iv_top_close_view)
       ibTopClose.setOnClickListener {
           baseActivity.onBackPressed()
       }
        tvUnitAdd?.textSize=24f
        val typefaceSemiBold = androidx.core.content.res.ResourcesCompat.getFont(requireActivity(), R.font.twk_lausanne_300)
        val typefaceBold     = androidx.core.content.res.ResourcesCompat.getFont(requireActivity(), R.font.twk_lausanne_750_bold)
        val spannable = SpannableStringBuilder("If applicable, add your Apt or Unit # below")
        // The bold span covers "If applicable," at indices 0 to 14. The lighter span starts at 15,
        // which skips the space, and runs to the end of the sentence.
        spannable.setSpan(CustomTypefaceSpan("", typefaceBold), 0, "If applicable,".length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(CustomTypefaceSpan("", typefaceSemiBold), "If applicable,".length + 1, "If applicable, add your Apt or Unit # below".length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tvUnitAdd?.setText(spannable)

        // Kotlin turns each null part into the text "null", so a missing addressObject gives "null
        // null null null".
        fullAddress = (addressObject?.address + " "+addressObject?.city + " "+addressObject?.state + " "+addressObject?.zipcode)
        tvAddress.text = "The address you selected was \n$fullAddress"

        val spannableText = SpannableStringBuilder(tvAddress.text.toString())
        // The label "The address you selected was " is 29 characters long, so the light span
        // covers 0 to 29 and index 29 is the "\n". The bold span then runs from 30 to 30 plus the
        // address length, which covers the address exactly.
        spannableText.setSpan(CustomTypefaceSpan("", typefaceSemiBold), 0, "The address you selected was ".length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        // the address starts after the line break
        spannableText.setSpan(CustomTypefaceSpan("", typefaceBold), "The address you selected was ".length + 1, "The address you selected was ".length + 1 + fullAddress!!.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tvAddress.text = spannableText

        etAptUnit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button reads "Finish" when a unit is typed and "Skip" when the field is
                // empty. Either way the same claim is sent, with an empty unit after a skip.
                if(!s.isNullOrEmpty()){
                    btnNext.setText("Finish")
                }else{
                    btnNext.setText("Skip")
                }
            }
            override fun afterTextChanged(s: Editable?) {            }
        })
        val claimedHomesResponseCache = JalvivexSession.getInstance(activity).claimedHomesResponseCache
        val defaultProperty = claimedHomesResponseCache?.data?.find { it.isDefault }
        defaultProperty?.let {
            currentDefaultAddress = it.streetAddress
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // The listener is set again on every resume, which replaces the previous one.
        btnNext.setOnClickListener {
            postClaimHome()
        }
    }

    private fun postClaimHome() {
        var propUnit = ""
        propUnit = etAptUnit.text.toString()
        val response = JalvivexSession.getInstance(activity).getClaimedHomesResponseCache()
        // The cache may be null because a successful claim invalidates it, and then this counts as
        // the first property.
        val isFirstProperty = response == null || response.data.size <= 0

        // The arguments are positional, so their order must match ClaimHomeRequest's constructor.
        // Dashes are removed from the phone number before it is sent.
        val claimHomeRequest = ClaimHomeRequest(addressObject?.address,
            JalvivexSession.getInstance(context).firstName,
            addressObject?.city,
            JalvivexSession.getInstance(context).phoneNumber?.replace("-", ""),
            "native-onboarding",
            addressObject?.state,
            JalvivexSession.getInstance(context).loginEmail,
            propUnit,
            addressObject?.zipcode,
            JalvivexSession.getInstance(context).lastName,
            JalvivexSession.getInstance(context).uid,
          null, isFirstProperty)
        taskServer.DoclaimHome(claimHomeRequest)

        // This event fires as soon as the request is queued, not when it succeeds.
        FirebaseHelper.EventTrack(baseActivity, resources.getString(R.string.event_homeowner_address_unit_selection_next_action), Bundle())
    }

    override fun <Result : Parcelable?> postResult(type: Long?, result: Result) {
        super.postResult(type, result)
        // 32769: claim home request
        if (type == 32769L) {
            claimHomeResponse = result as ClaimHomeResponse
            propertyUuid = claimHomeResponse?.propertyUuid.toString()
            JalvivexSession.getInstance(context).setNewClaimedHomeAdded(true)
            // These three session updates mark that a home was added and clear the claimed-homes
            // cache. postException repeats them for the 201 path.
            JalvivexSession.getInstance(context).invalidateClaimedHomesResponseCache()
            JalvivexSession.getInstance(context).setPropertyClaimDetailsAvailable(true)
            // A user who already has a claimed home goes to the default-property picker. Otherwise
            // the app fetches public mortgage data for the new property.
            if (JalvivexSession.getInstance(baseActivity).IsHomeClaimed()) {
                navigateToAddDefaultPropertyFragment()
            } else {
                val value = MortgagePublicDataRequest(propertyUuid)
                taskServer.getMortgagePublicData(value)
            }
        }
        // 32776: mortgage public data request
        if (type == 32776L){
            val response = result as MortgagePublicDataResponse
            // Non-null data opens the mortgage-link screen in the "onBoarding" flow. Null data
            // goes to the selling screen, and a 404 gets there too through postException.
            if(response.data!=null) {
                baseActivity.PushFragment(HomeLinkMortgageFragment.newInstance(propertyUuid, response.data,"onBoarding"), HomeLinkMortgageFragment::class.simpleName)
            }else{
                navigateToSellingYourHomeScreen()
            }
        }
    }
    override fun postBefore(type: Long?) {
          // For the claim task 32769 only, both the progress dialog and the base-class hook are
          // skipped, here and in postFinish.
          if (type != 32769L) {
            startProgress()// Start progress dialog when the task begins
            super.postBefore(type)
        }
    }

    override fun postFinish(type: Long?) {
        if (type != 32769L) {
            stopProgress()
            super.postFinish(type)
        }
       }

    override fun postException(type: Long?, ex: BaseException?) {
        // A 201 Created reply arrives as an HttpStatusException whose message holds the JSON body.
        // property_uuid is read from that body, the postResult success steps follow, and the
        // return keeps the error alert from showing.
        if (type == 32769L && ex is HttpStatusException) {
            if (ex.statusCode == 201) {
                val response = ex.message
                val jsonObject = JSONTokener(response).nextValue() as JSONObject
                JalvivexSession.getInstance(context).setNewClaimedHomeAdded(true)
                JalvivexSession.getInstance(context).invalidateClaimedHomesResponseCache()
                JalvivexSession.getInstance(context).setPropertyClaimDetailsAvailable(true)
                propertyUuid = jsonObject.getString("property_uuid")
                if (JalvivexSession.getInstance(baseActivity).IsHomeClaimed()) {
                    navigateToAddDefaultPropertyFragment()
                } else {
                    val value = MortgagePublicDataRequest(propertyUuid)
                    taskServer.getMortgagePublicData(value)
                }
                return

            }
        }
        // For the mortgage lookup, a 404 means there is no public data, so the user goes to the
        // selling screen. If ex is not an HttpStatusException, the cast throws and the catch
        // returns without any alert.
        if (type == 32776L) {
            try {
                if ((ex as HttpStatusException).statusCode == 404) {
                    navigateToSellingYourHomeScreen()
                    return
                }
            } catch (e: Exception) {
                return
            }
        }
        // Every other case shows an error alert, including claim failures other than 201.
        AlertUtils.AlertError(activity, ex)
    }

    private fun navigateToSellingYourHomeScreen() {
        val fragment = SellingYourHomeFragment.newInstance()
        baseActivity.PushFragment(fragment, SellingYourHomeFragment::class.java.name)
        AnalyticsHelper.EventButtonEngagedTrack(activity, resources.getString(R.string.track_homeowner_thanks_claimed_home_continue_action), null)
    }

    fun navigateToAddDefaultPropertyFragment() {
        // When flow is null, no fragment is built and nothing is pushed.
        val fragment = flow?.let { HomeownershipAddDefaultPropertyFragment.newInstance(propertyUuid, it,addressObject?.address,currentDefaultAddress) }
        fragment?.let { baseActivity.PushFragment(it, HomeownershipJourneryUnitAddFragment.javaClass.name) }
      }

}
