package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

class KefuOrder : Serializable
