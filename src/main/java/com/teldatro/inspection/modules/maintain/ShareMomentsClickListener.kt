package com.teldatro.inspection.modules.maintain

import com.flyco.dialog.listener.OnBtnClickL

/**
 * The share dialog's "立即分享" button; it keeps the screen so the share result can reload it.
 */
internal abstract class ShareMomentsClickListener(val activity: MaintainGoodsDetailActivity) : OnBtnClickL
