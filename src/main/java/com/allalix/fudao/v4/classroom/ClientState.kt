/*
 * Pairs each client state with the same-named Control.ClientStatus, which is available through
 * value.
 */
package com.allalix.fudao.v4.classroom

import liveroom.Control

enum class ClientState(val value: Control.ClientStatus) {
    Foreground(Control.ClientStatus.Foreground),
    Background(Control.ClientStatus.Background),
    AnswerPhone(Control.ClientStatus.AnswerPhone),
    ProgramCrash(Control.ClientStatus.ProgramCrash)
}
