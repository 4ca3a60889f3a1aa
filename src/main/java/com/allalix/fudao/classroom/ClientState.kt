/*
 * Maps each client state one-to-one onto the liveroom Control.ClientStatus of the same name, kept
 * in value.
 */
package com.allalix.fudao.classroom

import liveroom.Control

/**
 * 客户端状态
 */
enum class ClientState(val value: Control.ClientStatus) {
    Foreground(Control.ClientStatus.Foreground),
    Background(Control.ClientStatus.Background),
    AnswerPhone(Control.ClientStatus.AnswerPhone),
    ProgramCrash(Control.ClientStatus.ProgramCrash),
    
}
