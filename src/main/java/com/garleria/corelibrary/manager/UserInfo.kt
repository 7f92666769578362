/*
 * User profile returned by UserManager.getUserInfo(); ParamsInterceptor reads only token.token
 * from it, for the Auth-Token header.
 */
package com.garleria.corelibrary.manager

data class UserInfo(
        var device_type: Int,
        var favourite: Int,
        var forks: Int,
        var headimgurl: String,

        var login_time: Int,
        var nickname: String,
        var published: Int,
        var sex: Int,
        var token: Token,
        var description: String,
        var birthday: String,
        var phone: String,
        var name: String
)
