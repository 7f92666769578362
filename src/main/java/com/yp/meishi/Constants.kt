/*
 * App-wide constants: two web page URLs, two share URL templates, a page size of 10, a boolean
 * flag, and folder prefixes grouped under OSSSubdirectoryManager.
 */
package com.yp.meishi

object Constants {
    const val userAgreementUrl = "http://api.recipebox.example/userprotocol.html"
    const val protocolUrl = "http://api.recipebox.example/protocol.html"
    /**
     * Both share templates hold a literal {id} placeholder, and nothing in this object fills it
     * in.
     */
    const val shareDetailPic = "http://m.recipebox.example/caipu/doc/{id}.html"
    const val shareDetailVideo = "http://m.recipebox.example/caipu/video/{id}.html"

    const val Page_num = 10

    const val securityAssessmentTime = true

    interface OSSSubdirectoryManager {
        companion object {
            //头像
            const val AVATAR = "avatar/"

            /** 视频 */
            const val VIDEO = "video/"

            const val IMG = "img/"

            /** 意见反馈 */
            const val FEEDBACK = "feedback/"
        }
    }
}
