/*
 * Shows a full-screen, swipeable preview of images and videos received as a JSON list in the
 * "mediaArray" extra, starting at the "position" extra. initView parses the list and wires the
 * back button, then initBanner binds each item into an XBanner page that holds both a large image
 * view and a VodPlayerView. mediaIndex holds the current page and is shared by the page-change
 * listener and each player's first-frame callback. Scrolling pauses the visible page's player,
 * found through getCurChild_vp, and onDestroy destroys that same player.
 */
package com.talveria.app.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.aliyun.player.source.UrlSource
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.talveria.app.R
import com.talveria.app.bean.kotlin.MediaBean
import com.talveria.app.ui.base.AppActivity
import com.talveria.app.ui.rtc.utils.ToastUtils
import com.wellevio.mcgj.android.sdk.chshortvideo.view.play.VodPlayerView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.stx.xhb.androidx.XBanner
import com.stx.xhb.androidx.XBannerViewPager

class MediaPreViewActivity : AppActivity() {

    /**
     * Stays empty when the extra is absent, and then initBanner binds nothing.
     */
    private var mediaList: MutableList<MediaBean> = arrayListOf()
    /**
     * Starts from the "position" extra (default 0) and is updated by onPageSelected.
     */
    var mediaIndex: Int = 0
    lateinit var mBanner: XBanner
    lateinit var ivBack: ImageView

    /**
     * Stays null unless initBanner runs with a non-empty list, so playerStop and playerDestroy
     * then do nothing.
     */
    private var mBannerViewPager: XBannerViewPager? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_media_preview
    }


    override fun initView() {
        this.mediaIndex = getInt("position", 0)
        val mediaArray = getString("mediaArray")
        if (null != mediaArray) {
            mediaList = GsonUtils.fromJson(mediaArray, GsonUtils.getListType(MediaBean::class.java))
        }
        mBanner = findViewById(R.id.banner)
        ivBack = findViewById(R.id.ivBack)
        ivBack.setOnClickListener {
            finish()
        }

        initBanner()
    }

    override fun initData() {


    }

    private fun initBanner() {
        if (mediaList != null && mediaList.size > 0) {

            //这样实现不自动播放
            mBanner.setAutoPlayAble(false)

            // Runs for each page the banner binds; model is the MediaBean at that page position.
            mBanner.loadImage { banner, model, view, position ->
                val bean: MediaBean = model as MediaBean
                var largeImageView = view.findViewById<com.shizhefei.view.largeimage.LargeImageView>(
                    R.id.image_view
                )
                val coverUrl = bean.url
                // Every item's url is loaded as a bitmap, videos included, and the application
                // context ties the request to the app rather than this activity.
                Glide.with(this@MediaPreViewActivity.applicationContext).asBitmap()
                    .load(coverUrl).into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            largeImageView.setImage(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
                var vodPlayer = view.findViewById<VodPlayerView>(R.id.aliyunRenderView)
                // Only a type equal to "video" gets a player; a null or other type takes the image
                // branch.
                if (TextUtils.equals(bean.type, "video")) {
                    vodPlayer.setControlBarCanShow(true)
                    vodPlayer.closeControlViewAutoHide()
                    vodPlayer.coverUri = coverUrl
                    vodPlayer.setLoop(true)
                    // 构造UrlSource 通过setLocalSource
                    val source = UrlSource()
                    source.setUri(bean.url)
                    vodPlayer.setLocalSource(source)
                    vodPlayer.setOnErrorListener {
                        ToastUtils.show(context, it.msg)
                    }
                    // position is this page's own index, captured by the lambda, and is compared
                    // with mediaIndex as it stands when the first frame appears.
                    vodPlayer.setOnFirstFrameStartListener {
                        // Playback only continues on the current page. Any other page's player
                        // pauses as soon as its first frame shows.
                        if(position != mediaIndex){
                            vodPlayer.pause()
                        }
                    }
                    vodPlayer.setOnCompletionListener {  }
                    vodPlayer.setOnInfoListener {  }
                    // Video pages clear the image view's listeners and hide it, leaving only the
                    // player shown.
                    largeImageView.setOnClickListener(null)
                    largeImageView.setOnLongClickListener(null)
                    largeImageView.setOnCreateContextMenuListener(null)
                    largeImageView.setOnTouchListener(null)
                    largeImageView.visibility =(View.GONE)
                } else {
                    largeImageView.visibility =(View.VISIBLE)
                    // Image pages destroy the player in their layout.
                    vodPlayer.onDestroy()
                }


            }
            // The layout must contain both image_view and aliyunRenderView, because the bind
            // callback looks up each by id.
            mBanner.setBannerData(R.layout.gallery_image_layout, mediaList)


            //这样viewpager可以打开
            mBannerViewPager = mBanner.viewPager
            mBannerViewPager?.setVisibility(View.GONE)
            //不能直接在这里setCurrentItem比如setCurrentItem（1），因为viewpager初始化需要时间，在这设置banner会出现弹跳现象，所以这样写
            if (mBannerViewPager != null && mediaIndex < mediaList.size) {
                mBannerViewPager?.postDelayed({
                    mBannerViewPager?.setVisibility(View.VISIBLE)
                    mBannerViewPager?.setCurrentItem(mediaIndex)
                }, 100)
            }

            mBanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // This fires repeatedly during a drag, before the selection changes, so it
                    // pauses the player of the page being left.
                    playerStop()
                }

                override fun onPageSelected(position: Int) {
                    // Players bound after this point compare their first frame against the new
                    // page.
                    mediaIndex = position
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

            mBanner.onPageSelected(mediaIndex)
        }
    }

    private fun playerStop() {
        if (mBannerViewPager != null) {
            val curChild_vp = getCurChild_vp(mBannerViewPager!!)
            if (curChild_vp != null) {
                val vodPlayer = curChild_vp.findViewById<VodPlayerView>(R.id.aliyunRenderView)
                vodPlayer?.pause()
            }
        }
    }

    private fun playerDestroy() {
        if (mBannerViewPager != null) {
            val curChild_vp = getCurChild_vp(mBannerViewPager!!)
            if (curChild_vp != null) {
                val vodPlayer = curChild_vp.findViewById<VodPlayerView>(R.id.aliyunRenderView)
                vodPlayer?.onDestroy()
            }
        }
    }


    /**
     * ViewPager children are not kept in page order, so they are sorted by left edge and one index
     * is picked. With offscreen limit 1 and 5 pages: at item 0 there are 2 children and pos stays
     * 0, the leftmost; at item 4 there are 2 children, 4-1>=0, so pos becomes 1, the rightmost;
     * with 3 children pos is 1, the middle. The !! throws when the pager has no adapter.
     */
    fun getCurChild_vp(vp: ViewPager): View? {
        //获取当前显示的View
        val childCount = vp.getChildCount()
        val count = vp.getAdapter()!!.count
        var pos: Int = vp.getCurrentItem()
        if (childCount < vp.getOffscreenPageLimit() * 2 + 1) {
            //数量不够，直接显示中间的
            if (childCount != count && pos - vp.getOffscreenPageLimit() >= 0) {
                pos = vp.getOffscreenPageLimit()
            }
        } else {
            pos = vp.getOffscreenPageLimit()
        }
        val viewList: MutableList<View> = ArrayList()
        for (i in 0 until childCount) {
            viewList.add(vp.getChildAt(i))
        }
        viewList.sortWith { first, second ->
            if (first.left > second.left) {
                return@sortWith 1
            } else if (first.left < second.left) {
                return@sortWith -1
            }
            return@sortWith 0
        }
        // Null when there are fewer sorted children than the chosen index.
        if (viewList.size > pos) {
            return viewList[pos]
        }
        return null
    }


    private fun downLoadImage() {

    }

    override fun onDestroy() {
        // Only the player in the currently visible child is destroyed.
        playerDestroy()
        super.onDestroy()
    }

    override fun createStatusBarConfig(): ImmersionBar {
        // FLAG_HIDE_BAR hides both the status and the navigation bar.
        return super.createStatusBarConfig() // 隐藏状态栏
            .hideBar(BarHide.FLAG_HIDE_BAR)
    }
}
