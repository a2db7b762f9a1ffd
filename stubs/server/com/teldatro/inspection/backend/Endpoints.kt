// Part of the backend stand-in (see BackendStandIn.kt): the endpoints it answers.
package com.teldatro.inspection.backend

/**
 * Endpoints by path ("host/path" where two hosts serve the same path), in alphabetical order; add
 * one line per endpoint a job calls. The data has the JSON shape of the entity the app parses and
 * comes from the call's own values where the job's result depends on them.
 */
internal val endpoints: Map<String, (Call) -> Reply> = mapOf(
    // ConfigApi.hostTime: the server's own clock, in seconds.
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
    "hostTime" to { _ -> Reply(data = System.currentTimeMillis() / 1000) },
)
