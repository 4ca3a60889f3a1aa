/*
 * Enumerates thirteen privilege kinds as constants whose ordinals follow their declaration order.
 */
package com.allalix.hfs.membercenter;

import java.io.Serializable;

public enum PrivilegeType implements Serializable {
    ZNLX,//智能练习
    TIFEN,
    BAOGAO,//报告
    CUOTIBEN,//错题本
    PINGCE,
    ZIYUAN,//资源
    YXHXX,
    MNCJ,
    BJCY,
    HZPK,
    TXPK,
    LDGX,
    KSFS,//考试分数
}
