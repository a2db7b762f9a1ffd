// Stand-in for the app's backend (api.carservice.example, api.service.example, api.backend.example):
// the real hosts can't be had, so this plain server runs on loopback and answers each endpoint a job
// calls in the app's envelope (entity/BaseResponse: code, msg, data). Point the app at it with the
// system property inspection.api.base set to start()'s URL; ApiClient then sends a request for
// https://api.carservice.example/<path> to <that URL>api.carservice.example/<path>.
package com.teldatro.inspection.backend

import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.awt.Color
import java.awt.image.BufferedImage
import java.net.InetAddress
import java.net.URLEncoder
import javax.imageio.ImageIO
import zenmerix.integrate.net.ApiClient
import java.util.concurrent.CountDownLatch

/** One call as the stand-in received it: the API host, the endpoint path and the values sent. */
class Call(val host: String, val path: String, val params: Map<String, String>)

/** What an endpoint answers: the envelope's code, msg and data. */
class Reply(val code: Int = OK, val msg: String = "success", val data: Any? = null)

/** Success code of the envelope (the app takes 10000..19999 as success). */
const val OK = 10000

/** The stand-in's own base URL (start() sets it), where it serves its pictures. */
internal var base = ""

/** The plain picture of [kind] (advert, banner, icon, goods, shop ...) that the stand-in serves. */
internal fun image(kind: String) = "${base}image/$kind.png"

/** The QR code of [text] that the stand-in serves. */
internal fun qrCode(text: String) = "${base}qrcode.png?text=" + URLEncoder.encode(text, "UTF-8")

class BackendStandIn {
    private val server = MockWebServer()

    /** Starts on loopback (port 0 = any free port) and returns the base URL for inspection.api.base. */
    fun start(port: Int = 0): String {
        server.setDispatcher(Router)
        server.start(InetAddress.getLoopbackAddress(), port)
        return server.url("/").toString().also { base = it }
    }

    fun stop() = server.shutdown()

    companion object {
        private var shared: String? = null

        /**
         * One stand-in for the whole process, started on first use, with inspection.api.base set to
         * it. The API singletons (XxxApi.instance) keep the base URL they were built with, so tests
         * and the start command use this one instead of starting a server each.
         */
        @JvmStatic
        @Synchronized
        fun startShared(): String = shared ?: BackendStandIn().start().also {
            shared = it
            System.setProperty(ApiClient.BASE_URL_PROPERTY, it)
        }

        /** Runs the stand-in until the process ends; the first argument is the port (default 0). */
        @JvmStatic
        fun main(args: Array<String>) {
            val url = BackendStandIn().start(args.firstOrNull()?.toInt() ?: 0)
            println("inspection.api.base=$url")
            CountDownLatch(1).await()
        }
    }
}

private object Router : Dispatcher() {
    private val gson = Gson()

    override fun dispatch(request: RecordedRequest): MockResponse {
        picture(request.requestUrl)?.let { return it }
        val segments = request.requestUrl.encodedPathSegments()
        val host = segments.first()
        val path = segments.drop(1).joinToString("/")
        // An endpoint that only one host serves is found by its path; host/path wins when both exist.
        val endpoint = endpoints["$host/$path"] ?: endpoints[path]
            ?: return MockResponse().setResponseCode(404).setBody("no stand-in for $host/$path")
        val reply = endpoint(Call(host, path, params(request)))
        val body = mapOf("code" to reply.code, "msg" to reply.msg, "data" to reply.data)
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))
    }

    /** image/<kind>.png, a plain picture of one colour per kind; qrcode.png?text=..., the QR code of the text; else null. */
    private fun picture(url: HttpUrl): MockResponse? {
        val image = when (url.encodedPathSegments().first()) {
            "image" -> BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB).apply {
                setRGB(0, 0, width, height, IntArray(width * height) { Color.HSBtoRGB(url.encodedPath().hashCode() % 360 / 360f, 0.5f, 0.9f) }, 0, width)
            }
            "qrcode.png" -> QRCodeWriter().encode(url.queryParameter("text"), BarcodeFormat.QR_CODE, 240, 240).let { m ->
                BufferedImage(m.width, m.height, BufferedImage.TYPE_INT_RGB).apply {
                    for (x in 0 until width) for (y in 0 until height) setRGB(x, y, if (m[x, y]) 0 else 0xFFFFFF)
                }
            }
            else -> return null
        }
        val png = Buffer().also { ImageIO.write(image, "png", it.outputStream()) }
        return MockResponse().setHeader("Content-Type", "image/png").setBody(png)
    }

    /** The query, form and multipart values of the request, by name (a file part by its file name). */
    private fun params(request: RecordedRequest): Map<String, String> {
        val values = LinkedHashMap<String, String>()
        val url = request.requestUrl
        for (name in url.queryParameterNames()) values[name] = url.queryParameter(name) ?: ""
        val type = request.getHeader("Content-Type") ?: ""
        val body = request.body.readUtf8()
        if (type.startsWith("application/x-www-form-urlencoded")) {
            val form = HttpUrl.parse("http://form/?$body") ?: return values
            for (name in form.queryParameterNames()) values[name] = form.queryParameter(name) ?: ""
        } else if (type.startsWith("multipart/")) {
            val boundary = type.substringAfter("boundary=", "").trim('"')
            for (part in body.split("--$boundary")) {
                val head = part.substringBefore("\r\n\r\n", "")
                val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
                val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                values[name] = file ?: part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            }
        }
        return values
    }
}
