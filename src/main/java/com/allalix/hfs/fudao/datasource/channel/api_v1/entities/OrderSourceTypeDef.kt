package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/** Marks an order's source (e.g. "backstage"). */
@Retention(AnnotationRetention.SOURCE)
annotation class OrderSourceTypeDef
