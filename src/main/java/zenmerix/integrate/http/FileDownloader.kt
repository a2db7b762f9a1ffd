/*
 * Fetches a URL with a blocking OkHttp call on the calling thread and streams the body into
 * dir/fileName in 8 KB chunks. Progress goes to the listener as whole percents, then either
 * onDownloadFailed or onDownloadSuccess follows.
 */
package zenmerix.integrate.http

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Downloads a file (the app update) on the calling thread, reporting progress in percent and then
 * the file or the failure. Call it off the main thread.
 */
class FileDownloader private constructor() {

    interface DownloadListener {
        fun onDownloading(progress: Int)
        fun onDownloadFailed(e: Exception)
        fun onDownloadSuccess(file: File)
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    fun download(url: String, dir: String, fileName: String, listener: DownloadListener) {
        val file = File(dir, fileName)
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                // A non-2xx status or a missing body becomes an IOException, so it ends in the
                // catch below like any network failure.
                if (!response.isSuccessful || body == null) throw IOException("下载失败(${response.code()})")
                File(dir).mkdirs()
                val total = body.contentLength()
                var done = 0L
                var lastProgress = -1
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) break
                            output.write(buffer, 0, read)
                            done += read
                            // The length is unknown (-1) for some servers; then no progress is told.
                            if (total > 0) {
                                // Long arithmetic before the division: 1,500,000 of 3,000,000
                                // bytes gives 150,000,000 / 3,000,000 = 50.
                                val progress = (done * 100 / total).toInt()
                                // Only a changed percent is reported, so the listener hears each
                                // value once rather than once per chunk.
                                if (progress != lastProgress) {
                                    lastProgress = progress
                                    listener.onDownloading(progress)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Removes a partly written file; any exception in the try, including one thrown by
            // onDownloading, lands here.
            file.delete()
            listener.onDownloadFailed(e)
            return
        }
        // Outside the try, so an exception from this callback is not reported as a failed
        // download.
        listener.onDownloadSuccess(file)
    }

    companion object {
        @JvmStatic
        val instance by lazy { FileDownloader() }
    }
}
