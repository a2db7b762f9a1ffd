package com.teldatro.inspection.modules.me

import android.graphics.Bitmap
import android.os.Looper
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.teldatro.inspection.api.LoginApi
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.modules.account.freshStart
import com.teldatro.inspection.modules.account.waitFor
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Runs what the main looper has queued. */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [value] gives something (screens load from the stand-in off the main thread). */
internal fun <T : Any> waitFor(value: () -> T?): T {
    var got: T? = null
    waitFor("a value") { got = value(); got != null }
    return got!!
}

/** What the QR code in [bitmap] says, read as a scanner reads it. */
internal fun qrText(bitmap: Bitmap): String {
    val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
    return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
}

/** Signs [phone] in at the stand-in by SMS code and stores the token as the login screen does. */
internal fun signIn(phone: String) {
    freshStart()
    val login = runBlocking { LoginApi.instance.loginByPhone(phone, "1234", "android", "test", "test-device", "android").await() }
    TokenPref.setValue(login.data!!.token)
}
