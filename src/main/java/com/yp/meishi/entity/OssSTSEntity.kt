/*
 * Holds temporary storage credentials, bucket, endpoint and domain details, each nullable and
 * defaulting to empty, and turns the Expiration string into a millisecond timestamp.
 */
package com.yp.meishi.entity

import android.text.TextUtils
import com.garleria.corelibrary.utils.DateUtil

data class OssSTSEntity(
    var AccessKeySecret: String? = "",
    var AccessKeyId: String? = "",
    var Expiration: String? = "",
    var SecurityToken: String? = "",
    var BucketName: String? = "",
    var Endpoint: String? = "",
    var ImgDomain: String? = "",
    var VideoDomain: String? = ""
) {
    fun getExpirationToLong(): Long {
        // A null or empty Expiration returns 0 without parsing.
        if (TextUtils.isEmpty(Expiration)) {
            return 0
        }
        // Parsed timestamp shifted by 8 hours (UTC+8)
        return DateUtil.dateToStamp(Expiration, DateUtil.DatePattern.ONLY_MINUTE_OSS) + (1000 * 60 * 60 * 8)
    }
}
