package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * The trial lesson a timetable entry belongs to, as the timetable and test lesson services return
 * it; only carried along, no field of it is read here.
 */
class TestLessonInfo : Serializable
