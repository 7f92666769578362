/*
 * Declares an empty open class with no members.
 */
package com.garleria.corelibrary.http

open class HttpRequest
