/*
 * Signs each request passing through this OkHttp interceptor. intercept builds a string from a
 * fixed prefix, the Base64 token from TokenPref, the version code, the URL path past its first 26
 * characters and the request's parameters, then sorts its characters and takes the MD5 hex to get
 * api_token. Where the parameters come from and where u_token, version and api_token are added
 * depends on the body. Form bodies are rebuilt, multipart bodies get three extra parts, other
 * POST/PUT/DELETE/PATCH bodies become a form, and anything else gets query parameters. The private
 * helpers keep no state, and TokenPref is read again for each request.
 */
package com.teldatro.inspection.api

import android.util.Base64
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.toRequestBody
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.regex.Pattern

/**
 * Sent as the "version" field and also mixed into the signed string, so changing it changes every
 * api_token.
 */
private const val VERSION_CODE = 3001

class SignInterceptor : Interceptor {
    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes of s, or an empty string if
     * MD5 is unavailable.
     */
    private fun md5Hex(s: String): String {
        return try {
            val md = MessageDigest.getInstance("MD5")
            val digest = md.digest(s.toByteArray())
            val hexString = StringBuffer()
            for (value in digest) {
                // Masks to 0..255 so negative bytes do not print as ffffff.., e.g. byte -1 gives
                // "ff" and byte 10 gives "0a" after padding.
                val byte = value.toInt() and 0xff // 低8位
                var str = Integer.toHexString(byte)
                if (str.length < 2) str = "0$str"
                hexString.append(str) // str可能只有一位数，因此前面补0，而255的话不会超过2位，因此不用考虑超过两位时的截取。
            }
            hexString.toString()
        } catch (ex: NoSuchAlgorithmException) {
            ex.printStackTrace()
            ""
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // sign string: prefix, token, version, request path, then the parameters
        var builder = StringBuilder("cdz2.0")
        // The same encoded token is sent again below as u_token, so the signed value and the sent
        // value match.
        builder.append("u_token").append(base64Encode(TokenPref.getValue("")))
        builder.append("version").append(VERSION_CODE.toString())
        // Only the part before '?' is used, so query parameters are signed through the map below
        // rather than twice.
        builder.append(originalRequest.url().url().toString().split('?')[0].substring(26))
        val oldMethod = originalRequest.method()
        val oldRequestBody = originalRequest.body()
        val newRequestBody: RequestBody?
        val newUrl = originalRequest.url().newBuilder().apply {
            encodedUsername(originalRequest.url().encodedUsername())
            encodedPassword(originalRequest.url().encodedPassword())
        }
        // Keyed by field name, so a repeated form field keeps only its last value, and the rebuilt
        // body sends that name once.
        val signParameters = HashMap<String, String>()
        when {
            oldRequestBody is FormBody -> {
                for (i in 0 until oldRequestBody.size()) {
                    signParameters[oldRequestBody.name(i)] = oldRequestBody.value(i)
                }
                // HashMap order is arbitrary, but the characters are sorted next, so the order of
                // appending does not affect the signature.
                for (map in signParameters) {
                    builder.append(map.key).append(map.value)
                }
                var token = builder.toString()
                val chars = token.toCharArray()
                Arrays.sort(chars)
                // Arrays.toString gives e.g. "[a, b, c]", and the replaces strip the brackets and
                // ", " separators to leave "abc". Backslash characters from the data are dropped
                // too.
                token = Arrays.toString(chars)
                token = token.replace("\\", "").replace("[", "").replace("]", "").replace(", ", "")
                val pattern: Pattern = Pattern.compile("/(?<!^)(?!$)/u")
                val tokenSets = token.split(pattern)
                builder.clear()
                for (item in tokenSets) {
                    builder.append(item)
                }
                token = builder.toString()
                token = md5Hex(token)
                val newFormBodyBuilder = FormBody.Builder()
                for (map in signParameters) {
                    newFormBodyBuilder.add(map.key, map.value)
                }
                // The three sign fields are added after the original fields. They are not part of
                // signParameters, so they are not signed as key/value pairs, apart from the token
                // and version already in the prefix.
                newFormBodyBuilder.add("u_token", base64Encode(TokenPref.getValue("")))
                newFormBodyBuilder.add("version", VERSION_CODE.toString())
                newFormBodyBuilder.add("api_token", token)
                newRequestBody = newFormBodyBuilder.build()
            }
            // Keeps every original part, then signs only parts whose content type contains "text",
            // reading each one's field name from its Content-Disposition value.
            oldRequestBody is MultipartBody -> {
                val newRequestBodyBuild = MultipartBody.Builder()
                for (i in oldRequestBody.parts()) {
                    newRequestBodyBuild.addPart(i)
                }
                newRequestBodyBuild.setType(MultipartBody.ALTERNATIVE)
                val formBody = HashMap<String, String>()
                for (i in oldRequestBody.parts()) {
                    val contentType = i.body().contentType()
                    if (contentType != null) if (contentType.type()?.contains("text") == true) {
                        val headers = i.headers()!!
                        for (index in 0 until headers.names().size) {
                            val value = headers.value(index)
                            if (value.contains("form-data; name=")) {
                                // Strips the prefix and all double quotes, e.g. form-data;
                                // name="title" becomes the key title.
                                val key = value.replace("form-data; name=", "")
                                    .replace("\"".toRegex(), "")
                                // The part's full body is read as UTF-8. If the read fails, the
                                // literal "did not work" is signed instead.
                                formBody[key] = readRequestBody(i.body())
                                break
                            }
                        }
                    }
                }
                for (map in formBody) {
                    builder.append(map.key).append(map.value)
                }
                var token = builder.toString()
                val chars = token.toCharArray()
                Arrays.sort(chars)
                token = Arrays.toString(chars)
                token = token.replace("\\", "").replace("[", "").replace("]", "").replace(", ", "")
                val pattern: Pattern = Pattern.compile("/(?<!^)(?!$)/u")
                val tokenSets = token.split(pattern)
                builder.clear()
                for (item in tokenSets) {
                    builder.append(item)
                }
                token = builder.toString()
                token = md5Hex(token)
                // These three parts are added after all the copied parts and are not themselves
                // part of the signed parameters.
                newRequestBodyBuild.addPart(
                    Headers.of(
                        "Content-Disposition",
                        "form-data; name=\"u_token\"",
                        "Content-Transfer-Encoding",
                        "binary"
                    ),
                    base64Encode(TokenPref.getValue("")).toRequestBody()
                )
                newRequestBodyBuild.addPart(
                    Headers.of(
                        "Content-Disposition",
                        "form-data; name=\"version\"",
                        "Content-Transfer-Encoding",
                        "binary"
                    ),
                    VERSION_CODE.toString().toRequestBody()
                )
                newRequestBodyBuild.addPart(
                    Headers.of(
                        "Content-Disposition",
                        "form-data; name=\"api_token\"",
                        "Content-Transfer-Encoding",
                        "binary"
                    ),
                    token.toRequestBody()
                )
                newRequestBody = newRequestBodyBuild.build()
            }
            // Reached only when the body is neither FormBody nor MultipartBody, so parseFormFields
            // returns null here. The signature then covers only the prefix, token, version and
            // path, and the new body holds only the three sign fields.
            oldMethod == "POST" || oldMethod == "PUT" || oldMethod == "DELETE" || oldMethod == "PATCH" -> {
                val map = parseFormFields(originalRequest)
                map?.forEach {
                    builder.append(it.key).append(it.value)
                }
                var token = builder.toString()
                val chars = token.toCharArray()
                Arrays.sort(chars)
                token = Arrays.toString(chars)
                token = token.replace("\\", "").replace("[", "").replace("]", "").replace(", ", "")
                val pattern: Pattern = Pattern.compile("/(?<!^)(?!$)/u")
                val tokenSets = token.split(pattern)
                builder.clear()
                for (item in tokenSets) {
                    builder.append(item)
                }
                token = builder.toString()
                token = md5Hex(token)

                val newFormBodyBuilder = FormBody.Builder()
                map?.forEach {
                    newFormBodyBuilder.add(it.key, it.value)
                }
                newFormBodyBuilder.add("u_token", base64Encode(TokenPref.getValue("")))
                newFormBodyBuilder.add("version", VERSION_CODE.toString())
                newFormBodyBuilder.add("api_token", token)
                newRequestBody = newFormBodyBuilder.build()
            }

            else -> {
                // Requests with no matching body or method, such as GET, sign their query
                // parameters and carry the sign fields in the URL.
                for (map in originalRequest.url().run {
                    val urlParameters = HashMap<String, String>()
                    for ((index, value) in queryParameterNames().withIndex())
                        urlParameters[value] = queryParameterValue(index)
                    urlParameters
                }) {
                    builder.append(map.key).append(map.value)
                }
                var token = builder.toString()
                val chars = token.toCharArray()
                Arrays.sort(chars)
                token = Arrays.toString(chars)
                token = token.replace("\\", "").replace("[", "").replace("]", "").replace(", ", "")
                val pattern: Pattern = Pattern.compile("/(?<!^)(?!$)/u")
                val tokenSets = token.split(pattern)
                builder.clear()
                for (item in tokenSets) {
                    builder.append(item)
                }
                token = builder.toString()
                token = md5Hex(token)
                // setQueryParameter replaces any existing u_token or api_token. version is
                // appended with addQueryParameter, so an existing version parameter would remain
                // alongside it.
                newUrl.setQueryParameter("u_token", base64Encode(TokenPref.getValue("")))
                newUrl.addQueryParameter("version", VERSION_CODE.toString())
                newUrl.setQueryParameter("api_token", token)
                newRequestBody = null
            }
        }
        originalRequest.newBuilder().apply {
            url(newUrl.build())
            if (newRequestBody != null)
                // post() sets the method to POST, so a signed PUT, DELETE or PATCH body, or a form
                // or multipart body sent with another method, goes out as POST.
                post(newRequestBody)
            else if (originalRequest.body() != null)
                post(originalRequest.body()!!)
            // Copies the original tag so that code reading request tags after this interceptor
            // still sees it.
            tag(originalRequest.tag())
        }.run {
            return chain.proceed(build())
        }
    }

    /**
     * Returns "" for a null input. NO_WRAP keeps the output on one line, with no trailing newline
     * inside the form value.
     */
    private fun base64Encode(str: String?): String {
        return try {
            str?.let { String(Base64.encode(it.toByteArray(Charset.forName("utf-8")), Base64.NO_WRAP), Charset.forName("utf-8")) } ?: ""
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Returns null when the body is absent, is not a FormBody or has no fields. Otherwise it
     * returns a name-to-value map in which a repeated name keeps its last value.
     */
    private fun parseFormFields(request: Request): Map<String, String>? {
        val formBody: FormBody? = try {
            request.body() as FormBody?
        } catch (e: ClassCastException) {
            null
        }
        val map = if (formBody != null && formBody.size() > 0)
            HashMap<String, String>().apply {
                for (i in 0 until formBody.size())
                    put(formBody.name(i), formBody.value(i))
            } else null
        return map
    }

    /**
     * Writes the body into an in-memory buffer and decodes it as UTF-8. A null body gives "".
     */
    private fun readRequestBody(body: RequestBody?): String {
        return try {
            val buffer = Buffer()
            if (body != null) {
                body.writeTo(buffer)
                buffer.readUtf8()
            } else ""
        } catch (e: IOException) {
            "did not work"
        }
    }
}
