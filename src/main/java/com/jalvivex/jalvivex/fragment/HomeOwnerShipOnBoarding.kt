/*
 * Shows a homeownership onboarding screen with a two-color title and a sign-in line whose tail is
 * bold. The sign-up button and the sign-in text both lead to the same handler. That handler marks
 * four search coach-mark flags as done, broadcasts a skip action, switches the system bars to a
 * white light style and pushes the login fragment.
 */
package com.jalvivex.jalvivex.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.WindowInsetsControllerCompat
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.TextViewWithFont

class HomeOwnerShipOnBoarding : JalvivexFragment() , View.OnClickListener{
     private var param1: String? = null
     private var param2: String? = null
     private lateinit var btnSignUpWithEmail: ButtonWithFont;
     private lateinit var tvHaveAccount: TextViewWithFont;
     private lateinit var tvScreenTitle: TextViewWithFont;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_homeownership_onboarding, container, false)
        btnSignUpWithEmail=view.findViewById(R.id.bt_signup_with_email)
        tvHaveAccount=view.findViewById(R.id.tv_have_account)
        tvScreenTitle=view.findViewById(R.id.tv_screen_title)
        btnSignUpWithEmail.setOnClickListener(this)
        tvHaveAccount.setOnClickListener(this)

        applyColoringForTitleView()

        applyColoringForLoginView()
        return view;
    }

    fun applyColoringForLoginView() {
      // The first 24 characters are "Already have an account?", so the bold span from index 24 to
      // the end (32) covers " Sign In" including its leading space.
      val  text="Already have an account?"+" Sign In"
       val spannable= SpannableStringBuilder(text)
        spannable.setSpan( StyleSpan(Typeface.BOLD), 24, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tvHaveAccount.setText(spannable)
    }

    fun applyColoringForTitleView(){
        val spannable= SpannableStringBuilder()
        val normalTextObj= SpannableString("Your go-to for ")
        // Index 15 is the full length of "Your go-to for ", so the whole prefix is white; likewise
        // 13 below spans all of "homeownership".
        normalTextObj.setSpan(ForegroundColorSpan(Color.WHITE),0,15,0)
        spannable.append(normalTextObj)


        val greenText= SpannableString("homeownership")
        val color= Color.rgb(200,246,235)
        greenText.setSpan(ForegroundColorSpan(color),0,13,0)
        spannable.append(greenText)
        tvScreenTitle.setText(spannable, TextView.BufferType.SPANNABLE)

    }
    companion object {

    }

    override fun onClick(p0: View?) {
        val id=p0?.id;
        // Both clickable views reach goToLoginScreen; a null view or any other id does nothing.
        if(id!=null && id==R.id.bt_signup_with_email){
            goToLoginScreen()
        }else if(id!=null && id==R.id.tv_have_account){
            goToLoginScreen()
        }
    }

    fun goToLoginScreen(){
        // Skipping runs first, so the coach flags are stored and the broadcast sent before the
        // login screen is pushed.
        doSkipProcess()
        requireActivity().getWindow().setStatusBarColor(Color.WHITE)
        requireActivity().getWindow().setNavigationBarColor(Color.WHITE)
        val view: View = requireActivity().getWindow().getDecorView()
        // This call replaces all earlier visibility flags with just the light status bar flag. The
        // controller below also asks for a light navigation bar appearance, giving dark icons on
        // the white bars.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        val controller = WindowInsetsControllerCompat(requireActivity().getWindow(), view)
        controller.isAppearanceLightNavigationBars = true
        controller.isAppearanceLightStatusBars = true
        val loginFragment= LoginFragment(null, 4)
        baseActivity.PushFragment(loginFragment, LoginFragment::class.java.name)
    }
    fun doSkipProcess(){
        // Each write opens the same preference file and applies its own edit, and all four keys
        // end up true whichever lands first.
        baseActivity.getSharedPreferences("SEARCH_COACH_SP", Context.MODE_PRIVATE).edit().putBoolean("SEARCH_ON_BOARDING_SEARCH", true).apply()
        baseActivity.getSharedPreferences("SEARCH_COACH_SP", Context.MODE_PRIVATE).edit().putBoolean("SEARCH_ON_BOARDING_SAVED", true).apply()
        baseActivity.getSharedPreferences("SEARCH_COACH_SP", Context.MODE_PRIVATE).edit().putBoolean("SEARCH_ON_BOARDING_FEED", true).apply()
        baseActivity.getSharedPreferences("SEARCH_COACH_SP", Context.MODE_PRIVATE).edit().putBoolean("SEARCH_ON_BOARDING_MY_JALVIVEX", true).apply()
        // Receivers filtering on this category and SKIP_COACH_ACTION are notified of the skip.
        baseActivity.sendBroadcast(
            Intent().addCategory("com.jalvivex.jalvivex.common.FilterAction.Category")
                .setAction("SKIP_COACH_ACTION")
        )
    }
}
