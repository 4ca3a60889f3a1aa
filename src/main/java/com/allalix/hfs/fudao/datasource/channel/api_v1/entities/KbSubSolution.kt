package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 题库-子答案句子
 */
class KbSubSolution: ArrayList<KbLatex>(), Serializable
