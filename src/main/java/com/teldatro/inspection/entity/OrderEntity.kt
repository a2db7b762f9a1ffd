package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep // 防止代码混淆导致数据类引用丢失
data class OrderEntity(
    val accounts: String?,
    val amount: String?, // 金额
    val create_time: String?, // 创建时间
    val credit_amount: String?,
    val final_mode: String?,
    val final_sn: String?,
    val is_bss: Int?,
    val store_price: String?,
    val item_id: Int?, // 项目ID
    val item_name: String?, // 项目名称
    val member_id: Int?, // 会员ID
    val member_price: String?, // 会员价
    val oil_gun: String?, // 油枪号
    val oil_litre: String?, // 加油量（升）
    val order_id: Int?, // 订单ID
    val order_type: String?, // 订单类型
    val order_sn: String?, // 订单编号
    val goods_name: String?, // 商品名称
    val payment: String?,
    val buy_num: String?, // 购买数量
    val order_status: Int?, // 订单状态
    val pay_mode: Int?, // 支付方式
    val meal_pic_full: String?, // 套餐图片完整URL
    val pay_time: String?, // 支付时间
    val payable: String?, // 应付金额
    val preferen: String?, // 优惠金额
    val profit: String?, // 利润
    val rebate: String?, // 返利
    val seller_id: Int?, // 商户ID
    val seller_name: String?, // 商户名称
    val seller_price: String?, // 商户价
    val site_id: Int?, // 站点ID
    val orderStateCode: String?, // 订单状态码
    val user_name: String?, // 用户名
    val user_phone: String?, // 用户手机号
    val vehicle_sn: String?,
    val start_time: String?, // 开始时间
    val end_time: String?, // 结束时间
    val from_address: String?, // 出发地址
    val to_address: String?, // 目的地址
    val jiuyuan_name: String?, // 救援名称
    val jiuyuan_status: String?, // 救援状态
    val status: String?, // 状态
    val otype: String?,
    val check_code: String?, // 核销码
    val order_info: String?, // 订单信息
    val reserve_status: String?, // 预约状态
    val actInfo: ActInfo?, // 活动信息
    val reserve_id: String?, // 预约ID
    val haveAct: Boolean?, // 是否参与活动
    val liebianInfo: LieBianInfo?, // 裂变活动信息
    val cash: String?
) {

    // This needs its own @Keep because the outer class's annotation does not cover nested classes.
    @Keep
    data class LieBianInfo(
        val status: String?, // 状态
        val info_id: String?, // 信息ID
        val activestatus: String? // 活动状态
    )

    // Kept separately for the same reason as LieBianInfo.
    @Keep
    data class ActInfo(
        val info_id: String?, // 信息ID
        val title: String? // 标题
    )
}
