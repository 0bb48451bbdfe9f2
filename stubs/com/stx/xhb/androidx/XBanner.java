// Stand-in for XBanner's XBanner: a banner over the served androidx ViewPager. Each page is inflated from the layout
// given to setBannerData and handed to the XBannerAdapter with its item and position; it can loop by hand, play by
// itself every few seconds and show a row of points for the current page.
package com.stx.xhb.androidx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.Collections;
import java.util.List;

/**
 * Wraps an androidx ViewPager whose pages are inflated from the layout given to setBannerData and
 * filled in by the XBannerAdapter, adds a row of dots, and runs timed auto play that pauses while
 * the banner is touched. With hand loop on, pager positions map to items by modulo. The
 * AttributeSet is only passed on to RelativeLayout, so unlike XBanner this stub reads no banner
 * attributes such as auto play time, hand loop or point visibility from XML.
 */
public class XBanner extends RelativeLayout implements ViewPager.OnPageChangeListener {

    /** Fills in one page view for its item. */
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    /**
     * The auto play period is fixed in this stub, whereas XBanner lets it be configured.
     */
    private static final int AUTO_PLAY_INTERVAL = 5000;
    /** With hand loop on, the pager holds this many rounds of the items and starts in the middle. */
    private static final int LOOP_ROUNDS = 1000;

    private final XBannerViewPager mViewPager;
    private final LinearLayout mPoints;
    private XBannerAdapter mAdapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private List<? extends BaseBannerInfo> mData = Collections.emptyList();
    private int mLayoutRes;
    private boolean mAutoPlayAble = true;
    private boolean mHandLoop;
    private boolean mPointsIsVisible = true;

    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % adapter.getCount());
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new XBannerViewPager(context);
        mViewPager.addOnPageChangeListener(this);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mPoints = new LinearLayout(context);
        mPoints.setOrientation(LinearLayout.HORIZONTAL);
        mPoints.setGravity(Gravity.CENTER);
        LayoutParams pointsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointsParams.addRule(ALIGN_PARENT_BOTTOM);
        pointsParams.addRule(CENTER_HORIZONTAL);
        pointsParams.bottomMargin = dp(8);
        addView(mPoints, pointsParams);
    }

    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        restartAutoPlay();
    }

    /** Lets the user swipe on from the last item to the first and back; applies from the next setBannerData. */
    public void setHandLoop(boolean handLoop) {
        mHandLoop = handLoop;
    }

    public void setPointsIsVisible(boolean visible) {
        mPointsIsVisible = visible;
        mPoints.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public XBannerViewPager getViewPager() {
        return mViewPager;
    }

    public void setBannerData(int layoutResId, List<? extends BaseBannerInfo> models) {
        mLayoutRes = layoutResId;
        mData = models == null ? Collections.<BaseBannerInfo>emptyList() : models;
        mViewPager.setAdapter(new BannerPagerAdapter());
        if (isLooping()) {
            // A multiple of the item count, so the first page shows item 0.
            mViewPager.setCurrentItem(mData.size() * (LOOP_ROUNDS / 2), false);
        }
        mPoints.removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            View point = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            point.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            mPoints.addView(point, params);
        }
        mPoints.setVisibility(mPointsIsVisible ? VISIBLE : GONE);
        selectPoint(mData.isEmpty() ? 0 : mViewPager.getCurrentItem() % mData.size());
        restartAutoPlay();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageScrolled(toItem(position), positionOffset, positionOffsetPixels);
        }
    }

    /** Marks the page's point and tells the page listener, with the item position. */
    @Override
    public void onPageSelected(int position) {
        int item = toItem(position);
        selectPoint(item);
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageSelected(item);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No auto play while the user holds the banner.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mAutoPlay);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restartAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoPlay);
        super.onDetachedFromWindow();
    }

    private void restartAutoPlay() {
        removeCallbacks(mAutoPlay);
        if (mAutoPlayAble && mData.size() > 1 && isAttachedToWindow()) {
            postDelayed(mAutoPlay, AUTO_PLAY_INTERVAL);
        }
    }

    private boolean isLooping() {
        return mHandLoop && mData.size() > 1;
    }

    private int toItem(int pagerPosition) {
        return mData.isEmpty() ? pagerPosition : pagerPosition % mData.size();
    }

    private void selectPoint(int item) {
        for (int i = 0; i < mPoints.getChildCount(); i++) {
            mPoints.getChildAt(i).setAlpha(i == item ? 1f : 0.5f);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        // Fixed when the data is set, so a later setHandLoop cannot change the count under the pager.
        private final int mCount = isLooping() ? mData.size() * LOOP_ROUNDS : mData.size();

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int item = toItem(position);
            View view = LayoutInflater.from(getContext()).inflate(mLayoutRes, container, false);
            container.addView(view);
            if (mAdapter != null) {
                mAdapter.loadBanner(XBanner.this, mData.get(item), view, item);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
