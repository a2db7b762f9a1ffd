/*
 * Downloads an image over HTTP and stores it as a JPEG in the app's external pictures folder, then
 * registers it with the system gallery, or writes a given bitmap as a PNG under nested folders
 * below a fixed root. downloadBitmap decodes the response body and passes a non-null bitmap to
 * saveBitmap, so a successful download ends in the same save, gallery insert and scan broadcast.
 * The HTTP connection is held in a field that each download replaces and disconnects in finally.
 * I/O failures are printed and swallowed, and callers get no result.
 */
package com.teldatro.inspection.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import zenmerix.integrate.utils.showToastAt
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class ImageSaver {

    /**
     * Kept in a field so that finally can disconnect it; each download replaces it, and it stays
     * set after the call.
     */
    private var connection: HttpURLConnection? = null

    /**
     * 下载图片通过图片地址 只下载一张图
     * @param  imageUrl 图片地址
     */
    fun downloadBitmap(context: Context, imageUrl: String) {
        try {
            // A bad address throws MalformedURLException, which is caught below; the connection is
            // only made when responseCode is read.
            val url = URL(imageUrl)
            connection = url.openConnection() as HttpURLConnection
            // Both timeouts are 5000 ms, so an unresponsive server ends in an IOException after
            // about five seconds.
            connection!!.readTimeout = 5000
            connection!!.connectTimeout = 5000
            connection!!.requestMethod = "GET"
            val responseCode = connection!!.responseCode
            // Any status other than 200, such as 404, returns without saving or any message.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //          获取图片输入流
                val `is` = connection!!.inputStream
                //          获取到图片
                val bitmap = BitmapFactory.decodeStream(`is`)
                // decodeStream returns null when the body is not a decodable image, and nothing is
                // saved then.
                if (bitmap != null) saveBitmap(context, bitmap)
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            //          使用完后关闭连接
            connection?.disconnect()
        }
    }

    /**
     * 保存图片到相册
     * @param   bmp
     * */
    fun saveBitmap(context: Context, bmp: Bitmap) {
        val appDir = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "carhelmsman")
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        // The name is the current epoch milliseconds plus ".jpg", so two saves in the same
        // millisecond write to the same file.
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val file = File(appDir, fileName)
        try {
            val fos = FileOutputStream(file)
            // The JPEG format drops any alpha channel.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            // A failed write returns before the gallery steps, so no toast is shown.
            return
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }
        // 其次把文件插入到系统图库
        try {
            // MediaStore copies the file with fileName as its title and no description; only
            // FileNotFoundException is caught.
            MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, fileName, null)
            showToastAt("保存成功")
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        //      通知图库更新
        val uri = Uri.parse("file://" + file.getPath())
        var intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
        context.sendBroadcast(intent)
        showToastAt("图片保存成功")
    }


    /**
     * 保存图片到制定路径，路径中带子文件夹：AA文件夹：BB文件夹：图片.jpg)
     * @param   bmp
     * @param   string 相对路径，以“/”分隔
     * */
    fun saveBitmapToPath(context: Context, bmp: Bitmap, string: String) {
        // Example: "AA/BB/pic.png" gives AA and BB as folders, created one level at a time under
        // cdz because mkdir builds only the last level, and pic.png as the file.
        val split = string.split("/")
        // Tracks the folder built so far, relative to the pictures directory, so each new segment
        // is made inside the previous one.
        var tmp = "cdz"
        var appDir = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path, "cdz")
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        for (item in split) {
            if (!item.contains(".")) {
                appDir = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path + "/${tmp}", item)
                if (!appDir.exists()) {
                    appDir.mkdir()
                }
                tmp = "$tmp/$item"
            }
        }
        // The last segment is always the file name, even without a dot: "AA/BB" writes file BB
        // inside folder cdz/AA/BB.
        val fileName = split[split.size - 1]
        val file = File(appDir, fileName)
        try {
            val fos = FileOutputStream(file)
            // Always written as PNG, whatever the extension; PNG ignores the quality value.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }


}
