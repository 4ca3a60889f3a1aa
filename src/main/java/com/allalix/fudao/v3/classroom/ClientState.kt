/*
 * Maps each app-level client status one to one onto the matching liveroom Control.ClientStatus
 * value.
 */
package com.allalix.fudao.v3.classroom

import liveroom.Control

enum class ClientState(val value: Control.ClientStatus) {
    Foreground(Control.ClientStatus.Foreground),
    Background(Control.ClientStatus.Background),
    AnswerPhone(Control.ClientStatus.AnswerPhone),
    ProgramCrash(Control.ClientStatus.ProgramCrash);
}
