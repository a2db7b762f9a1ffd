package com.teldatro.inspection.modules.me

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 提交失败的处理，错误码 23 表示车牌号重复
 */
suspend fun plateCheck(submit: CommitCarSubmit, result: LoadResult) {
    // Code 23 means the plate is taken. Any other code shows the server message.
    if (result.code == 23)
        withContext(Dispatchers.Main) {//已重复
            showDuplicatePlateDialog(submit.activity)
        }
    else showErrorToast(result.message)
}
