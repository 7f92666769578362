/*
 * A Retrofit service that form-posts to the root path and picks the operation through the
 * "service" field; getUserInfo returns CommonRoot<UserInfo>.
 */
package com.garleria.corelibrary.http

import com.garleria.corelibrary.manager.UserInfo

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CommonHttpService {
    @FormUrlEncoded
    @POST("/")
    fun getUserInfo(@Field("service") service: String = "App.UserCenters.GetUserInfo"):
            Observable<CommonRoot<UserInfo>>
}
