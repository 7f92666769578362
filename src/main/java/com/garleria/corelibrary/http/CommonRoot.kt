/*
 * A response envelope with a typed data payload, a msg text and a ret status; CommonHttpObserver
 * treats ret 200 as success.
 */
package com.garleria.corelibrary.http

data class CommonRoot<T>(
        var data : T, var msg : String, var ret : Int
)
