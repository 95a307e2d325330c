// Stand-in for Datadog Session Replay (dd-sdk-android-session-replay, not served): keeps the configuration it is enabled
// with; nothing is recorded.
package com.datadog.android.sessionreplay

object SessionReplay {
    var configuration: SessionReplayConfiguration? = null
        private set

    @JvmStatic
    fun enable(sessionReplayConfiguration: SessionReplayConfiguration) {
        configuration = sessionReplayConfiguration
    }
}

enum class SessionReplayPrivacy { ALLOW, MASK }

interface ExtensionSupport

class SessionReplayConfiguration private constructor(
    val sampleRate: Float,
    val privacy: SessionReplayPrivacy,
    val extensions: List<ExtensionSupport>,
) {
    class Builder(private val sampleRate: Float) {
        private var privacy = SessionReplayPrivacy.MASK
        private val extensions = mutableListOf<ExtensionSupport>()

        fun addExtensionSupport(extensionSupport: ExtensionSupport): Builder = apply { extensions.add(extensionSupport) }

        fun setPrivacy(privacy: SessionReplayPrivacy): Builder = apply { this.privacy = privacy }

        fun build() = SessionReplayConfiguration(sampleRate, privacy, extensions)
    }
}
