package com.teldatro.inspection.modules.pay

/**
 * Type of PayConfirmActivity.choseProienceCard. Nothing reads a member of it.
 */
class FactorsEntity
