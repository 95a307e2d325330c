// Stand-in for Firebase Performance Monitoring KTX (firebase-perf-ktx): Firebase.performance on the real
// com.google.firebase.ktx.Firebase object of firebase-common.
package com.google.firebase.perf.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.FirebasePerformance

val Firebase.performance: FirebasePerformance
    get() = FirebasePerformance.getInstance()
