/*
 * Opens the main screen from any BaseActivity, choosing LandMainActivity on tablets and
 * MainActivity otherwise, and can finish a given activity.
 */
package com.jalvivex.jalvivex.common

import android.content.Intent
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.activity.LandMainActivity
import com.jalvivex.jalvivex.activity.MainActivity
import com.jalvivex.jalvivex.system.JalvivexSystem

class NavigateHelper {
    companion object{

        @JvmStatic
        fun goToMainActivity(context: BaseActivity){
            val jalvivexSystem: JalvivexSystem = JalvivexSystem.getInstance(context)
            // Throws if JalvivexSystem has not set isTablet.
            val isTablet: Boolean = jalvivexSystem.isTablet!!
            // Starting the main screen does not finish the caller; call closeGivenActivity as well
            // if it should leave the back stack.
            if(isTablet){
                context.startActivity(Intent(context,LandMainActivity::class.java))
            }else{
                context.startActivity(Intent(context,MainActivity::class.java))
            }
        }

        @JvmStatic
        fun closeGivenActivity(context: BaseActivity){
            context.finish()
        }

    }
}
