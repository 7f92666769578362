/*
 * Holds a name and value string pair, with equality and copy from the data class.
 */
package com.yp.meishi.entity

data class Nature(
    var name: String,
    var value: String
)
