/*
 * Asks a homeowner who has just claimed a home whether they are also selling it, and sends a
 * seller hot lead if they are. onCreateView shows the assigned agent's avatar and starts a
 * claimed-homes search. postResult keeps the last home returned and shows its address. The "yes"
 * button opens a lead form dialog for that home. The dialog's result is sent as a hot lead, and
 * postResult handles the lead response by tracking it, updating the session and opening a
 * thank-you screen. "No", the close button and a "navigateToMyHome" result all leave through
 * goToMyHome.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.AccountActivity
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.NavigateHelper
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.request.SearchClaimedHomesRequest
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.HotleadResponse
import com.jalvivex.jalvivex.response.PropertySearchofClaimedHomesResponse
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.squareup.picasso.Picasso

import jp.wasabeef.picasso.transformations.CropCircleTransformation

import will.android.library.Exception.BaseException

class SellingYourHomeFragment : JalvivexFragment() {

    private lateinit var btnSelling : Button
    private lateinit var tvAddress : TextView
    private lateinit var tvNotSelling : TextView
    private lateinit var btnClose : ImageView
    private lateinit var ivLocalAgent : ImageView
    /**
     * Created again on every "yes" tap, so it always refers to the dialog shown most recently.
     */
    lateinit var leadFormDialogFragment : NewSellerLeadFormDialogFragment
    /**
     * Assigned only in the lead form result listener, and read in the lead-response branch of
     * postResult, so that branch relies on a form submission having happened first.
     */
    private lateinit var hotleadType : HotleadType
    /**
     * Stays null until the claimed-homes search returns at least one item, and the "yes" button
     * does nothing before then.
     */
    private var claimedHome: DataItem? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setFragmentResultListener here listens on the parent fragment manager. It passes an
        // empty "onNewPropertyAdded" result on to listeners there before leaving the screen.
        setFragmentResultListener("navigateToMyHome") { _, _ ->
            setFragmentResult("onNewPropertyAdded", bundleOf())
            goToMyHome()
        }
    }

    /**
     * Pops the back stack to its root first. During onboarding it then closes the current
     * activity, opens the main activity and clears the onboarding flag, so later calls only pop
     * the stack.
     */
    fun goToMyHome() {
        baseActivity.PopFragmentToRoot()
        if (JalvivexSession.getInstance(context).isFromOnBoardingFlow) {
            baseActivity.let { NavigateHelper.closeGivenActivity(it) }
            baseActivity.let { NavigateHelper.goToMainActivity(it) }
            JalvivexSession.getInstance(context).setIsFromOnBoardingFlow(false)
        }else{
            baseActivity.PopFragmentToRoot()

        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_selling_your_home, container, false)

        btnSelling = view.findViewById(R.id.button_yes_im_selling)
        tvAddress = view.findViewById(R.id.tv_property_address)
        tvNotSelling = view.findViewById(R.id.tv_no_im_not_selling)
        btnClose = view.findViewById(R.id.ic_close)
        ivLocalAgent = view.findViewById(R.id.iv_localagent)

        val agentInfo = JalvivexSession.getInstance(baseActivity).assignedAgentInfo
        agentInfo?.let {
            if (!TextUtils.isEmpty(it.displayName)) {
                // Width and height both come from space_160, so the image is resized to a square
                // before the circle crop.
                val width = requireActivity().resources.getDimension(R.dimen.space_160).toInt()
                val height = requireActivity().resources.getDimension(R.dimen.space_160).toInt()

                // With no avatar URL nothing is loaded, and the layout's own image stays in place.
                if (!will.android.library.Utils.isNullOrEmpty(it.agentProfilePhotoAvatar)) {
                    Picasso.get()
                        .load(com.jalvivex.jalvivex.common.Utils.convertUrlScheme(it.agentProfilePhotoAvatar))
                        .transform(CropCircleTransformation())
                        .resize(width, height)
                        .into(ivLocalAgent)
                }
            }
        }

        // Registered on childFragmentManager because the dialog is shown there, with this fragment
        // as lifecycle owner, so results are delivered only while the fragment is at least
        // started. The `!!` reads fail if "userInfo", "address" or "state" is missing from the
        // bundle.
        childFragmentManager.setFragmentResultListener("submitClaimedHomeSellingLead", this) { LEAD_REQUEST_KEY, bundle ->
            val result = bundle.getParcelable<NewSellerLeadFormDialogFragment.UserInfo>("userInfo")
            hotleadType = bundle.get("hotleadType") as HotleadType
            val streetAddress = bundle.getString("address")!!
            val sGuid: String = ""
            val cityId = result!!.zipCodeEdit
            val stateId = bundle.getString("state")!!
            // Reads the same "hotleadType" entry again, this time as a nullable value.
            val nCclId = bundle.get("hotleadType") as HotleadType?
            val surroundingValue = bundle.getString("cta")

            DppHelper.sendNewSellHotlead(this, streetAddress, cityId as EditText, sGuid, stateId, result.nameEdit as EditText, result.emailEdit as EditText, result.phoneEdit as EditText, nCclId, surroundingValue)
        }

        btnSelling.setOnClickListener {
            claimedHome?.let { home ->
                leadFormDialogFragment =
                    NewSellerLeadFormDialogFragment(HotleadType.PostClaimHomeAlsoSelling_Android, home)
                leadFormDialogFragment.show(childFragmentManager, null)

                AnalyticsHelper.EventButtonTrack(
                    activity,
                    "homeowner_click",
                    "claim_home_seller_onboarding",
                    btnSelling.text.toString()
                )

            }
        }

        btnClose.setOnClickListener {
            goToMyHome()
        }

        tvNotSelling.setOnClickListener {
            setFragmentResult("onNewPropertyAdded", bundleOf())
            goToMyHome()
            AnalyticsHelper.EventButtonTrack(
                activity,
                "homeowner_click",
                "claim_home_seller_onboarding",
                tvNotSelling.text.toString()
            )
        }

        val request = SearchClaimedHomesRequest(
            JalvivexSession.getInstance(activity).loginEmail
        )
        // The response arrives in postResult under the claimed-homes task code handled there.
        taskServer.DoPropertySearchOfClaimedHomes(request)

        return view
    }

    /**
     * postBefore shows progress before each server task, and postFinish hides it once that task
     * ends.
     */
    override fun postFinish(taskCode: Long?) {
        stopProgress()
    }

    override fun postException(taskCode: Long?, e: BaseException) {
        AlertUtils.AlertError(activity, e)
    }

    override fun postBefore(taskCode: Long?) {
        startProgress()
        super.postBefore(taskCode)

    }

    /**
     * Dispatches on taskCode, and each code is checked separately. A result whose code matches
     * neither branch is handled only by the base class.
     */
    override fun <Result : Parcelable?> postResult(taskCode: Long?, result: Result) {
        super.postResult(taskCode, result)
        // 32771: claimed homes search response
        if (taskCode != null && 32771L == taskCode) {
            val apiResp =
                result as PropertySearchofClaimedHomesResponse
            if (apiResp.data != null && apiResp.data.size > 0) {
                val claimedList : List<DataItem> = apiResp.data
                // last() takes the final list entry. For example, if three homes come back, the
                // third one's address is shown and that home is the one passed to the lead form.
                claimedHome = claimedList.last()
                tvAddress.text = claimedHome!!.streetAddress
            }
        }

        // 24577: seller hot lead response
        if (taskCode != null && 24577L == taskCode) {
            val apiResp =
                result as HotleadResponse
            val data = apiResp.data
            val status = apiResp.status
            // A status code of 0 is treated as a successful lead. Any other code goes to the
            // failure branch, which ends in an error alert.
            if (status.code == 0) {
                // Analytics errors are caught and logged so that the session updates and
                // navigation below still run.
                try {
                    val attr = AnalyticsEventPropertiesMapper(baseActivity)
                        .leadType(hotleadType.code)
                        .leadName(hotleadType.name)
                        .useLeadResponse(apiResp)
                        .build()
                    AnalyticsHelper.EventButtonLeadTrack(
                        activity,
                        resources.getString(R.string.track_lead_received),
                        attr
                    )
                    var bundle = Bundle()
                    bundle.putString(
                        resources.getString(R.string.para_lead_state),
                        resources.getString(R.string.value_received)

                    )
                    FirebaseHelper.EventTrack(
                        activity,
                        resources.getString(R.string.event_generate_lead),
                        bundle
                    )
                } catch (ex: Exception) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(
                        DppFragment::class.java.name,
                        ex
                    )
                }
                if (!JalvivexSession.getInstance(activity).isHotleadFirstSubmitted) {
                    JalvivexSession.getInstance(activity).setIsHotleadFirstSubmitted(true)
                }
                // The zip code comes from the claimed home. A null home or a blank zip code stores
                // "" instead.
                JalvivexSession.getInstance(activity).setHotLeadZipCode(claimedHome?.zipCode.takeIf { !it.isNullOrBlank() } ?: "")
                // When the server reports a new user, a temporary account is added using the name,
                // phone and email held in the session plus the returned user id.
                if (data.isNewUser) {
                    val fullName = JalvivexSession.getInstance(activity).fullName
                    val phoneNumber = JalvivexSession.getInstance(activity).phoneNumber
                    val loginEmail = JalvivexSession.getInstance(activity).loginEmail
                    AccountActivity.addTemporaryAccount(
                        activity,
                        fullName,
                        phoneNumber,
                        loginEmail,
                        data.userId
                    )
                }

                // Navigate to thanks screen
                goToThankYouScreen()
            } else {
                // The failure event also carries the server's status message. Exceptions are
                // swallowed here, so the error alert below is always shown.
                try {
                    val eventName = resources.getString(R.string.track_lead_failed)
                    val attr = AnalyticsEventPropertiesMapper(baseActivity)
                        .leadType(hotleadType.code)
                        .leadName(hotleadType.name)
                        .useLeadResponse(apiResp)
                        .error(apiResp.status.msg)
                        .build()
                    AnalyticsHelper.EventButtonLeadTrack(
                        activity,
                        eventName,
                        attr
                    )
                    var bundle = Bundle()

                    bundle.putString(
                        resources.getString(R.string.para_lead_state),
                        resources.getString(R.string.value_failed)

                    )
                    FirebaseHelper.EventTrack(
                        activity,
                        resources.getString(R.string.event_generate_lead),
                        bundle
                    )
                } catch (ex: Exception) {
                    // no action
                }
                AlertUtils.AlertError(activity, apiResp.status)
            }
        }
    }

    private fun goToThankYouScreen() {
        // Replaces the current fragment with the thank-you screen, telling it the lead type was
        // "seller".
        baseActivity.replaceFragment(HotLeadThankYouFragment.newInstance("seller",null),null)
    }
    companion object {
        /**
         * Takes no arguments, since all data is loaded from the session and the server once the
         * view exists.
         */
        fun newInstance() =
            SellingYourHomeFragment()
    }
}
