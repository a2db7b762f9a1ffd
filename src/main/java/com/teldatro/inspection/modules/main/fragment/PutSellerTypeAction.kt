/*
 * An action on an Intent that, when invoked, puts the Int extra "seller_type" with the value -1 on
 * it.
 */
package com.teldatro.inspection.modules.main.fragment

import android.content.Intent

internal object PutSellerTypeAction : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putSellerType(intent)
        }

        private fun putSellerType(intent: Intent) {
            intent.putExtra("seller_type", -1)
        }
    }
