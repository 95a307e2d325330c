// Stand-in for Datadog Session Replay Material (dd-sdk-android-session-replay-material): the Material views extension.
package com.datadog.android.sessionreplay.material

import com.datadog.android.sessionreplay.ExtensionSupport

class MaterialExtensionSupport : ExtensionSupport
