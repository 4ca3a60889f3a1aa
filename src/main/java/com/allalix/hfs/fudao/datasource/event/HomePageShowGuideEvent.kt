/*
 * Marker class with no fields, so its type alone carries the meaning.
 */
package com.allalix.hfs.fudao.datasource.event

class HomePageShowGuideEvent
