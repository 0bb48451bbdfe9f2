/*
 * Banner item that pairs a media url with a type; both banner accessors return null.
 */
package com.talveria.app.bean.kotlin

import com.stx.xhb.androidx.entity.BaseBannerInfo

class MediaBean(val url: String, val type: String) : BaseBannerInfo {
    constructor() : this("", "")

    override fun getXBannerUrl(): Any? = null
    override fun getXBannerTitle(): String? = null
}
