package zenmerix.integrate.net

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import org.json.JSONException
import retrofit2.HttpException
import java.io.IOException
import java.text.ParseException

/**
 * The failure of a load: thrown by the request code and handed to the failure callbacks. state
 * tells the kind (the screens pick their load state from it), message what to show, code the
 * server's own code (-1 when there is none).
 */
class LoadResult(val state: LoadState, val code: Int, override val message: String) : Exception(message) {

    constructor(state: LoadState) : this(state, -1, state.message)

    constructor(message: String) : this(LoadState.UNKNOWN, -1, message)

    @JvmOverloads
    constructor(code: Int, message: String = LoadState.UNKNOWN.message) : this(LoadState.UNKNOWN, code, message)

    enum class LoadState(val message: String) {
        EMPTY("暂无数据"),
        ERROR_NETWORK("网络异常，请检查网络"),
        NOT_LOGIN("用户未登录"),
        ERROR_PARSE("数据解析异常"),
        UNKNOWN("未知错误")
    }

    companion object {
        /** A LoadResult stays as it is; other throwables get the state of their kind. */
        @JvmStatic
        fun fromThrowable(t: Throwable): LoadResult = when (t) {
            is LoadResult -> t
            is JsonParseException, is MalformedJsonException, is JSONException, is ParseException -> LoadResult(LoadState.ERROR_PARSE)
            is HttpException, is IOException -> LoadResult(LoadState.ERROR_NETWORK)
            else -> LoadResult(LoadState.UNKNOWN, -1, t.message ?: LoadState.UNKNOWN.message)
        }
    }
}
