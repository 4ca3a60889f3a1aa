package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * 新标准课课时出入记录类型定义
 */
@Retention(AnnotationRetention.SOURCE)
annotation class NewStandardClassRecordTypeDef {
    /**
     * Codes are grouped by hundreds: 1xx transfers between classes, 2xx operations, 3xx abnormal
     * settlement and refund, and 4xx orders. The declaration order does not follow the numbers
     * (401, 408 and 300 sit out of place), so check the whole list before picking a new code.
     * SOURCE retention means nothing checks these Ints at runtime.
     */
    companion object {
        /**反馈异常订单课时转移 课时出账*/
        const val FEE_EXCHANGE_GROUP_OPERATE_SCP = 100

        /**反馈异常订单课时转移 课时入账*/
        const val FEE_EXCHANGE_GROUP_OPERATE_TCP = 101

        /**系统课程课时转移 转移出班*/
        const val FEE_EXCHANGE_SCP = 102

        /**系统课程课时转移 转移入班*/
        const val FEE_EXCHANGE_TCP = 103

        /**绑定讲师*/
        const val FEE_EXCHANGE_BIND_TEACHER = 104

        /**运营商品新购 加课时*/
        const val OPERATION_ADD_BUY = 200

        /**运营商品新购 退款扣课时 */
        const val OPERATION_ADD_RETURN = 201

        /**运营商品退款 扣课时 */
        const val OPERATION_DEDUCT_REFUND = 202

        /**运营销售异常补单 扣课时 */
        const val OPERATION_DEDUCT_SUPPLEMENT = 203

        /**运营虎信新购 加课时*/
        const val OPERATION_HX_ADD_BUY = 204

        /**运营虎信退款扣课时 */
        const val OPERATION_HX_ADD_RETURN = 205

        /**运营有效课时转移 课时入账*/
        const val OPERATION_TRANSFER_ADD = 206

        /**运营有效课时转移 课时出账*/
        const val OPERATION_TRANSFER_DEDUCT = 207

        /**下单结算 加课时*/
        const val ORDER_SETTLEMENT = 400

        /**订单退部分 扣课时*/
        const val ORDER_REFUND_PERIOD = 408

        /**升级包 加课时*/
        const val ORDER_UPGRADE_ADD = 402

        /**升级包 扣课时*/
        const val ORDER_UPGRADE_DEDUCT = 403

        /**换单包 加课时*/
        const val ORDER_EXCHANGE_ADD = 406

        /**换单包 扣课时*/
        const val ORDER_EXCHANGE_DEDUCT = 407

        /**降级包 加课时*/
        const val ORDER_DOWNGRADE_ADD = 404

        /**降级包 扣课时*/
        const val ORDER_DOWNGRADE_DEDUCT = 405

        /**系统标记退款 扣课时 */
        const val ORDER_PACKAGE_REFUND = 401

        /**异常回款结算 */
        const val ABNORMAL_SETTLEMENT = 301
        /**异常金额退款 */
        const val ABNORMAL_REFUND = 300
    }
}
