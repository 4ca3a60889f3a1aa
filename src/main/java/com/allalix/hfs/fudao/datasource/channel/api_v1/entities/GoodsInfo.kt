/*
 * Holds one purchasable item: the constructor fixes its identity, price in fen and type, and the
 * body's mutable fields are filled in afterwards with the gift, the computed pay price and period
 * count, the purchase limit and where the item came from. Two getters derive request data from
 * this state on each read. Everything is Serializable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.GoodsGiftParam
import java.io.Serializable

data class GoodsInfo(
    val name: String = "",
    val secondName: String = "", //二级名称
    val goodsNo: Int = 0,                 //商品id（0: 点播学币）
    val exchangeGoodsNo: Int? = null,      //换购改换商品id（goodsNo不存在时）
    val priceOrigin: Int? = 0,
    val priceFinal: Int = 0,              //实际价格（"分"为单位）/1000＝学币余额（元为单位）
    val planId: String? = null,           //课程ID
    val packageId: String? = null,        //套餐ID
    val goodsType: Int = GoodsTypeDef.FEE,              //商品类型（1: 学费 ， 2: 学豆）
    val exchangeGoodsType: Int? = null,                         //新旧商品(0: 老version，1：新version)
    val pendingRecordId: String? = null,  //待开课记录ID
    var subject: Int? = null,                    //新算法版本：x-version中 key: subject 1 == 6040
    var packagePlanId: String? = null,

    var packages: List<PeriodPackageInfo>? = null// 【套餐商品】中下的课程套餐
) : Serializable {


    var giftInfo: PackageGift? = null //续费赠送信息
    var isNeedAddress: Boolean = false //学生端是否需要填写收货信息
    var payApiPrice: Int = 0         //兼容购买套餐，经过计算的价格
    var periodCount: Int = 0         //经过计算之后之后的周期数（如果是包月就是3个月、6个月、12个月）
    var payApiGift: GoodsGiftParam? = null      //兼容购买套餐，商品赠送信息
    var upgraded6040Amount: Int = 0  //6040套餐（除运营导presell单之外，其他保持原本限制为一件，避免现有流程受影响）最大可购买数量

    /**
     * Stays FROM_OTHER until a caller sets the entry point, so items without a marked origin fall
     * into that bucket.
     */
    var from: GoodsFrom = GoodsFrom.FROM_OTHER

    var payFragmentDatas: List<PayFragmentData> = mutableListOf()

    /**
     * 优惠券discountType
     */
    var discountType: Int = 1

    /**
     * 从哪里传过来
     */
    enum class GoodsFrom {
        FROM_BUY_PEROD,//学生详情
        FROM_PEROD_RECORD,//点击回放
        FROM_BUY_DOUDODU,//购买兜兜
        FROM_UPGRADED_6040,//升级6040
        FROM_OTHER,//其他，没有标识的
    }

    /**
     * Evaluated on every read; it is null while giftInfo is unset, otherwise it wraps giftInfo's
     * level and period in a new GoodsGiftParam.
     */
    val giftParam get() = giftInfo?.let { GoodsGiftParam(it.level, it.period) }

    /**
     * Builds a fresh list on each read, in package order with duplicates kept; a null packages
     * gives an empty list, not null.
     */
    val packageIds: List<String> get() = ArrayList<String>().also { list -> packages?.forEach { list.add(it.id) } }

}
