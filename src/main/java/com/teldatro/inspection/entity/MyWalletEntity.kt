package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class MyWalletEntity(
        val balance: String?,//余额
        val card_back: String?,//反面
        val card_front: String?,//正面
        val erweima: String?,//收款二维码
        val freeze: String?,//冻结积分
        val ycqtk: String?,//已提现金额
        val integral_balance: Int?,//剩余积分
        val member_id: Int?,//用户ID
        val bonus_num: String?,//已领取奖金收益次数
        val payment_code: String?,//付款码
        val profit_balance: String?,//收益余额
        val toatl_profit: String?,//总提成收益
        val total_integral: Int?,//总积分
        val user_photo: String?//用户头像
)
