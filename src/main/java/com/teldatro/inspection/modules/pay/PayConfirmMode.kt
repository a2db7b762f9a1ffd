package com.teldatro.inspection.modules.pay

/**
 * What PayConfirmActivity confirms a payment for; VEHICLE_BILL is the only mode it starts in.
 */
enum class PayConfirmMode {
    VEHICLE_BILL
}
