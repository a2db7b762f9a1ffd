// Part of the backend stand-in (see BackendStandIn.kt): the endpoints it answers.
package com.teldatro.inspection.backend

/**
 * Endpoints by path ("host/path" where two hosts serve the same path), in alphabetical order; add
 * one line per endpoint a job calls. The data has the JSON shape of the entity the app parses and
 * comes from the call's own values where the job's result depends on them.
 */
internal val endpoints: Map<String, (Call) -> Reply> = mapOf(
    "api.carservice.example/buyRefound" to Orders::refund,
    "api.carservice.example/cancleOrder" to Orders::cancel,
    "api.carservice.example/centerBase" to Payments::centerBase,
    "api.service.example/chargeRandom" to Payments::chargeRandom,
    "api.service.example/chargeRe" to Payments::chargeResult,
    "api.backend.example/checkChange" to Orders::checkChange,
    "api.carservice.example/checkCode" to Orders::checkCode,
    "api.service.example/createOrder" to Payments::createOrder,
    "api.service.example/createOrderElse" to Payments::createOrderElse,
    "api.carservice.example/eorderDetail" to Orders::orderDetail,
    "api.service.example/eOrderPay" to Payments::eOrderPay,
    "api.backend.example/goldPrice" to Payments::goldPrice,
    // ConfigApi.hostTime: the server's own clock, in seconds.
    "hostTime" to { _ -> Reply(data = System.currentTimeMillis() / 1000) },
    "api.service.example/orderCompute" to Payments::orderCompute,
    "api.carservice.example/orderDetail" to Orders::orderDetail,
    "api.service.example/orderPay" to Payments::orderPay,
    "api.carservice.example/orders" to Orders::orders,
    "api.service.example/passCheck" to Payments::passCheck,
    "api.service.example/payTypes" to Payments::payTypes,
    "api.service.example/priceClick" to Payments::priceClick,
    "api.service.example/recharge" to Payments::recharge,
    "api.service.example/refound" to Payments::refund,
    "api.carservice.example/shareInfo" to Orders::shareInfo,
    "api.service.example/usableBonus" to Payments::usableBonus,
    "api.carservice.example/zfPassVerify" to Payments::passCheck,
)
