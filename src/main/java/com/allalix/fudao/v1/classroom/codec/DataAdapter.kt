package com.allalix.fudao.v1.classroom.codec

/**
 * @param [Local] 本地Java对象
 * @param [Remote] 远端到Java对象（ProtoBuffer）
 */
interface DataAdapter<Local, Remote> {
    /**
     * 本地对象到远端对象
     *
     * @param local   本地对象
     * @param scale   缩放比例
     */
    fun toRemote(local: Local, scale: Float): Remote

    /**
     * 远端对象到本地对象
     */
    fun toLocal(remote: Remote, scale: Float): Local
}
