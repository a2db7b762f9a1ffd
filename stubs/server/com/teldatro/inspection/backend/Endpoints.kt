// Part of the backend stand-in (see BackendStandIn.kt): the endpoints it answers.
package com.teldatro.inspection.backend

/**
 * Endpoints by path ("host/path" where two hosts serve the same path), in alphabetical order; add
 * one line per endpoint a job calls. The data has the JSON shape of the entity the app parses and
 * comes from the call's own values where the job's result depends on them.
 */
internal val endpoints: Map<String, (Call) -> Reply> = mapOf(
    // ConfigApi.hostTime: the server's own clock, in seconds.
    "api.service.example/actJoinShare" to { _ -> Reply() },
    "api.carservice.example/cashBonus" to CarServices::cashBonus,
    "api.carservice.example/checkYear" to CarServices::checkYear,
    "api.carservice.example/checkoData" to CarServices::checkoData,
    "hostTime" to { _ -> Reply(data = System.currentTimeMillis() / 1000) },
    "api.service.example/joinShare" to CarServices::joinShare,
    "api.carservice.example/limitDoOrder" to CarServices::limitDoOrder,
    "api.carservice.example/lodgeType" to CarServices::lodgeType,
    "api.carservice.example/oilNum" to CarServices::oilNum,
    "api.backend.example/oilUsable" to CarServices::oilUsable,
    "api.carservice.example/oneClickRefueling" to CarServices::oneClickRefueling,
    "api.backend.example/planOilOrder" to CarServices::planOilOrder,
    "api.carservice.example/profitCashs" to CarServices::profitCashs,
    "api.carservice.example/profitDetails" to CarServices::profitDetails,
    "api.backend.example/repairOrder" to CarServices::repairOrder,
    "api.service.example/repairPackDetail" to CarServices::repairPackDetail,
    "api.backend.example/ruleCheckOrder" to CarServices::ruleCheckOrder,
    "api.backend.example/ruleOilOrder" to CarServices::ruleOilOrder,
    "api.service.example/sellerDetail" to CarServices::sellerDetail,
    "api.carservice.example/sellerDiscuss" to CarServices::sellerDiscuss,
    "api.service.example/sellerList" to CarServices::sellerList,
    "api.carservice.example/sellerLodge" to CarServices::sellerLodge,
    "api.backend.example/washOrder" to CarServices::washOrder,
)
