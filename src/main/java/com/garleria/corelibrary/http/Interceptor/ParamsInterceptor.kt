/*
 * Adds shared parameters and an auth header to each request passing through this OkHttp
 * interceptor. intercept rebuilds the request. For GET it appends getCommonParams() to the query
 * string. For POST with a form body it copies the existing fields into a new form and appends the
 * same parameters. On every path it adds an Auth-Token header taken from UserManager.
 * getCommonParams needs ContextUtils to hold a context before the first request.
 */
package com.garleria.corelibrary.http.Interceptor

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import com.garleria.corelibrary.manager.UserManager
import com.garleria.corelibrary.utils.ContextUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

class ParamsInterceptor: Interceptor {
    private val METHOD_GET = "GET"
    private val METHOD_POST = "POST"
    private val HEADER_KEY_USER_AGENT = "User-Agent"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        val urlBuilder = request.url().newBuilder()
        // Only GET and POST are rewritten; any other method, such as PUT, gets just the header.
        if (METHOD_GET == request.method()) {
            for ((key, value) in getCommonParams()) {
                // The encoded variant takes key and value as already percent-encoded, and pairs go
                // after the existing query, so a name already present appears twice.
                urlBuilder.addEncodedQueryParameter(key, value)
            }
            val url = urlBuilder.build()
            url.queryParameterNames().forEach { s ->
                Log.d("TEST","$s ${url.queryParameter(s)}")
            }
            //更新请求
            builder.url(url)
        } else if (METHOD_POST == request.method()) {
            /**get方法不用判断body为空的情况，但是post方法就需要判断了
             * 判断request的请求是否继承自FormBody，如果是则说明有body
             * */
            val formBodyBuilder = FormBody.Builder()
            // Only a FormBody is copied and replaced; any other POST body, such as JSON or
            // multipart, is sent as it is.
            if (request.body() is FormBody) {
                val formBody = request.body() as FormBody
                val size = formBody.size()
                for (i in 0 until size) {
                    //将之前的键值对加入到新的FormBody中。
                    formBodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i))
                }
            }
            //将公共参数加入到FormBody中。
            for ((key, value) in getCommonParams()) {
                formBodyBuilder.addEncoded(key, value)
            }
            //重新构建RequestBody
            formBodyBuilder.addEncoded("key_xxx", "value_xxx")
            val newFormBody = formBodyBuilder.build()
            //输出调试
            for (i in 0 until newFormBody.size()) {
                Log.d("TEST","${newFormBody.name(i)} ${newFormBody.value(i)}")
            }
            //刷新请求
            if (request.body() is FormBody) builder.post(newFormBody)
        }

        //更新请求头，新建请求对象
        val newRequest = builder
                .addHeader("Auth-Token",UserManager.getUserInfo()?.token?.token ?: "")
                .build()

        // The request sent carries an Auth-Token header that is empty when no user or token is
        // stored; addHeader appends, so one set by the caller is kept as well.
        return chain.proceed(newRequest)
    }

    /**
     * Builds the map anew on each call, so t is the current time in milliseconds and version is
     * the app's versionName.
     */
    fun getCommonParams(): Map<String, String> {
        val t = System.currentTimeMillis().toString()

        // Throws if ContextUtils was never initialised or the package lookup failed and returned
        // null.
        val context = ContextUtils.getContext()!!
        val packageInfo = getPackageInfo(context)!!

        return mutableMapOf(
                "pid" to "1",
                "sign" to "12313",
                "os" to "1",
                "t" to t,

                "version" to packageInfo.versionName)
    }

    /**
     * Looks up this app's own PackageInfo; if the lookup throws, it prints the stack trace and
     * returns null.
     */
    private fun getPackageInfo(context: Context): PackageInfo? {
        var pi: PackageInfo? = null
        try {
            val pm = context.packageManager
            pi = pm.getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)

            return pi
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return pi
    }

}
