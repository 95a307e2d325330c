/*
 * Times code paths by name in two ways: as manual step profiles written to the log, and as
 * Firebase Performance traces. profileStartStep creates a profile with its first step, and
 * profileAddStep appends later steps, logging the time since the first step and since the previous
 * one. fireBaseProfileStartTrace starts a trace and keeps it under its name until
 * fireBaseProfileStopTrace stops it and removes it. Both maps are created on first use and are
 * shared by every caller through the companion object.
 */
package com.jalvivex.jalvivex.common

import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance
import will.android.library.Logs
import will.android.library.Utils

class PerformanceProfileUtil {
    companion object {
        lateinit var performanceProfileList: HashMap<String, PerformanceProfileInfo>
        lateinit var fireBasePerformanceProfileList: HashMap<String, FirebasePerformanceProfileInfo>

        @JvmStatic
        fun profileAddStep(name: String?, stepName: String?) {
            if(Utils.isNullOrEmpty(name) || Utils.isNullOrEmpty(stepName))return
            // The map does not exist until a profile has been started, so a missing map counts the
            // same as a missing profile.
            var pInfo = if(::performanceProfileList.isInitialized) performanceProfileList[name!!] else null
            // With no earlier step there is nothing to measure against, so this call starts the
            // profile instead, using this step as its first.
            if(pInfo==null || pInfo.parts.size==0) {
                profileStartStep(name, stepName)
                return
            }

            val firstPart = pInfo.parts[0]
            val laftPart = pInfo.parts[pInfo.parts.size-1]

            val sp = SubPerformanceProfileInfo(stepName!!, System.currentTimeMillis())
            pInfo.parts.add(sp)

            // Example: steps at 1000 and 1400 ms, then this step at 1700, give total 700 and last
            // 300.
            val tot = sp.at-firstPart.at
            val last = sp.at-laftPart.at

            Logs.E("PerformanceUtil", "name =  $name total = $tot last = $last (${laftPart.name} -> ${sp.name}) step count = ${pInfo.parts.size}")
        }

        @JvmStatic
        fun profileStartStep(name: String?, stepName: String?) {
            if(Utils.isNullOrEmpty(name) || Utils.isNullOrEmpty(stepName))return
            if(!::performanceProfileList.isInitialized)performanceProfileList = HashMap()
            val pInfo = PerformanceProfileInfo(name!!)
            val sp = SubPerformanceProfileInfo(stepName!!, System.currentTimeMillis())
            pInfo.parts.add(sp)
            // Starting a name that is already in use replaces the earlier profile and drops all
            // its steps.
            performanceProfileList[name] = pInfo

            Logs.E("PerformanceUtil", "name =  $name started = $stepName step count = ${pInfo.parts.size}")
        }

        @JvmStatic
        fun fireBaseProfileStartTrace(name: String?) {
            if(Utils.isNullOrEmpty(name))return
            if(!::fireBasePerformanceProfileList.isInitialized)fireBasePerformanceProfileList = HashMap()
            val t = Firebase.performance.newTrace(name!!)
            t.start()
            // Storing the start time lets the stop call log the elapsed milliseconds without
            // reading the trace itself.
            fireBasePerformanceProfileList[name] = FirebasePerformanceProfileInfo(name, t, System.currentTimeMillis())

            Logs.E("PerformanceUtil", "start firebase name =  $name")
        }

        @JvmStatic
        fun fireBaseProfileStopTrace(name: String?) {
            if(Utils.isNullOrEmpty(name))return
            if(!::fireBasePerformanceProfileList.isInitialized)fireBasePerformanceProfileList = HashMap()
            val pInfo = fireBasePerformanceProfileList[name!!]
            if(pInfo != null) {
                val tot = System.currentTimeMillis()-pInfo.at

                // The entry is removed before the trace stops, so a second stop with the same name
                // logs "not found".
                fireBasePerformanceProfileList.remove(name)
                pInfo.trace.stop()

                Logs.E("PerformanceUtil", "stop firebase name =  $name diff = $tot")
            } else {
                Logs.E("PerformanceUtil", "stop firebase name =  $name not found")
            }
        }
    }
}
