/*
 * Centered popup that shows a file-sharing tip with a close button. onCreate binds the views and
 * makes the close icon dismiss the popup. It then rebuilds the tip from its string resource so the
 * app name is drawn in a highlight colour between the pieces of text around it. Only the pieces
 * before and after the first occurrence of the name are used.
 */
package com.talveria.app.dialog

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.talveria.app.R
import com.lxj.xpopup.core.CenterPopupView

class ChatFileSharePopup(context: Context) : CenterPopupView(context) {

    lateinit var tvContent: TextView
    lateinit var tvTitle: TextView
    lateinit var ivClose: ImageView

    override fun getImplLayoutId(): Int {
        return R.layout.xpopup_chat_pdfview
    }

    override fun onCreate() {
        super.onCreate()

        ivClose = findViewById(R.id.ivClose)
        ivClose.setOnClickListener {
            dismiss()
        }

        tvContent = findViewById(R.id.tvContent)

        // Highlight the app name embedded in the tip text
        val fileTip = context.getString(R.string.xpopup_filetip_content).split("TALVERIA")
        val builder = SpanUtils.with(tvContent)
        if (fileTip.isNotEmpty()) {
            builder.append(fileTip[0])
        }
        builder.append("TALVERIA")
            .setForegroundColor(context.resources.getColor(R.color.color_264aff))
        // A tip that ends with the name splits into ["shared by ", ""], so the blank tail is
        // skipped and only the first piece and the coloured name are shown.
        if (fileTip.size > 1 && !TextUtils.isEmpty(fileTip[1].trim())) {
            builder.append(fileTip[1])
        }
        builder.create()
    }

}
