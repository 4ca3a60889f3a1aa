package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/** A courseware's study phase (grade) as the backend names it. */
enum class StudyPhase(val msg: String) {
    CHUYI("初一"), CHUER("初二"), CHUSAN("初三"), GAOYI("高一"), GAOER("高二"), GAOSAN("高三")
}
