/*
 * Hosts two pages of published-offer lists in a ViewPager with a tab strip. Each page has its own
 * model dropdown, and only the current page's dropdown is shown. A dropdown click opens a filter
 * page in the in-app HTML container with that page's brand list as JSON. The chosen brand and
 * series ids come back through a router callback and are passed to the matching page's
 * refreshData. Tab titles and the status values used in filter URLs come later through
 * setTabTitle. The publish button returns to the first page and refreshes it after the publish
 * page reports back.
 */
package com.talveria.app.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.talveria.app.R;
import com.talveria.app.http.api.main.PublishIndexApi;
import com.talveria.app.manager.MobStart;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.ui.base.AppFragment;
import com.talveria.app.ui.base.TitleBarFragment;
import com.talveria.app.widget.layout.StatusLayout;
import com.talveria.app.widget.view.DropdownMenu;
import com.talveria.librarys.base.FragmentPagerAdapter;
import com.talveria.librarys.base.action.HandlerAction;
import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.Router;

import java.util.List;
import java.util.Map;

public class PublishFragment extends TitleBarFragment<AppActivity> {

    private StatusLayout statusLayout;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;
    private DropdownMenu menuCar1;
    private DropdownMenu menuCar2;
    /**
     * Set only by setTabTitle; entries 0 and 1 supply the status value in the two pages' filter
     * URLs, so setTabTitle must have supplied at least two entries before either dropdown is
     * clicked.
     */
    private List<PublishIndexApi.DataBean.StatusBean> statusList;
    /**
     * Index of the page selected last; 0 shows menuCar1 and any other value shows menuCar2.
     */
    private int defPage;
    private RelativeLayout menuLayout;
    private RelativeLayout titleBar;
    /**
     * Taken from the page fragments on each dropdown click, so the JSON sent always reflects their
     * current brand lists.
     */
    private List<PublishIndexApi.DataBean.BrandBean> brandList1;
    private List<PublishIndexApi.DataBean.BrandBean> brandList2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publish;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    protected void initView() {
        menuLayout = findViewById(R.id.menuLayout);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        statusLayout = findViewById(R.id.statusLayout);
        menuCar1 = findViewById(R.id.menuCar1);
        menuCar1.setTextBold();
        menuCar2 = findViewById(R.id.menuCar2);
        menuCar2.setTextBold();
        titleBar = findViewById(R.id.titleBar);
        ImmersionBar.setTitleBar(getActivity(), statusLayout);
        titleBar.setVisibility(View.VISIBLE);
        setOnClickListener(R.id.menuCar1, R.id.menuCar2, R.id.btnPublish);
    }

    @Override
    protected void initData() {
        showStatusComplete();
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        // Pages are built with 0 and 2 and start with empty titles, which setTabTitle fills in
        // later.
        mPagerAdapter.addFragment(PublishOfferFragment.getInstance(0), "");
        mPagerAdapter.addFragment(PublishOfferFragment.getInstance(2), "");
        viewPager.setAdapter(mPagerAdapter);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                defPage = position;
                if (defPage == 0) {
                    MobStart.event(getAttachActivity(), "TALVERIA_SY_FBCY_ZTSX_C");
                    menuCar1.setVisibility(View.VISIBLE);
                    menuCar2.setVisibility(View.GONE);
                } else {
                    menuCar2.setVisibility(View.VISIBLE);
                    menuCar1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // Marks the first tab as selected in the tab strip.
        tabLayout.onPageSelected(0);
    }

    /**
     * Writes the n value of each entry into the tab title with the same index, so the list must
     * not have more entries than the tab strip has title views.
     */
    public void setTabTitle(List<PublishIndexApi.DataBean.StatusBean> statusList) {
        this.statusList = statusList;
        for (int i = 0; i < statusList.size(); i++) {
            tabLayout.getTitleView(i).setText(statusList.get(i).getN());
        }
        showStatusComplete();
    }

    public void initModelName1(String modelName1) {
        menuCar1.setText(modelName1);
    }

    public void initModelName2(String modelName2) {
        menuCar2.setText(modelName2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menuCar1: {
                MobStart.event(getAttachActivity(), "TALVERIA_SY_FBCY_CXSX_C");
                brandList1 = ((PublishOfferFragment) mPagerAdapter.getItem(0)).getBrandList();
                // The inner path is URL-encoded so its own "?" and "&" stay inside the outer url
                // parameter, not splitting the href.
                String filterPbList = EncodeUtils.urlEncode("car/filterPbList?nav=1&status=" + statusList.get(0).getV());
                String href = "talveria://open/htmlcontainer?url=" + filterPbList + "&content=" + EncodeUtils.urlEncode(GsonUtils.toJson(brandList1));
                Router.parse(href).call(getActivity(), new Callback() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        // Any status other than "success" leaves the filter and the label
                        // unchanged.
                        if (map.get("status").equals("success")) {
                            Map mapContent = (Map) map.get("content");
                            // String concatenation turns any id type into text, and a missing id
                            // into "null", so the ids can be compared with "0".
                            String pbid = "" + mapContent.get("pbid");
                            String psid = "" + mapContent.get("psid");
                            String pbName = (String) mapContent.get("pbname");
                            String psName = (String) mapContent.get("psname");
                            ((PublishOfferFragment) mPagerAdapter.getItem(0)).refreshData(pbid, psid);
                            // The label follows the selection: a brand id of "0" restores the
                            // page's default model name. Otherwise a series id of "0" shows the
                            // brand name, and anything else shows the series name. For example,
                            // pbid "12" with psid "0" shows pbname.
                            if (TextUtils.equals(pbid, "0")) {
                                menuCar1.setText(((PublishOfferFragment) mPagerAdapter.getItem(0)).getDefModelName());
                            } else {
                                if (TextUtils.equals(psid, "0")) menuCar1.setText(pbName);
                                else menuCar1.setText(psName);
                            }
                        }
                    }
                });
                break;
            }
            case R.id.menuCar2: {
                MobStart.event(getAttachActivity(), "TALVERIA_SY_FBCY_CXSX_C");
                // Same flow as menuCar1, but it reads brands from the second page, uses status
                // entry 1 and updates menuCar2.
                brandList2 = ((PublishOfferFragment) mPagerAdapter.getItem(1)).getBrandList();
                String filterPbList = EncodeUtils.urlEncode("car/filterPbList?nav=1&status=" + statusList.get(1).getV());
                String href = "talveria://open/htmlcontainer?url=" + filterPbList + "&content=" + EncodeUtils.urlEncode(GsonUtils.toJson(brandList2));
                Router.parse(href).call(getActivity(), new Callback() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        if (map.get("status").equals("success")) {
                            Map mapContent = (Map) map.get("content");
                            String pbid = "" + mapContent.get("pbid");
                            String psid = "" + mapContent.get("psid");
                            String pbName = (String) mapContent.get("pbname");
                            String psName = (String) mapContent.get("psname");
                            ((PublishOfferFragment) mPagerAdapter.getItem(1)).refreshData(pbid, psid);
                            if (TextUtils.equals(pbid, "0")) {
                                menuCar2.setText(((PublishOfferFragment) mPagerAdapter.getItem(1)).getDefModelName());
                            } else {
                                if (TextUtils.equals(psid, "0"))  menuCar2.setText(pbName);
                                else menuCar2.setText(psName);
                            }
                        }
                    }
                });
                break;
            }
            case R.id.btnPublish: {
                MobStart.event(getAttachActivity(), "TALVERIA_SY_FBCY_FB_C");
                String href = "talveria://open/htmlcontainer?url=" + EncodeUtils.urlEncode("car/publish/publishCar?nav=0&type=0");
                // The callback runs whatever the result map holds. After a 500 ms delay it
                // switches to the first page and refreshes it with no filter arguments.
                Router.parse(href).call(getActivity(), new Callback() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        HandlerAction.HANDLER.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(0);
                                ((PublishOfferFragment) mPagerAdapter.getItem(0)).refreshData();
                            }
                        }, 500);
                    }
                });
                break;
            }
        }
    }

    /**
     * Returns null for any name.
     */
    @Override
    public String getString(String name) {
        return null;
    }
}
