/*
 * Every call goes through request, which opens a connection to baseUrl plus path on the IO
 * dispatcher, sends the token and any extra headers, writes an optional body and returns the
 * response as text. Statuses from 400 up become IMApiException, which OSS uses to retry a 403.
 * get, post and getArray only build the body or parse the result.
 */
package com.im.sdk.api

import com.im.sdk.IMSdk
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 服务端拒绝的请求，code 为 HTTP 状态码
 */
class IMApiException(val code: Int) : IOException("IM server answered $code")

/**
 * IM 服务端的 HTTP 接口：JSON 请求与应答，登录后带上 token
 */
internal object IMApi {

    suspend fun get(imContext: IMSdk.IMSDKContext, path: String): String = request(imContext, "GET", path, null)

    suspend fun post(imContext: IMSdk.IMSDKContext, path: String, body: JSONObject): String =
        request(imContext, "POST", path, body.toString().toByteArray())

    /**
     * A response of three objects gives a list of three; an element that is not an object throws
     * JSONException.
     */
    suspend fun getArray(imContext: IMSdk.IMSDKContext, path: String): List<JSONObject> =
        JSONArray(get(imContext, path)).let { array -> List(array.length()) { array.getJSONObject(it) } }

    /**
     * @return 应答内容；状态码 400 起抛出 [IMApiException]
     */
    suspend fun request(
        imContext: IMSdk.IMSDKContext, method: String, path: String, body: ByteArray?,
        headers: Map<String, String> = emptyMap()
    ): String = withContext(Dispatchers.IO) {
        val connection = URL(imContext.baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.setRequestProperty("Authorization", imContext.token)
            // Applied after Authorization, so a header with the same name replaces it.
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body) }
            }
            // Reading the code sends the request and waits for the response.
            val code = connection.responseCode
            if (code >= 400) throw IMApiException(code)
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String(connection.inputStream.use { it.readBytes() })
        } finally {
            // Runs on success and on the exception path alike.
            connection.disconnect()
        }
    }
}
