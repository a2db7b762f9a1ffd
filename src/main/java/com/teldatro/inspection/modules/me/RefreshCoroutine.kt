/*
 * Hides the submitting activity's loading tip once submission ends.
 */
package com.teldatro.inspection.modules.me

/**
 * 提交结束后隐藏加载提示
 */
fun refresh(submit: CommitCarSubmit) {
    submit.activity.hideTipLoading()
}
