package com.allalix.fudao.common.check

/**
 * The host's login check, bound in the Kodein container by the module's start-up; [Logged] asks it
 * before a guarded action runs.
 */
interface LoginState : CheckItem
