package com.allalix.kit.server.film;

/**
 * The kinds of film a transport is asked for.
 */
public enum FilmType {
    BOSS_LOG
}
