// Part of the backend stand-in (see BackendStandIn.kt): the endpoints it answers.
package com.teldatro.inspection.backend

/**
 * Endpoints by path ("host/path" where two hosts serve the same path), in alphabetical order; add
 * one line per endpoint a job calls. The data has the JSON shape of the entity the app parses and
 * comes from the call's own values where the job's result depends on them.
 */
internal val endpoints: Map<String, (Call) -> Reply> = mapOf(
    // Car services, complaints and earnings (CarServices.kt).
    "api.service.example/actJoinShare" to { _ -> Reply() },
    // SellerApi2.addClickNum: counts a tap on an advert (type 1) or a hot activity (type 2); no data.
    "addClickNum" to { _ -> Reply() },
    // SellerApi2.addClickNum: counts a tap on an advert (type 1) or a hot activity (type 2); no data.
    "addClickNum" to { _ -> Reply() },
    "api.carservice.example/agentList" to MeArea::agentList,
    "api.carservice.example/agentSign" to MeArea::agentSign,
    // ConfigApi.hostTime: the server's own clock, in seconds.
    // Account and settings (Accounts.kt): LoginApi on api.service.example, MainApi and AgentApi on
    // api.carservice.example.
    "api.carservice.example/appendUser" to Accounts::appendUser,
    "api.carservice.example/bankCard" to Accounts::bankCard,
    "api.service.example/beginParam" to Accounts::beginParam,
    "api.carservice.example/buyRefound" to Orders::refund,
    "api.carservice.example/cancleOrder" to Orders::cancel,
    "api.carservice.example/canDestroy" to Accounts::canDestroy,
    "api.carservice.example/carClass" to MeArea::carClass,
    "api.carservice.example/carPrompting" to MeArea::carPrompting,
    "api.carservice.example/carSimple" to MeArea::carSimple,
    "api.carservice.example/cartips" to MeArea::cartips,
    "api.carservice.example/cashBonus" to CarServices::cashBonus,
    "api.carservice.example/cashIndex" to MeArea::cashIndex,
    "api.carservice.example/centerBase" to Payments::centerBase,
    "api.carservice.example/certification" to Accounts::certification,
    "api.carservice.example/certificationDetail" to Accounts::certificationDetail,
    "api.service.example/chargeRandom" to Payments::chargeRandom,
    "api.service.example/chargeRe" to Payments::chargeResult,
    "api.backend.example/checkChange" to Orders::checkChange,
    "api.carservice.example/checkCode" to Orders::checkCode,
    "api.carservice.example/checkoData" to CarServices::checkoData,
    "api.carservice.example/checkYear" to CarServices::checkYear,
    "api.service.example/createOrder" to Payments::createOrder,
    "api.service.example/createOrderElse" to Payments::createOrderElse,
    "api.carservice.example/defaultVehicle" to MeArea::defaultVehicle,
    "api.carservice.example/detail" to Accounts::detail,
    "api.carservice.example/douList" to MeArea::douList,
    "api.service.example/ecodeVerify" to Accounts::ecodeVerify,
    "api.carservice.example/editLoginPass" to Accounts::editLoginPass,
    "api.carservice.example/editLoginPassCode" to Accounts::editLoginPassCode,
    "api.carservice.example/editPass" to Accounts::editPass,
    "api.carservice.example/editPassCode" to Accounts::editPassCode,
    "api.carservice.example/eorderDetail" to Orders::orderDetail,
    "api.service.example/eOrderPay" to Payments::eOrderPay,
    // ConfigApi.getAdvert, MainActivity's floating advert: code 20020, no advert now (the button hides).
    "getAdvert" to { _ -> Reply(code = 20020, msg = "暂无广告") },
    // ConfigApi.getAdvert, MainActivity's floating advert: code 20020, no advert now (the button hides).
    "getAdvert" to { _ -> Reply(code = 20020, msg = "暂无广告") },
    "api.carservice.example/getFaceId" to Accounts::getFaceId,
    "api.carservice.example/getRefound" to MeArea::getRefound,
    "api.backend.example/goldPrice" to Payments::goldPrice,
    // HomeApi.getHomeAdverts: the home pop-up adverts; none.
    "homeAdverts" to { _ -> Reply(data = emptyList<Any>()) },
    // HomeApi.getHomeAdverts: the home pop-up adverts; none.
    "homeAdverts" to { _ -> Reply(data = emptyList<Any>()) },
    // HomeApi.getHomePage: see StartScreens.kt.
    "homePage" to { call -> Reply(data = homePage(call)) },
    // HomeApi.getHomePage: see StartScreens.kt.
    "homePage" to { call -> Reply(data = homePage(call)) },
    // ConfigApi.hostTime: the server's own clock, in seconds.
    "hostTime" to { _ -> Reply(data = System.currentTimeMillis() / 1000) },
    // HomeApi.getIndexTanchuang: the home notice text; none.
    "indextanchuang" to { _ -> Reply(data = mapOf("test" to "")) },
    // HomeApi.getIndexTanchuang: the home notice text; none.
    "indextanchuang" to { _ -> Reply(data = mapOf("test" to "")) },
    // AgentApi.isBind: IsBindEntity; no withdrawal phone is bound here.
    "api.carservice.example/isBind" to { _ -> Reply(data = mapOf("state" to 0, "msg" to "未绑定")) },
    "api.service.example/joinShare" to CarServices::joinShare,
    "api.carservice.example/limitDoOrder" to CarServices::limitDoOrder,
    "api.carservice.example/lodgeType" to CarServices::lodgeType,
    "api.carservice.example/memberShare" to MeArea::memberShare,
    // MessageApi.getMessageList: see StartScreens.kt.
    "msgList" to { call -> Reply(data = messages(call)) },
    // MessageApi.getMessageList: see StartScreens.kt.
    "msgList" to { call -> Reply(data = messages(call)) },
    "api.carservice.example/myAgents" to MeArea::myAgents,
    // The "Me" area (MeArea.kt): vehicles, wallet, agent programme, withdrawal.
    "api.carservice.example/MyMemberProfit" to MeArea::myMemberProfit,
    "api.carservice.example/MyProfitList" to MeArea::myProfitList,
    "api.carservice.example/myWallet" to MeArea::myWallet,
    "api.carservice.example/oilNum" to CarServices::oilNum,
    "api.backend.example/oilUsable" to CarServices::oilUsable,
    "api.carservice.example/oneClickRefueling" to CarServices::oneClickRefueling,
    // HomeApi.getOpenAdvert: no launch advert (is_advert "0"), so the splash opens MainActivity.
    "openAdvert" to { _ -> Reply(data = mapOf("is_advert" to "0")) },
    // HomeApi.getOpenAdvert: no launch advert (is_advert "0"), so the splash opens MainActivity.
    "openAdvert" to { _ -> Reply(data = mapOf("is_advert" to "0")) },
    "api.service.example/orderCompute" to Payments::orderCompute,
    "api.carservice.example/orderDetail" to Orders::orderDetail,
    "api.service.example/orderPay" to Payments::orderPay,
    "api.carservice.example/orders" to Orders::orders,
    "api.service.example/passCheck" to Payments::passCheck,
    "api.service.example/passLogin" to Accounts::passLogin,
    "api.service.example/payTypes" to Payments::payTypes,
    "api.service.example/phoneLogin" to Accounts::phoneLogin,
    "api.backend.example/planOilOrder" to CarServices::planOilOrder,
    "api.service.example/priceClick" to Payments::priceClick,
    "api.carservice.example/profitCashs" to CarServices::profitCashs,
    "api.carservice.example/profitDetails" to CarServices::profitDetails,
    // MessageApi.readAble: marks the message msg_id read; no data.
    "readAble" to { _ -> Reply() },
    // MessageApi.readAble: marks the message msg_id read; no data.
    "readAble" to { _ -> Reply() },
    "api.service.example/recharge" to Payments::recharge,
    "api.service.example/refound" to Payments::refund,
    "api.backend.example/repairOrder" to CarServices::repairOrder,
    "api.service.example/repairPackDetail" to CarServices::repairPackDetail,
    "api.backend.example/ruleCheckOrder" to CarServices::ruleCheckOrder,
    "api.backend.example/ruleOilOrder" to CarServices::ruleOilOrder,
    "api.carservice.example/savePhone" to Accounts::savePhone,
    "api.service.example/sellerDetail" to CarServices::sellerDetail,
    "api.carservice.example/sellerDiscuss" to CarServices::sellerDiscuss,
    "api.service.example/sellerList" to CarServices::sellerList,
    "api.carservice.example/sellerLodge" to CarServices::sellerLodge,
    "api.service.example/sendSms" to Accounts::sendSms,
    "api.carservice.example/shareInfo" to Orders::shareInfo,
    "api.service.example/shoushiLogin" to Accounts::shoushiLogin,
    // ConfigApi.getSites: the cities (sites) the service runs in, for SelectCityActivity.
    "siteList" to { _ -> Reply(data = sites()) },
    // ConfigApi.checkUpdate: UpdateVersionEntity of the version this build is (3.0.1, code 3001).
    "api.carservice.example/updateVersion" to { _ -> Reply(data = mapOf("version" to "3.0.1", "version_code" to "3001", "is_update" to "0", "app_name" to "安途宝", "update_log" to "", "apk_url_text" to null)) },
    // ConfigApi.checkUpdate: the installed version (3001), so no update dialog.
    "updateVersion" to { call -> Reply(data = mapOf("app_type" to call.params["type"], "version" to "3.0.1", "version_code" to "3001", "is_update" to "0")) },
    // ConfigApi.checkUpdate: the installed version (3001), so no update dialog.
    "updateVersion" to { call -> Reply(data = mapOf("app_type" to call.params["type"], "version" to "3.0.1", "version_code" to "3001", "is_update" to "0")) },
    "api.service.example/usableBonus" to Payments::usableBonus,
    "api.carservice.example/vehicleDefault" to MeArea::vehicleDefault,
    "api.carservice.example/vehicleDel" to MeArea::vehicleDel,
    "api.carservice.example/vehicleInfo" to MeArea::vehicleInfo,
    "api.carservice.example/vehicleList" to MeArea::vehicleList,
    "api.carservice.example/vehicleModify" to MeArea::vehicleModify,
    "api.carservice.example/vehicleVerify" to MeArea::vehicleVerify,
    "api.carservice.example/vehicleVerifyPic" to MeArea::vehicleVerifyPic,
    "api.backend.example/washOrder" to CarServices::washOrder,
    "api.service.example/wxLogin" to Accounts::wxLogin,
    "api.carservice.example/xingshiben" to MeArea::xingshiben,
    "api.carservice.example/zfPassVerify" to Payments::passCheck,
    "api.service.example/zhiwenLogin" to Accounts::zhiwenLogin,
)
