package zenmerix.integrate.utils

/**
 * 显示Toast
 */
// Bit 2 of mask means duration was omitted, and 0 is used, unlike the value 1 in
// ToastUtilsKt.
@JvmOverloads
fun showToastAt(message: CharSequence, duration: Int = 0) {
    ToastUtils.show(message, duration)
}

/**
 * 使用默认时长显示Toast
 */
fun CharSequence.showToast() {
    // Mask 2 marks duration as omitted, so the default replaces the 0 passed here.
    showToastAt(this)
}
