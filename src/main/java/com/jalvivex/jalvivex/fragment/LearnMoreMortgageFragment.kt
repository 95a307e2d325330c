/*
 * Shows a static mortgage information screen. Its "got it" button and its close icon both just
 * navigate back.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.widget.ButtonWithFont

class LearnMoreMortgageFragment: JalvivexFragment() {

    private lateinit var btnGotIt: ButtonWithFont
    private lateinit var close: ImageView
    companion object {

        /**
         * Takes no arguments, since the screen shows only the fixed layout content.
         */
        fun newInstance() = LearnMoreMortgageFragment()
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_learn_more_mortgage, container, false)

        btnGotIt = view.findViewById(R.id.btn_got_it)
        close = view.findViewById(R.id.ic_close)

        btnGotIt.setOnClickListener {
            baseActivity.onBackPressed()
        }
        close.setOnClickListener {
            baseActivity.onBackPressed()
        }
        // Hides navigation each time the view is created, including on return from the back stack.
        baseActivity.hideNavigation()
        return view

    }
}
