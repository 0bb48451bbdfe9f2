/*
 * Describes a request to the addMissInfo path. Each setter stores one optional field and returns
 * the same instance, and fields that are never set stay null.
 */
package com.talveria.app.http.api

import com.hjq.http.config.IRequestApi

class AddMissInfoApi : IRequestApi {

    private var name: String? = null
    private var email: String? = null
    private var pushEmail: String? = null
    private var type: String? = null

    /**
     * Returning this lets calls chain, for example AddMissInfoApi().setName(n).setEmail(e).
     */
    fun setType(type: String?): AddMissInfoApi {
        this.type = type
        return this
    }

    fun setName(name: String?): AddMissInfoApi {
        this.name = name
        return this
    }

    fun setEmail(email: String?): AddMissInfoApi {
        this.email = email
        return this
    }

    fun setPushEmail(pushEmail: String?): AddMissInfoApi {
        this.pushEmail = pushEmail
        return this
    }

    override fun getApi(): String {
        return "/my/addMissInfo"
    }

    inner class DataBean
}
