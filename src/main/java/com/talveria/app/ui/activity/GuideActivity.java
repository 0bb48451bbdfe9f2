/*
 * Runs a four-page first-launch guide in a ViewPager with a dot indicator. initView inflates the
 * pages, aligns their titles by the network language, and gives them to an adapter that serves
 * those prebuilt views. The top item button and the last page's button both call toNext, which
 * records that the guide was seen, then opens the login screen when no token is saved, or the main
 * screen otherwise, and closes the guide.
 */
package com.talveria.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.talveria.app.R;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.manager.app.UserConfig;
import com.talveria.app.ui.base.AppActivity;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;

import java.util.ArrayList;

/**
 * 新手引导
 */
public class GuideActivity extends AppActivity {

    /**
     * The four inflated pages in display order; the adapter's count and positions come from this
     * list.
     */
    private ArrayList<View> views = new ArrayList<View>();
    private ShapeImageView dot1, dot2, dot3, dot4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        TextView itemButton = findViewById(R.id.itemButton);
        itemButton.setOnClickListener(view -> toNext());
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.guide_1, null);
        View view2 = inflater.inflate(R.layout.guide_2, null);
        View view3 = inflater.inflate(R.layout.guide_3, null);
        View view4 = inflater.inflate(R.layout.guide_last, null);
        //各个页面的标题
        TextView tv1 = view1.findViewById(R.id.tvTitle);
        TextView tv2 = view2.findViewById(R.id.tvTitle);
        TextView tv3 = view3.findViewById(R.id.tvTitle);
        TextView tv4 = view4.findViewById(R.id.tvTitle);
        dot1 = findViewById(R.id.dot1);
        dot2 = findViewById(R.id.dot2);
        dot3 = findViewById(R.id.dot3);
        dot4 = findViewById(R.id.dot4);
        // Titles are centred when the network language is "cn" and start-aligned for any other
        // value.
        if (AppConfig.getLanguageNet().equals("cn")) {
            tv1.setGravity(Gravity.CENTER);
            tv2.setGravity(Gravity.CENTER);
            tv3.setGravity(Gravity.CENTER);
            tv4.setGravity(Gravity.CENTER);
        } else {
            tv1.setGravity(Gravity.START);
            tv2.setGravity(Gravity.START);
            tv3.setGravity(Gravity.START);
            tv4.setGravity(Gravity.START);
        }

        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);

        // The last page has its own button that also leaves the guide.
        ShapeTextView nextButton = view4.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(view -> {
            toNext();
        });
        GuideViewPagerAdapter pagerAdapter = new GuideViewPagerAdapter();
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Every dot is reset to white and then the selected page's dot is made black;
            // ViewPager does not call this for the first page shown, so the dots start as the
            // layout sets them.
            @Override
            public void onPageSelected(int position) {
                System.out.println("position=" + position);
                dot1.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.white)).intoBackground();
                dot2.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.white)).intoBackground();
                dot3.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.white)).intoBackground();
                dot4.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.white)).intoBackground();
                if (position == 0) {
                    findViewById(R.id.layoutDot).setVisibility(View.VISIBLE);
                    dot1.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.black)).intoBackground();
                } else if (position == 1) {
                    findViewById(R.id.layoutDot).setVisibility(View.VISIBLE);
                    dot2.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.black)).intoBackground();
                } else if (position == 2) {
                    findViewById(R.id.layoutDot).setVisibility(View.VISIBLE);
                    dot3.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.black)).intoBackground();
                } else if (position == 3) {
                    // On the last page the dot row is hidden, so the black fourth dot is not seen.
                    findViewById(R.id.layoutDot).setVisibility(View.GONE);
                    dot4.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.black)).intoBackground();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * Writes the seen flag before leaving so the guide's flag is stored even though this screen
     * then closes.
     */
    private void toNext(){
        SPUtils.getInstance("tips").put("tips_guidelook", true);
        // 获取之前保存的 Token
        String token = UserConfig.getInstance().getUserToken();
        if (TextUtils.isEmpty(token)) {
            // 跳转到登录界面
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // 跳转到首页
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        // Finishes so Back from the next screen does not return to the guide.
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_guide;
    }


    /**
     * Serves the views from the list instead of creating pages, through the older View-based
     * overloads.
     */
    class GuideViewPagerAdapter extends PagerAdapter {

        /**
         * Detaches the page, but it stays in the list and is re-added when the pager needs it
         * again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Adds the page at child index 0 and returns the view itself as the key, which
         * isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Returns null, so no pager state is saved.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

    }
}
