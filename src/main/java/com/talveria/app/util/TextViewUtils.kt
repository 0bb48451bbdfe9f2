package com.talveria.app.util

import android.graphics.Color
import android.text.Html
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import com.talveria.app.manager.app.AppConfig
import com.talveria.app.ui.base.AppActivity
import com.lanvitor.android.router.core.Router
import timber.log.Timber

class TextViewUtils {

    /**
     * @param html  <a href='talveria://success?txt=%E6%8A%95%E6%A0%87%E6%88%90%E5%8A%9F'>查看投标列表</a>
     * @param routerUrl 点击 talveria:// 链接时跳转的路由
     */
    fun getClickableHtml(context: AppActivity, html: String?, routerUrl: String): CharSequence {

        val sequence: Spanned = Html.fromHtml(html)

        val builder = SpannableStringBuilder(sequence)

        // The builder copies the parsed text, so sequence.length covers the whole builder and
        // every link is found.
        val urlSpans: Array<URLSpan> = builder.getSpans(0, sequence.length, URLSpan::class.java)

        for (urlSpan: URLSpan in urlSpans) {

            setLinkClickable(context, builder, urlSpan, routerUrl)

        }
        return builder
    }

    fun setLinkClickable(context: AppActivity, clickableHtmlBuilder: SpannableStringBuilder, urlSpan: URLSpan?,
                         routerUrl: String) {

        // Start, end and flags are read before removeSpan, because once the span is removed these
        // lookups return -1.
        val start = clickableHtmlBuilder.getSpanStart(urlSpan)
        val end = clickableHtmlBuilder.getSpanEnd(urlSpan)
        val flags = clickableHtmlBuilder.getSpanFlags(urlSpan)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {

                val url = urlSpan?.url
                if (url != null) {
                    Timber.v("DaLong_" + url + "   " + routerUrl)
                    when {
                        // The tests use contains, not a prefix match, and run in this order, so a
                        // URL holding both markers goes to the router.
                        url.contains("talveria://") -> {
                            // 跳转路由页面
                            Router.start(context, routerUrl)
                        }
                        url.contains("downloadApp://") ->
                            // 检查版本更新
                            AppConfig.checkVersion(context, 0)
                    }

                }

            }

            override fun updateDrawState(ds: TextPaint) {
                // This runs on each draw and replaces the default link color.
                ds.color = Color.parseColor("#264aff")
                ds.isUnderlineText = false    //去掉下划线
            }

        }
        // The new span takes the link's place with its start, end and flags, so its click area
        // matches the link text and the raw link no longer opens.
        clickableHtmlBuilder.removeSpan(urlSpan)
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags)
    }

}
