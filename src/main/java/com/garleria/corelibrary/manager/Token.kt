/*
 * Its token string is sent as each request's Auth-Token header.
 */
package com.garleria.corelibrary.manager

data class Token(
    var token: String,
    var ttl: Int
)
