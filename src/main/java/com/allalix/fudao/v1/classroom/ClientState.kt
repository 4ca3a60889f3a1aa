/*
 * Maps four client states one-to-one onto Control.ClientStatus constants, which are exposed
 * through value.
 */
package com.allalix.fudao.v1.classroom

import liveroom.Control

enum class ClientState(val value: Control.ClientStatus) {
    Foreground(Control.ClientStatus.Foreground),
    Background(Control.ClientStatus.Background),
    AnswerPhone(Control.ClientStatus.AnswerPhone),
    ProgramCrash(Control.ClientStatus.ProgramCrash)
}
