// Stand-in for XBanner's XBannerViewPager: the served androidx ViewPager that holds the banner's pages.
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class XBannerViewPager extends ViewPager {

    public XBannerViewPager(Context context) {
        super(context);
    }

    public XBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
