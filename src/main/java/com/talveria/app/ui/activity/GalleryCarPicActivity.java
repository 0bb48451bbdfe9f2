/*
 * Shows a car's images and videos full screen in a swipeable banner, with a bottom panel of title,
 * price and seller details. initData reads the car id and start position from the intent and
 * requests the detail; a successful reply with at least one image stores the data and calls
 * initBanner, which builds the pages, opens the pager on the chosen page and fills the bottom
 * panel. mediaIndex is shared by the page listener, the video first-frame check and the download
 * path, so the image saved is the one on screen. Videos in pages that are not current are paused,
 * and every page's player is released when the activity is destroyed.
 */
package com.talveria.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talveria.app.R;
import com.talveria.app.http.api.car.DetailApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.MobStart;
import com.talveria.app.manager.permission.PermissionCheckUtil;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.ui.base.titlebar.MTitleBar;
import com.talveria.app.util.ScreenUtils;
import com.wellevio.mcgj.android.sdk.chshortvideo.view.play.VodPlayerView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.shizhefei.view.largeimage.LargeImageView;
import com.lanvitor.android.router.core.Router;
import com.stx.xhb.androidx.XBanner;
import com.stx.xhb.androidx.XBannerViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

public class GalleryCarPicActivity extends AppActivity {

/**
 * Car id from the "infoId" extra; it is sent to DetailApi and passed on to the chat screen as
 * "carID".
 */
private String infoId;
/**
 * Stays null until a detail reply with at least one image arrives, so the download paths check it
 * (or the image count) first.
 */
private DetailApi.DataBean carDataBean;
private XBannerViewPager mBannerViewPager;
private XBanner mBanner;
private TextView tv_title, tv_price, tv_dess, tv_msg;
private LinearLayout ll_bottom;
/**
 * Seller uid for the chat screen; it stays empty when no description entry of type "csxx" is
 * found.
 */
private String sellUid = "";
/**
 * True until the delayed runnable in initBanner runs; while it is true, page selections leave
 * mediaIndex unchanged.
 */
private boolean init = true;
/**
 * Starts at the "position" extra (0 when absent) and then follows the selected page; it picks the
 * image to download and the only video left playing.
 */
private int mediaIndex;

@Override
protected int getContentViewId() {
        return R.layout.activity_gallery_pic;
        }

@Override
protected void initView() {
        showBackButton(R.drawable.ic_back_white, new View.OnClickListener() {
@Override
public void onClick(View v) {
        finish();
        }
        });
        MTitleBar titleBar = findViewById(R.id.title_layout);
        // Makes the title bar see-through and its right button text white so they sit over the
        // gallery.
        titleBar.findViewById(R.id.common_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
        titleBar.getRightButton().setTextColor(getResources().getColor(R.color.white));
        titleBar.showRightIcon(R.drawable.ic_download_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads only once data is loaded and mediaIndex still points inside the image
                // list.
                if (carDataBean != null && carDataBean.getImgs().size() > mediaIndex) {
                    downLoadImage();
                }
            }
        });
        tv_title = findViewById(R.id.tv_title);
        tv_price = findViewById(R.id.tv_price);
        tv_dess = findViewById(R.id.tv_dess);
        tv_msg = findViewById(R.id.tv_msg);
        ll_bottom = findViewById(R.id.ll_bottom);
        mBanner = findViewById(R.id.banner);
        // A second back control that also just closes the screen.
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        }

        @Override
        protected void initData() {
        if (getIntent() != null) {
        infoId = getIntent().getStringExtra("infoId");
        mediaIndex = getIntent().getIntExtra("position", 0);
        }
        // The loading state stays up until the success or failure callback replaces it.
        showStatusLoading(); //控制加载框状态
        EasyHttp.post(this)
                        .api(new DetailApi().setId(infoId))
                        .request(new HttpCallback<HttpData<DetailApi.DataBean>>(null) {
        @Override
        public void onEnd(Call call) {
        super.onEnd(call);
        }

        @Override
        public void onSucceed(HttpData<DetailApi.DataBean> result) {
        super.onSucceed(result);
        // The response is kept, and the banner built, only when it has at least one image.
        if (result.getData().getImgs().size() > 0) {
        carDataBean = result.getData();
        initBanner();
        }
        // Called even when there are no images; carDataBean then stays null and no banner or
        // bottom panel is shown.
        showStatusComplete();
        }

        @Override
        public void onFail(Exception e) {
        super.onFail(e);
        // On any request failure, the network-error empty layout replaces the loading state.
        showStatusEmptyLayout(R.drawable.base_empty_net, R.string.common_network_hint, 0, 0, null);
        }
        });
        }

private void initBanner() {
        // Autoplay is off so pages change only when the user swipes.
        mBanner.setAutoPlayAble(false);
        mBanner.loadImage(new XBanner.XBannerAdapter() {
@Override
public void loadBanner(XBanner banner, Object model, View view, int position) {
        DetailApi.DataBean.ImgsBean imgsBean = (DetailApi.DataBean.ImgsBean) model;
        LargeImageView iv = view.findViewById(R.id.image_view);
// The big-image URL is both decoded as a bitmap for the LargeImageView and used as the video
// cover.
final String url = imgsBean.getUrl_big();
        Glide.with(getApplicationContext())
        .asBitmap()
        .load(url)
        .into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                iv.setImage(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
        VodPlayerView vodPlayer = view.findViewById(R.id.aliyunRenderView);
        // Video pages show a looping player with a control bar that stays visible, and the image
        // view is hidden with its listeners cleared; image pages keep the image and release the
        // player.
        if (TextUtils.equals(imgsBean.getType(), "video")) {
        vodPlayer.setControlBarCanShow(true);
        vodPlayer.closeControlViewAutoHide();
        vodPlayer.setCoverUri(url);
        vodPlayer.setLoop(true);
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(imgsBean.getVideo_url());
        vodPlayer.setLocalSource(urlSource);
        vodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        showToast(errorInfo.getMsg());
                    }
                });
        //设置第一帧显示监听
        vodPlayer.setOnFirstFrameStartListener(new IPlayer.OnRenderingStartListener() {
@Override
public void onRenderingStart() {
        // Pauses as soon as the first frame renders unless this page is the current one, so only
        // the video on screen keeps playing.
        if (position != mediaIndex) {
        vodPlayer.pause();
        }
        }
        });
        //设置视频循环播放结束监听
        vodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
@Override
public void onCompletion() {
        }
        });
        vodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
        @Override
        public void onInfo(InfoBean infoBean) {
        }
        });
                    iv.setOnClickListener(null);
                    iv.setOnLongClickListener(null);
                    iv.setOnCreateContextMenuListener(null);
                    iv.setOnTouchListener(null);
        iv.setVisibility(View.GONE);
        } else {
        iv.setVisibility(View.VISIBLE);
        vodPlayer.onDestroy();
        }
        }
        });
        // One page per entry of getImgs(), each inflated from gallery_image_layout.
        mBanner.setBannerData(R.layout.gallery_image_layout, carDataBean.getImgs());
        mBannerViewPager = mBanner.getViewPager();
        // The pager stays hidden until the delayed runnable has moved it to mediaIndex, so page 0
        // is not shown first; if mediaIndex is outside the list, it is never made visible.
        mBannerViewPager.setVisibility(View.GONE);
        if (mBannerViewPager != null && mediaIndex < carDataBean.getImgs().size()) {
            // Example: with position 3 and five images, after 100 ms the pager becomes visible on
            // page 3.
            mBannerViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared before setCurrentItem so that this selection and later ones update
                    // mediaIndex.
                    init = false;
                    mBannerViewPager.setVisibility(View.VISIBLE);
                    mBannerViewPager.setCurrentItem(mediaIndex);
                }
            }, 100);
        }
        setBottomView(carDataBean);
        ll_bottom.setVisibility(View.VISIBLE);
        // Every scroll callback pauses the player of the page the pager reports as current.
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
@Override
public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        playerStop();
        }

@Override
public void onPageSelected(int position) {
        if (!init) {
        mediaIndex = position;
        }
        }

@Override
public void onPageScrollStateChanged(int state) {

        }
        });
        // Runs while init is still true, so any selection it reports leaves mediaIndex unchanged.
        mBanner.onPageSelected(0);
        }

/**
 * Pauses the video, if any, in the child view that getCurChild_vp finds for the current page.
 */
private void playerStop(){
        if(mBannerViewPager != null){
            View view = getCurChild_vp(mBannerViewPager);
            if(view != null){
                VodPlayerView vodPlayer = view.findViewById(R.id.aliyunRenderView);
                if(vodPlayer !=null){
                    vodPlayer.pause();
                }
            }
        }
}

/**
 * Fills the bottom panel and wires the message button to open a chat with the seller.
 */
private void setBottomView(DetailApi.DataBean carDataBean) {
        if (carDataBean != null) {
        tv_title.setText(carDataBean.getTitle());
        SpannableStringBuilder spannableString = new SpannableStringBuilder(carDataBean.getPrice());
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(ScreenUtils.dp2px(getContext(), 16));
        // The 16dp size covers only the price text; the support text appended next falls outside
        // this exclusive span and keeps the view's size.
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(carDataBean.getSupport());
        tv_price.setText(spannableString);

        // An analytics event is logged for each description entry; if several entries are "csxx",
        // the last one sets the text and uid.
        for (int i = 0; i < carDataBean.getDesc().size(); i++) {
        DetailApi.DataBean.DescBean descBean = carDataBean.getDesc().get(i);
        MobStart.event(this, "TALVERIA_SY_CYLB_CYXQ_TP_ZNXX_C");
        if (descBean.getT().equals("csxx")) {
        tv_dess.setText(descBean.getL2().getTitle());
        sellUid = descBean.getL2().getUid();
        }
        }
        tv_msg.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        // Opens a chat with type "0", the seller uid (empty when none was found) and this car id.
        Intent intent = new Intent(GalleryCarPicActivity.this, ChatActivity.class);
            intent.putExtra("uid", sellUid);
            intent.putExtra("carID", infoId);
            intent.putExtra("type", "0");
            startActivity(intent);
            }
            });
        }
        }

/**
 * Finds the child view of the pager's current page. Children are not kept in page order, so they
 * are sorted by left edge and the current page's slot is worked out. With an offscreen limit of 1
 * and five pages: current 0 attaches pages 0 and 1, so the slot is 0; current 4 attaches pages 3
 * and 4, and because 4 - 1 >= 0 the slot is 1; current 2 attaches three children, which takes the
 * else branch, so the slot is 1.
 */
public static View getCurChild_vp(ViewPager viewPager){
        int childCount = viewPager.getChildCount();
        int count = viewPager.getAdapter().getCount();
        int index = viewPager.getCurrentItem();
        int currentViewIndex = index;
        // Fewer than 2 * limit + 1 children means the current page is near an end of the list.
        if(childCount < viewPager.getOffscreenPageLimit() * 2 + 1){
            if((childCount != count) && (index - viewPager.getOffscreenPageLimit()) >= 0){
                currentViewIndex = viewPager.getOffscreenPageLimit();
            }
        }else{
            currentViewIndex = viewPager.getOffscreenPageLimit();
        }
        View view = null;

        // Copies the children so they can be reordered without touching the pager.
        List<View> childViewList = new ArrayList<View>();
        for(int i = 0; i < childCount; i++){
            childViewList.add(viewPager.getChildAt(i));
        }
        // order the children by their horizontal position
        Collections.sort(childViewList, new Comparator<View>() {
@Override
public int compare(View o1, View o2) {
        return o1.getLeft() > o2.getLeft() ? 1 : o1.getLeft() < o2.getLeft()? -1 : 0;
        }
        });
        // Returns null when the computed slot is past the attached children.
        if(childViewList.size() > currentViewIndex){
            view = childViewList.get(currentViewIndex);
        }else{
            return null;
        }

        return view;
        }

@Override
protected void onPause() {
        super.onPause();
        }

@Override
protected void onStop() {
        super.onStop();
        }

@Override
public boolean onContextItemSelected(MenuItem item) {
        // Choosing any context menu item downloads the current image when mediaIndex is in range.
        if (carDataBean.getImgs().size() > mediaIndex) {
        downLoadImage();
        }
        return super.onContextItemSelected(item);
        }
/**
 * Saves the current big image through the router's save route, with the URL encoded as the query
 * parameter.
 */
private void downLoadImage() {
// From Android 10 (Q) the route starts directly; below that it starts from the storage-permission
// check's callback.
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        Router.start(this, "talveria://saveToGalleryUrl/saveImage?url=" + Uri.encode(carDataBean.getImgs().get(mediaIndex).getUrl_big()));
        } else {
        PermissionCheckUtil.checkStoragePermission(this, () -> Router
        .start(this, "talveria://saveToGalleryUrl/saveImage?url=" + Uri.encode(carDataBean.getImgs().get(mediaIndex).getUrl_big())));
        }
        }
@Override
public void onDestroy() {
        // Releases the players of the pages still held by the pager.
        if (mBannerViewPager != null) {
            for (int i = 0; i < mBannerViewPager.getChildCount(); i++) {
                VodPlayerView vodPlayer = mBannerViewPager.getChildAt(i).findViewById(R.id.aliyunRenderView);
                if (vodPlayer != null) {
                    vodPlayer.onDestroy();
                }
            }
        }
        super.onDestroy();
        }

        }
