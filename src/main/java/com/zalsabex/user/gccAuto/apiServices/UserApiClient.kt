/*
 * Builds a fresh Retrofit implementation of UserApiServices on every read of getUserClient, using
 * a lenient Gson converter and an OkHttp client whose logger prints full bodies only in debug
 * builds. Callers should keep the returned instance rather than re-reading the property for each
 * request.
 */
package com.zalsabex.user.gccAuto.apiServices

import com.google.gson.GsonBuilder
import com.zalsabex.user.gccAuto.BuildConfig
import com.zalsabex.user.gccAuto.apiServices.interfaces.UserApiServices
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object UserApiClient {

    private var BASE_URL = "https://203.0.113.10/gcc/app/v0_1/api/"

    val getUserClient: UserApiServices
        get() {
            val gson = GsonBuilder()
                    .setLenient()
                    .create()
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

            val client = OkHttpClient.Builder().addInterceptor(interceptor).build()
            val retrofit = Retrofit.Builder()
                    .baseUrl(System.getProperty("gccauto.baseUrl", BASE_URL)!!)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
            return retrofit.create(UserApiServices::class.java)
        }
}
