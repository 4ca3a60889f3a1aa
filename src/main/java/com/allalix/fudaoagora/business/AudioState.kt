package com.allalix.fudaoagora.business

/**
 * Where the microphone check's echo test stands, in the order the audio test listener reports it: not connected yet,
 * joined the RTC channel, connected, recording the user's voice, playing the recording back.
 */
enum class AudioState {
    DISCONNECTED, JOIN_RTC, CONNECTED, RECORDING, RECEIVE_RECORDING
}
