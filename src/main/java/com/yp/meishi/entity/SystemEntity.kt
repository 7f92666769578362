/*
 * Groups eight strings and two platform version objects into one mutable value.
 */
package com.yp.meishi.entity

/**
 * All ten properties are required and non-null.
 */
data class SystemEntity (
    var   aboutUs:   String,
    var   accountSafe: String,
    var   android_version: AndroidVersion,
    var   email:    String,
    var   ios_version: IosVersion,
    var   phone: String,
    var   qq:  String,
    var   userAgreement:   String,
    var   worktome:   String ,
    var   PrivacyAgreement: String
)
