// Stand-in for Datadog Session Replay (dd-sdk-android-session-replay, not served): nothing is recorded, so the
// configuration is only built and handed over.
package com.datadog.android.sessionreplay

object SessionReplay {
    @JvmStatic
    fun enable(sessionReplayConfiguration: SessionReplayConfiguration) {
    }
}

enum class SessionReplayPrivacy { ALLOW }

interface ExtensionSupport

class SessionReplayConfiguration private constructor() {
    class Builder(sampleRate: Float) {
        fun addExtensionSupport(extensionSupport: ExtensionSupport): Builder = this

        fun setPrivacy(privacy: SessionReplayPrivacy): Builder = this

        fun build() = SessionReplayConfiguration()
    }
}
