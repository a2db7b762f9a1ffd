package com.teldatro.inspection.entity

import com.teldatro.inspection.utils.Md5Utils
import zenmerix.integrate.utils.SharedPrefDelegate

// The app's stored preferences: one object per key. Read with getValue(), write with setValue(v).

/** Login token; null or empty means nobody is logged in. */
object TokenPref : SharedPrefDelegate<String?>("token", null)

/** Phone the user logs in with, as typed; also the account of the gesture hash. */
object PhonePref : SharedPrefDelegate<String?>("phone", null)

/** The account's phone as the server returns it; compared at login to spot an account change. */
object UserPhonePref : SharedPrefDelegate<String?>("user_phone", null)

/** Member id; -1 means no member. */
object MemberIdPref : SharedPrefDelegate<Int>("member_id", -1)

object UserNamePref : SharedPrefDelegate<String?>("user_name", null)
object NickNamePref : SharedPrefDelegate<String?>("nick_name", null)
object UserPhotoPref : SharedPrefDelegate<String?>("user_photo", null)
object UserPhotoShortPref : SharedPrefDelegate<String?>("user_photo_short", null)
object UserSexPref : SharedPrefDelegate<Int?>("user_sex", null)

/** Real-name certification: 1 certified. */
object RealNameStatus : SharedPrefDelegate<Int?>("is_real", 0)

object WeixinCodePref : SharedPrefDelegate<String?>("weixin_code", null)
object ZhifubCodePref : SharedPrefDelegate<String?>("zhifub_code", null)
object ServiceTelPref : SharedPrefDelegate<String?>("service_tel", null)
object ErweimaPref : SharedPrefDelegate<String?>("erweima", null)
object VehicleSnPref : SharedPrefDelegate<String?>("vehicle_sn", null)

/** Pay password: 1 set. */
object IsPaypwsPref : SharedPrefDelegate<Int?>("is_paypws", 0)

/** Agent type; 0 means not an agent. */
object AgentTypePref : SharedPrefDelegate<Int?>("agent_type", null)

object PaymentCodePref : SharedPrefDelegate<String?>("payment_code", null)

/** "1" when fingerprint login is on. */
object FingerprintLoginPref : SharedPrefDelegate<String?>("zhiwen_login", null)

/**
 * The fingerprint key that fingerprint login and pay send: random, made on this device when
 * fingerprint login is set and kept once the server has it. Null on a device set up before it
 * existed, which sends the old phone hash.
 */
object FingerprintKeyPref : SharedPrefDelegate<String?>("zhiwen_key", null) {
    /** What fingerprint login and pay send: the key, else the old phone hash. */
    fun credential() = getValue() ?: Md5Utils.md5("zhiwenLogin" + PhonePref.getValue())
}

/** "1" when fingerprint pay is on. */
object FingerprintPayFlag : SharedPrefDelegate<String?>("zhiwen_pay", null)

/** "1" when gesture login is on. */
object PatternLoginPref : SharedPrefDelegate<String?>("shoushi_login", null)

object PatternChancesPref : SharedPrefDelegate<Int>("shoushi_chances", 5)
object FingerprintTimesPref : SharedPrefDelegate<Int>("zhiwen_times", 5)

object LongitudePref : SharedPrefDelegate<Double>("longitude", 0.0)
object LatitudePref : SharedPrefDelegate<Double>("latitude", 0.0)
object CityPref : SharedPrefDelegate<String?>("city", null)
object LocationFailedPref : SharedPrefDelegate<Boolean>("location_failed", false)

/** The city (site) the user chose. */
object SiteIdPref : SharedPrefDelegate<Int?>("site_id", null)
object SiteNamePref : SharedPrefDelegate<String?>("site_name", null)
object RegionIdPref : SharedPrefDelegate<Int?>("region_id", null)

/** Server clock minus device clock, in milliseconds. */
object TimeOffsetPref : SharedPrefDelegate<Long>("time_offset", 0L)

/** The old picture folder has been removed (splash). */
object BooleanPref2 : SharedPrefDelegate<Boolean>("pictures_cleared", false)

/** The guide has not been shown yet. */
object BooleanPref3 : SharedPrefDelegate<Boolean>("first_launch", true)

/** The login notice has not been shown yet. */
object BooleanPref4 : SharedPrefDelegate<Boolean>("begin_notice", true)

// The payment just made, read by the pay result screen.
object PayOrderIdPref : SharedPrefDelegate<String?>("pay_order_id", null)
object PayBillTypePref : SharedPrefDelegate<String?>("pay_bill_type", null)
object PaySellerIdPref : SharedPrefDelegate<String?>("pay_seller_id", null)

/** What the payment was: 1 recharge, 4 withdrawal, -1 agent purchase, else an order's pay way. */
object PayTypePref : SharedPrefDelegate<Int>("pay_type", 0)

object EarnBalancePref : SharedPrefDelegate<String?>("bonus_num", null)
object YouDouPref : SharedPrefDelegate<String?>("youdou", null)
object WalletBalancePref : SharedPrefDelegate<String?>("balance", null)
object CheckcarGoldPref : SharedPrefDelegate<String?>("checkcar_gold", null)
object PushTagsPref : SharedPrefDelegate<String?>("push_tags", null)
object OnlineServiceUrlPref : SharedPrefDelegate<String?>("online_service_url", null)
object IsDefaultCarPref : SharedPrefDelegate<Boolean>("is_default_car", false)

/** The bank card's holder (AddBrakCarActivity): the certified member's real name, else the nick name. */
object BankNamePref : SharedPrefDelegate<String?>("user_name", null)
object BankNameFallbackPref : SharedPrefDelegate<String?>("nick_name", null)

// Kept across logout by SettingActivity.
object UserGuid : SharedPrefDelegate<String?>("user_guid", null)
object RealNameDataTime : SharedPrefDelegate<String?>("real_name_data_time", null)
object PushAlias : SharedPrefDelegate<String?>("push_alias", null)
object RememberPassword : SharedPrefDelegate<Boolean>("remember_password", false)
object IsLogin : SharedPrefDelegate<Boolean>("is_login", false)
