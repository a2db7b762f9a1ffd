/*
 * Reads each SMS PDU in a broadcast. For each message body that contains the platform tag, it
 * passes the first 6- or 4-digit number to the listener.
 */
package com.teldatro.inspection.modules.account.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.SmsMessage
import java.util.regex.Pattern

/** 验证码监听回调 */

class AuthCodeSMSReceiver(listener: (String) -> Unit) : BroadcastReceiver() {

    private val onAuthCodeReceived = listener

    private fun extractAuthCode(intent: Intent) {
        val bundle = intent.extras!!
        for (pdu in bundle["pdus"] as Array<*>) {
            val smsMessage = SmsMessage.createFromPdu(pdu as ByteArray)
            val smsBody = smsMessage.messageBody
            if (smsBody.contains("【示例平台】")) {
                // Six digits are tried before four at each position, and the earliest match wins.
                // For example, "1234567" yields "123456", and "code 1234" yields "1234".
                val matcher = Pattern.compile("(\\d{6})|(\\d{4})").matcher(smsBody)
                if (matcher.find()) {
                    // This runs once for each matching PDU, so a broadcast with several tagged
                    // parts can call the listener more than once.
                    onAuthCodeReceived(matcher.group(0))
                }
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        extractAuthCode(intent)
    }
}
