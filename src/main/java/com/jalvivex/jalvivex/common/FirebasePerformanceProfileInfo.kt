package com.jalvivex.jalvivex.common

import com.google.firebase.perf.metrics.Trace

/**
 * A started Firebase trace with its name and start time.
 */
class FirebasePerformanceProfileInfo(var name: String, var trace: Trace, var at: Long)
