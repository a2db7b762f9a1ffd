/*
 * Holds the figures of one order computation as immutable values. Every amount, price and litre
 * count is a nullable String that is never parsed or checked here.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class OrderComputeEnity(val accounts: String?,
                             val amount: String?,
                             val credit_amount: String?,
                             val item_name: String?,
                             val member_price: String?,
                             val oil_litre: String?,
                             val payable: String?,
                             val preferen: String?,
                             val payment: String?,
                             val profit: String?,
                             val rebate: String?,
                             val seller_price: String?,
                             val pay_amount: String?,
                             val cash: String?,
                             val quan: String?)
