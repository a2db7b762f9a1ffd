package com.teldatro.inspection.modules.me

import android.content.Intent

/*
 * 设置 type 为正面
 */
private object ZhengTypeSetter : (Intent) -> Unit {
    /**
     * Stateless singleton, so one instance can serve every launch.
     */
    override fun invoke(it: Intent) {
        it.putExtra("type", "zheng")
    }
}
