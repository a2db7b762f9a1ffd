// Part of the backend stand-in (see BackendStandIn.kt): the endpoints it answers.
package com.teldatro.inspection.backend

/**
 * Endpoints by path ("host/path" where two hosts serve the same path), in alphabetical order; add
 * one line per endpoint a job calls. The data has the JSON shape of the entity the app parses and
 * comes from the call's own values where the job's result depends on them.
 */
internal val endpoints: Map<String, (Call) -> Reply> = mapOf(
    // The "Me" area (MeArea.kt): vehicles, wallet, agent programme, withdrawal.
    "api.carservice.example/MyMemberProfit" to MeArea::myMemberProfit,
    "api.carservice.example/MyProfitList" to MeArea::myProfitList,
    "api.carservice.example/agentList" to MeArea::agentList,
    "api.carservice.example/agentSign" to MeArea::agentSign,
    "api.carservice.example/carClass" to MeArea::carClass,
    "api.carservice.example/carPrompting" to MeArea::carPrompting,
    "api.carservice.example/carSimple" to MeArea::carSimple,
    "api.carservice.example/cartips" to MeArea::cartips,
    "api.carservice.example/cashIndex" to MeArea::cashIndex,
    "api.carservice.example/defaultVehicle" to MeArea::defaultVehicle,
    "api.carservice.example/douList" to MeArea::douList,
    "api.carservice.example/getRefound" to MeArea::getRefound,
    "api.carservice.example/memberShare" to MeArea::memberShare,
    "api.carservice.example/myAgents" to MeArea::myAgents,
    "api.carservice.example/myWallet" to MeArea::myWallet,
    "api.carservice.example/vehicleDefault" to MeArea::vehicleDefault,
    "api.carservice.example/vehicleDel" to MeArea::vehicleDel,
    "api.carservice.example/vehicleInfo" to MeArea::vehicleInfo,
    "api.carservice.example/vehicleList" to MeArea::vehicleList,
    "api.carservice.example/vehicleModify" to MeArea::vehicleModify,
    "api.carservice.example/vehicleVerify" to MeArea::vehicleVerify,
    "api.carservice.example/vehicleVerifyPic" to MeArea::vehicleVerifyPic,
    "api.carservice.example/xingshiben" to MeArea::xingshiben,
    // ConfigApi.hostTime: the server's own clock, in seconds.
    "hostTime" to { _ -> Reply(data = System.currentTimeMillis() / 1000) },
)
