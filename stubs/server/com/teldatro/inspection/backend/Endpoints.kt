// Part of the backend stand-in (see BackendStandIn.kt): the endpoints it answers.
package com.teldatro.inspection.backend

/**
 * Endpoints by path ("host/path" where two hosts serve the same path), in alphabetical order; add
 * one line per endpoint a job calls. The data has the JSON shape of the entity the app parses and
 * comes from the call's own values where the job's result depends on them.
 */
internal val endpoints: Map<String, (Call) -> Reply> = mapOf(
    // Account and settings (Accounts.kt): LoginApi on api.service.example, MainApi and AgentApi on
    // api.carservice.example.
    "api.carservice.example/appendUser" to Accounts::appendUser,
    "api.carservice.example/bankCard" to Accounts::bankCard,
    "api.service.example/beginParam" to Accounts::beginParam,
    "api.carservice.example/canDestroy" to Accounts::canDestroy,
    "api.carservice.example/certification" to Accounts::certification,
    "api.carservice.example/certificationDetail" to Accounts::certificationDetail,
    "api.carservice.example/detail" to Accounts::detail,
    "api.service.example/ecodeVerify" to Accounts::ecodeVerify,
    "api.carservice.example/editLoginPass" to Accounts::editLoginPass,
    "api.carservice.example/editLoginPassCode" to Accounts::editLoginPassCode,
    "api.carservice.example/editPass" to Accounts::editPass,
    "api.carservice.example/editPassCode" to Accounts::editPassCode,
    "api.carservice.example/getFaceId" to Accounts::getFaceId,
    // AgentApi.isBind: IsBindEntity; no withdrawal phone is bound here.
    "api.carservice.example/isBind" to { _ -> Reply(data = mapOf("state" to 0, "msg" to "未绑定")) },
    "api.service.example/passLogin" to Accounts::passLogin,
    "api.service.example/phoneLogin" to Accounts::phoneLogin,
    "api.carservice.example/savePhone" to Accounts::savePhone,
    "api.service.example/sendSms" to Accounts::sendSms,
    "api.service.example/shoushiLogin" to Accounts::shoushiLogin,
    // ConfigApi.checkUpdate: UpdateVersionEntity of the version this build is (3.0.1, code 3001).
    "api.carservice.example/updateVersion" to { _ -> Reply(data = mapOf("version" to "3.0.1", "version_code" to "3001", "is_update" to "0", "app_name" to "安途宝", "update_log" to "", "apk_url_text" to null)) },
    "api.service.example/wxLogin" to Accounts::wxLogin,
    "api.service.example/zhiwenLogin" to Accounts::zhiwenLogin,
    // ConfigApi.hostTime: the server's own clock, in seconds.
    "hostTime" to { _ -> Reply(data = System.currentTimeMillis() / 1000) },
    // Car services, complaints and earnings (CarServices.kt).
    "api.service.example/actJoinShare" to { _ -> Reply() },
    "api.carservice.example/cashBonus" to CarServices::cashBonus,
    "api.carservice.example/checkYear" to CarServices::checkYear,
    "api.carservice.example/checkoData" to CarServices::checkoData,
    "api.service.example/dealTime" to CarServices::dealTime,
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
