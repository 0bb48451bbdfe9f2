/*
 * Declares an AppActivity subclass overriding the layout id, view setup and data setup hooks.
 */
package com.talveria.app.ui.activity

import com.talveria.app.ui.base.AppActivity

class SendCarActivity : AppActivity() {
    override fun getContentViewId(): Int {
        TODO("Not yet implemented")
    }

    override fun initView() {
        TODO("Not yet implemented")
    }

    override fun initData() {
        TODO("Not yet implemented")
    }
}
