/*
 * Holds one shared Retrofit instance whose OkHttp client has 30-second timeouts and runs
 * ParamsInterceptor on every call, with RxJava2 call adapters and Gson conversion. Callers reach
 * it through instance or getInstance() and use create to turn API interfaces into implementations.
 */
package com.garleria.corelibrary.http

import com.garleria.corelibrary.http.Interceptor.ParamsInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitManager private constructor() {
    companion object {
        /**
         * Java callers see this getter as instance(), so it does not clash with getInstance().
         */
        @get:JvmName("instance")
        val instance: RetrofitManager
            get() = SingletonHolder.instance

        fun getInstance(): RetrofitManager = instance

        private const val DEFAULT_TIME_OUT = 30
        private const val DEFAULT_READ_TIME_OUT = 30
    }

    // The system property meishi.baseUrl points runs and tests at another server.
    private val baseUrl: String = System.getProperty("meishi.baseUrl", "https://api.backend.example")

    private val mRetrofit: Retrofit

    init {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(DEFAULT_TIME_OUT.toLong(), TimeUnit.SECONDS)
        builder.writeTimeout(DEFAULT_TIME_OUT.toLong(), TimeUnit.SECONDS)
        builder.readTimeout(DEFAULT_READ_TIME_OUT.toLong(), TimeUnit.SECONDS)
        builder.addInterceptor(ParamsInterceptor())
        mRetrofit = Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build()
    }

    fun <T> create(service: Class<T>?): T {
        return mRetrofit.create(service)
    }

    /**
     * The instance is created on first access to SingletonHolder, which JVM class initialization
     * makes lazy and thread-safe.
     */
    private object SingletonHolder {
        val instance = RetrofitManager()
    }

}
