/*
 * Builds the home screen from one index request and refreshes it. `initView` binds the views, sets
 * up the banner and car grid, and wires pull-to-refresh. `loadInit` then posts `HomeIndexApi`. On
 * success it fills the search hint, list title, banner, brand, condition and action grids and the
 * car list, saves the refresh time, and schedules the first-use tips. `isInitLoad` links the
 * calls: `initData` loads only while it is true, and `onResume` checks for stale data only once it
 * is false. Later reloads come from pull-to-refresh, the error retry, the fragment being unhidden,
 * or resuming more than four hours after the last successful refresh.
 */
package com.talveria.app.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.SPUtils;
import com.talveria.app.R;
import com.talveria.app.dialog.HomeLanguagePopup;
import com.talveria.app.dialog.XpopupHelper;
import com.talveria.app.http.api.AdClickApi;
import com.talveria.app.http.api.car.CarCollectApi;
import com.talveria.app.http.api.main.HomeIndexApi;
import com.talveria.app.http.glide.GlideUtils;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.MobStart;
import com.talveria.app.manager.app.ActivityManager;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.ui.activity.MainActivity;
import com.talveria.app.ui.activity.SearchEditActivity;
import com.talveria.app.ui.activity.SelectBrandListActivity;
import com.talveria.app.ui.activity.SelectHomePsListActivity;
import com.talveria.app.ui.adapter.main.HomeActionAdapter2;
import com.talveria.app.ui.adapter.main.HomeBrandAdapter;
import com.talveria.app.ui.adapter.main.HomeConditionsAdapter;
import com.talveria.app.ui.adapter.main.HomeContentAdapter;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.ui.base.TitleBarFragment;
import com.talveria.app.util.DpUtils;
import com.talveria.app.widget.layout.MRefreshLayout;
import com.talveria.app.widget.layout.StatusLayout;
import com.talveria.librarys.base.action.HandlerAction;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.language.MultiLanguages;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.luck.picture.lib.utils.DensityUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.RouteIntent;
import com.lanvitor.android.router.core.Router;
import com.stx.xhb.androidx.XBanner;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * 首页
 */
public class HomeFragment extends TitleBarFragment<AppActivity> {

    private StatusLayout statusLayout;
    private ShapeLinearLayout llSearch;
    private TextView tvSearch;
    private TextView listTitle;
    private MRefreshLayout refreshLayout;
    private Toolbar titleBar;
    private XBanner bannerView;
    private RecyclerView actionRecycler;
    private RecyclerView brandRecycler;
    private RecyclerView conditionsRecycler;
    /**
     * Both raw-typed adapters are built again, with new click listeners, on each successful load
     * whose list is non-empty.
     */
    private BaseQuickAdapter actionAdapter;
    private BaseQuickAdapter brandAdapter;
    private CardView bannerRoot;
    private HomeContentAdapter homeContentAdapter;
    private ImageView ivMenu;
    private RecyclerView carRecyclerView;
    private AppBarLayout appBarLayout;
    private HomeConditionsAdapter condintionsAdapter;
    private ImageView ivService;
    /**
     * Set from every successful index response, even when the value there is empty; an empty value
     * makes the service button fall back to its fixed support route.
     */
    private String serviceUrl;
    private int actionType;
    /**
     * Starts true and becomes false after the first response, whether it succeeded or failed, so
     * `initData` stops loading and the staleness check in `onResume` turns on.
     */
    private Boolean isInitLoad = true;

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    protected void initView() {
        // All three clicks go through `onClick`, which picks the action by view id.
        setOnClickListener(R.id.ivMenu, R.id.ivService, R.id.llSearch);
        statusLayout = findViewById(R.id.statusLayout);
        llSearch = findViewById(R.id.llSearch);
        tvSearch = findViewById(R.id.tvSearch);
        listTitle = findViewById(R.id.listTitle);
        refreshLayout = findViewById(R.id.refreshLayout);
        titleBar = findViewById(R.id.llTitleBar);
        bannerView = findViewById(R.id.bannerView);
        bannerRoot = findViewById(R.id.bannerRoot);
        actionRecycler = findViewById(R.id.actionRecycler);
        conditionsRecycler = findViewById(R.id.conditionsRecycler);
        brandRecycler = findViewById(R.id.brandRecycler);
        ivMenu = findViewById(R.id.ivMenu);
        ivService = findViewById(R.id.ivService);
        // Lets the immersion library adjust `statusLayout` for the status bar height, so the
        // content starts below the system bar.
        ImmersionBar.setTitleBar(this, statusLayout);
        appBarLayout = findViewById(R.id.appBarLayout);
        initBanner();
        initCarListView();
        // Pull-to-refresh reuses `loadInit`. The spinner stops only because every success and
        // failure path there calls `finishRefresh`.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadInit();
            }
        });
        // The loading state stays until `loadInit` replaces it with complete, empty or error.
        showStatusLoading();
    }

    /**
     * Runs only while the fragment is visible. It shows the language tip on the menu icon first,
     * and only when that tip is dismissed does it show the service tip on the service icon. An
     * extra new-service tip appears first when the stored `home_tip_service` value is "1".
     */
    public void initTips() {
        if (isVisible()){
            if (TextUtils.equals("1",SPUtils.getInstance().getString("home_tip_service"))) {
                XpopupHelper.showTipAuto(getActivity(), ivService, "home_tip_newservice", R.color.black90,
                        getString(R.string.home_tip_service_new),
                        XpopupHelper.TYPE_RIGHT, DpUtils.dip2px(getActivity(), 20), -DpUtils.dip2px(getActivity(), 3), false, null);
            }

            XpopupHelper.showTipAuto(getActivity(), ivMenu, "home_tip_language", R.color.black90,
                    getResources().getString(R.string.home_tip_language),
                    XpopupHelper.TYPE_LEFT, DpUtils.dip2px(getActivity(), 20), -DpUtils.dip2px(getActivity(), 3), false, new SimpleCallback(){
                        @Override
                        public void onDismiss() {
                            super.onDismiss();
                            // Visibility is checked again because the dismiss can arrive after the
                            // user has left this tab.
                            if (isVisible()){
                                XpopupHelper.showTipAuto(getActivity(), ivService, "home_tip_service", R.color.black90,
                                        getResources().getString(R.string.home_tip_service),
                                        XpopupHelper.TYPE_RIGHT, DpUtils.dip2px(getActivity(), 20), -DpUtils.dip2px(getActivity(), 3), false, null);
                                // Writes "1" under the new-service tip key only after the service
                                // tip has been shown from this dismiss callback.
                                SPUtils.getInstance().put("home_tip_newservice", "1");
                            }
                        }
                    });
        }
    }

    private void initBanner() {
        // Usable width is the real screen width minus the `dp_24` side margin.
        int screenWidth = DensityUtil.getRealScreenWidth(getContext()) - (int) getResources().getDimension(R.dimen.dp_24);
        // Keeps the banner at a 702:176 ratio with integer division; for example, a width of 1056
        // gives 185856 / 702 = 264.
        int bannerHeight = screenWidth * 176 / 702;
        bannerView.getLayoutParams().height = bannerHeight;
        bannerView.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                HomeIndexApi.DataBean.BannerDTO bean = (HomeIndexApi.DataBean.BannerDTO) model;
                ImageView imageView = view.findViewById(R.id.image_iv);
                // Each image is sized separately from the container at a 4:1 ratio, so a width of
                // 1056 gives an image 264 tall, centred horizontally.
                int width = DensityUtil.getRealScreenWidth(getContext()) - (int) getResources().getDimension(R.dimen.dp_24);
                int height = width / 4;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                imageView.setLayoutParams(layoutParams);
                GlideUtils.loadImgRound(getContext(), bean.getImg(), imageView, DpUtils.dp2px(getContext(), 8.0f));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Type "2" opens the content as a URI with `ACTION_VIEW`; type "1" and any
                        // other value go through the router.
                        if (bean.getType().equals("1")) {
                            Router.start(getActivity(), bean.getContent());
                        } else if (bean.getType().equals("2")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(bean.getContent()));
                            getActivity().startActivity(intent);
                        } else {
                            Router.start(getActivity(), bean.getContent());
                        }
                        // The click is logged for analytics and then reported to the server by ad
                        // id; the response is ignored whether it succeeds or fails.
                        MobStart.event(getAttachActivity(), "TALVERIA_SY_GG_C");
                        EasyHttp.post(getActivity()).api(new AdClickApi().setId(bean.getAid())).request(new OnHttpListener<HttpData>() {
                            @Override
                            public void onSucceed(HttpData result) {

                            }

                            @Override
                            public void onFail(Exception e) {

                            }
                        });

                    }
                });
            }


        });
    }

    /**
     * Sets up the two-column car grid once. Later loads only replace its data, so its listeners
     * stay in place across refreshes.
     */
    void initCarListView() {
        carRecyclerView = findViewById(R.id.carRecyclerView);
        carRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        homeContentAdapter = new HomeContentAdapter();
        carRecyclerView.setAdapter(homeContentAdapter);
        homeContentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Item type 1 gets an extra analytics event. Any item with its own event key also
                // logs that key, and every item then opens its own router target.
                if (homeContentAdapter.getItem(position).getItemType() == 1) {
                    MobStart.event(getAttachActivity(), "TALVERIA_SY_CNXH");
                }
                if(!TextUtils.isEmpty(homeContentAdapter.getItem(position).getEventKey())){
                    MobStart.event(getAttachActivity(), homeContentAdapter.getItem(position).getEventKey());
                }
                Router.start(getContext(), homeContentAdapter.getItem(position).getRouter());

            }
        });
        // Car cards' share, collect and exchange counter views, as in HomeCarsListFragment; ad rows have none of them.
        homeContentAdapter.addChildClickViewIds(R.id.ivShare, R.id.ivCollect, R.id.tvClue);
        homeContentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read by the clicked position, so one item serves all three child
                // views.
                HomeIndexApi.DataBean.CarBean item = homeContentAdapter.getItem(position);
                if (view.getId() == R.id.ivShare) {
                    MobStart.event(getAttachActivity(), "TALVERIA_SY_ZXFB_CYFX_C");
                    Map<String, Object> params = new HashMap<>();
                    params.put("shareTitle", getResources().getString(R.string.select_share_lang));
                    params.put("shareImg", item.getPic());
                    params.put("shareEventKey", "TALVERIA_SY_CY");
                    // The share link is the HTML host plus the car's share id, passed with a
                    // title, image and event key in one parameter map.
                    params.put("shareUrl", AppConfig.getHtmlHost() + "/car/shareCarDetail?carId=" + item.getShareId());
                    Router.parse(RouteIntent.createWithParams("mcShareView", "openShareView", params)).call(getContext(), new Callback() {
                        @Override
                        public void onResult(Map<String, Object> map) {
                        }
                    });
                } else if (view.getId() == R.id.ivCollect) {
                    MobStart.event(getAttachActivity(), "TALVERIA_SY_ZXFB_CYSC_C");
                    // `addCollect` updates only this row after the server replies.
                    addCollect(item.getId(), position);
                } else if (view.getId() == R.id.tvClue) {
                    MobStart.event(getAttachActivity(), "TALVERIA_SY_ZXFB_HLHS_C");
                    // The price is added only when `hidePrice` is not 1. For example, price "12.5"
                    // with `hidePrice` 0 gives `/exchangeCounter/exchangeCounter?price=12.5`,
                    // while `hidePrice` 1 gives the bare path.
                    String path = "/exchangeCounter/exchangeCounter" + (item.getHidePrice() != 1 ? "?price=" + item.getPrice() : "");
                    // The whole path is URL-encoded, so its own ? and = stay inside the `url`
                    // parameter and do not mix with the outer query.
                    Router.start(getActivity(), "talveria://open/htmlcontainer?url=" + EncodeUtils.urlEncode(path));
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Page-view events fire each time `initData` runs, even when no load follows.
        MobStart.event(getAttachActivity(), "TALVERIA_SY_P");
        MobStart.event(getAttachActivity(), "TALVERIA_SY_ZXFB_C");
        if (isInitLoad) {
            loadInit();
        }
    }

    public void loadInit() {
        Timber.v("Dev_测试init");
        EasyHttp.post(this).api(new HomeIndexApi()).request(new OnHttpListener<HttpData<HomeIndexApi.DataBean>>() {
            @Override
            public void onSucceed(HttpData<HomeIndexApi.DataBean> result) {
                // The first response of any kind ends the initial-load phase.
                isInitLoad = false;
                showStatusComplete();
                //保存首页刷新时间
                SPUtils.getInstance("home").put("refresh_Home", System.currentTimeMillis());
                // The refresh time is saved and the status is completed before this check. A null
                // payload still counts as a refresh: it ends the refresh and shows the empty state.
                if (result.getData() == null) {
                    refreshLayout.finishRefresh();
                    showStatusEmpty();
                    return;
                }
                //判断存储的lastId，为空就更新
                if (!TextUtils.isEmpty(result.getData().getFindCarLastId())) {
                    // The last id is written only while none is stored. For example, if nothing is
                    // stored and the server sends "88", "88" is kept; if "88" is stored and the
                    // server later sends "95", "88" stays.
                    if (TextUtils.isEmpty(SPUtils.getInstance().getString(AppConfig.FIND_CAR_LASTID, ""))) {
                        SPUtils.getInstance().put(AppConfig.FIND_CAR_LASTID, result.getData().getFindCarLastId());
                    }
                }
                // Runs on every successful load, and it also rewrites the stored app version each
                // time.
                showUpdateH5View(result.getData());
                serviceUrl = result.getData().getService_url();
                // An empty title from the server leaves the previous text in place.
                if (!TextUtils.isEmpty(result.getData().getSearchTitle())) {
                    tvSearch.setText(result.getData().getSearchTitle());
                }
                if (!TextUtils.isEmpty(result.getData().getListTitle())) {
                    listTitle.setText(result.getData().getListTitle());
                }
                refreshLayout.finishRefresh();
                if (result.getData().getBanner() != null && result.getData().getBanner().size() > 0) {
                    // Two or more banners enable auto-play, manual looping and indicator dots;
                    // exactly one banner turns all three off.
                    if (result.getData().getBanner().size() > 1) {
                        bannerView.setAutoPlayAble(true);
                        bannerView.setHandLoop(true);
                        bannerView.setPointsIsVisible(true);
                    } else {
                        bannerView.setAutoPlayAble(false);
                        bannerView.setHandLoop(false);
                        bannerView.setPointsIsVisible(false);
                    }
                    bannerRoot.setVisibility(View.VISIBLE);
                    // The list given here is what `loadBanner` later receives as each `model` and
                    // casts to `BannerDTO`.
                    bannerView.setBannerData(R.layout.item_home_banner, result.getData().getBanner());
                } else {
                    bannerRoot.setVisibility(View.GONE);
                }
                // The activity is cast to `MainActivity` inside a try block, so a failed cast or
                // call does not stop the grids and list below from being filled.
                if (getAttachActivity() != null) {
                    try {
                        ((MainActivity) getAttachActivity()).setGoPublushRoute(result.getData().getPubRoute());
                        //vip身份
                        ((MainActivity) getAttachActivity()).refreshVip(result.getData().getIsGhsVip());
                    } catch (Exception e) {
                    }

                }

                // Five-column brand grid. When the brand list is null or empty, the adapter from
                // an earlier load stays on screen.
                if (result.getData().getHotPBrand() != null && !result.getData().getHotPBrand().isEmpty()) {
                    brandRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
                    brandAdapter = new HomeBrandAdapter();
                    brandAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The click handler reads from this response's list. A `pbid` of 0
                            // opens the full brand list; any other id opens the filtered list with
                            // the brand name and the id as a string.
                            if (result.getData().getHotPBrand().get(position).getPbid() == 0) {
                                MobStart.event(getAttachActivity(), "TALVERIA_SY_GDPP");
                                Intent actionIntent = new Intent(getContext(), SelectBrandListActivity.class);
                                getContext().startActivity(actionIntent);
                            } else {
                                MobStart.event(getAttachActivity(), "TALVERIA_SY_RMPP");
                                Intent actionIntent = new Intent(getContext(), SelectHomePsListActivity.class);
                                actionIntent.putExtra("title", result.getData().getHotPBrand().get(position).getName());
                                actionIntent.putExtra("pbid", String.valueOf(result.getData().getHotPBrand().get(position).getPbid()));
                                getContext().startActivity(actionIntent);
                            }
                        }
                    });
                    brandRecycler.setAdapter(brandAdapter);
                    brandAdapter.setNewData(result.getData().getHotPBrand());
                    brandAdapter.notifyDataSetChanged();


                }
                if (result.getData().getConditions() != null && !result.getData().getConditions().isEmpty()) {
                    // One condition uses a single column and adapter type 1; two or more use two
                    // columns and type 0.
                    int type = 0;
                    if (result.getData().getConditions().size() == 1) {
                        conditionsRecycler.setLayoutManager(new GridLayoutManager(getContext(), 1));
                        type = 1;
                    } else {
                        conditionsRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    }
                    condintionsAdapter = new HomeConditionsAdapter(type);
                    condintionsAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            String type = result.getData().getConditions().get(position).getT();
                            // Only the listed codes log an event; any other code still opens the
                            // item's url.
                            switch (type) {
                                case "wlcc":
                                    MobStart.event(getAttachActivity(), "TALVERIA_SY_WLCC");
                                    break;
                                case "ckfw":
                                    MobStart.event(getAttachActivity(), "TALVERIA_SY_CKFU_NEW");
                                    break;

                            }
                            Router.start(getAttachActivity(), result.getData().getConditions().get(position).getUrl());
                        }
                    });
                    conditionsRecycler.setAdapter(condintionsAdapter);
                    condintionsAdapter.setNewData(result.getData().getConditions());

                }
                // Two-column action grid, rebuilt the same way as the conditions grid.
                if (result.getData().getActions() != null && !result.getData().getActions().isEmpty()) {
                    actionRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    actionAdapter = new HomeActionAdapter2();
                    actionAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // As with conditions, codes without a case skip analytics but still
                            // navigate.
                            String type = result.getData().getActions().get(position).getT();
                            switch (type) {
                                case "xny":
                                    MobStart.event(getAttachActivity(), "TALVERIA_SY_XNY");
                                    break;
                                case "jzzc":
                                    MobStart.event(getAttachActivity(), "TALVERIA_SY_JZZC");
                                    break;
                                case "xkcx":
                                    MobStart.event(getAttachActivity(), "TALVERIA_SY_ZXCY");
                                    break;
                                case "kancy":
                                    MobStart.event(getAttachActivity(), "TALVERIA_SY_BJZC");
                                    break;

                            }
                            Router.start(getAttachActivity(), result.getData().getActions().get(position).getUrl());
                        }
                    });
                    actionRecycler.setAdapter(actionAdapter);
                    actionAdapter.setNewData(result.getData().getActions());

                }
                // The car list is replaced only when the new list is non-empty, so an empty list
                // leaves the old rows on screen.
                if (result.getData().getList() != null && result.getData().getList().size() > 0) {

                    homeContentAdapter.setNewData(result.getData().getList());
                    homeContentAdapter.notifyDataSetChanged();
                }
                // The tips are posted 100 ms after rendering, on the shared handler, so the anchor
                // views are laid out first.
                HandlerAction.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initTips();
                    }
                }, 100);


            }

            @Override
            public void onFail(Exception e) {
                // Failure also ends the initial-load phase and stops the pull spinner before the
                // error layout is shown.
                isInitLoad = false;
                refreshLayout.finishRefresh();
                // Retry shows the loading state again and repeats the same request.
                showStatusErrorLayout(new StatusLayout.OnRetryListener() {
                    @Override
                    public void onRetry(StatusLayout layout) {
                        showStatusLoading();
                        loadInit();
                    }
                });
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }


    @Override
    public void onClick(View view) {

        // Opens the language picker anchored to the title bar.
        if (view.getId() == R.id.ivMenu) {
            MobStart.event(getAttachActivity(), "TALVERIA_SY_GD_C");
            HomeLanguagePopup homeLanguagePopup = new HomeLanguagePopup(getAttachActivity(), new HomeLanguagePopup.SelectLanguageLinsener() {

                @Override
                public void onSelect(Locale locale) {
                    // After setting the locale, every activity is finished and `MainActivity` is
                    // started fresh, so every screen is rebuilt in the new language.
                    MultiLanguages.setAppLanguage(getActivity(), locale);
                    ActivityManager.getInstance().finishAllActivities();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onshowError() {

                }
            });
            new XPopup.Builder(getActivity())
                    .atView(titleBar)  // 依附于标题栏，内部会自动判断在上方或者下方显示
                    .asCustom(homeLanguagePopup)
                    .show();
        } else if (view.getId() == R.id.ivService) {
            MobStart.event(getAttachActivity(), "TALVERIA_SY_KF_C");
            // Uses the service url from the last successful load, or a fixed support page when
            // none was sent.
            if (!TextUtils.isEmpty(serviceUrl)) {
                Router.start(getAttachActivity(), serviceUrl);
            } else {
                Router.start(getAttachActivity(), "talveria://open/htmlcontainer?url=message/support?nav=1");
            }

        } else if (view.getId() == R.id.llSearch) {
            MobStart.event(getAttachActivity(), "TALVERIA_SY_SS_C");
            Intent intent = new Intent(getActivity(), SearchEditActivity.class);
            // Starts with an empty query and passes the hint currently shown as the default.
            intent.putExtra("key", "");
            intent.putExtra("defHint", tvSearch.getText().toString());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);

        }

    }


    /**
     * Compares the app version stored at the previous load with the installed `versionCode`. The
     * update page opens only when the server flag is 1 and the stored version is positive and
     * lower than the current one. For example, on first launch the stored value is 0, so nothing
     * opens and the current version (say 120) is saved. After an update to 121, 120 < 121 opens
     * the page once; then 121 is stored, so later loads skip it.
     */
    private void showUpdateH5View(HomeIndexApi.DataBean data) {
        SPUtils spUtils = SPUtils.getInstance("home");
        int showVersion = spUtils.getInt("index_guider_alert", 0);
        int currentVersion = 0;
        try {
            PackageInfo packInfo = getContext().getPackageManager().
                    getPackageInfo(getContext().getPackageName(), 0);
            // If the package lookup fails, `currentVersion` stays 0, so the page cannot open and 0
            // is stored.
            currentVersion = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (data.getUpdateViewOpen() == 1) {
            if (showVersion < currentVersion && showVersion > 0) {
                String url = data.getUpdateViewH5Url();
                Router.start(getContext(), "talveria://open/htmlcontainer?url=" + EncodeUtils.urlEncode(url));

            }
        }
        SPUtils.getInstance("home").put("index_guider_alert", currentVersion);
    }

    /**
     * On success it shows the server's message, sets the row's collect state from the returned
     * status, and redraws only that row. The position is the one captured at click time. A failure
     * changes nothing.
     */
    void addCollect(String id, int position) {
        EasyHttp.post(this).api(new CarCollectApi().setId(id)).request(new OnHttpListener<HttpData<CarCollectApi.DataBean>>() {
            @Override
            public void onSucceed(HttpData<CarCollectApi.DataBean> result) {
                showTipDialog(R.drawable.icon_tip_success, result.getData().getMsg());
                homeContentAdapter.getItem(position).setIsCollect(result.getData().getStatus());
                homeContentAdapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    /**
     * Each time the fragment is shown again, it jumps the list to the top, expands the app bar,
     * and starts an auto-refresh, which goes through the refresh listener to `loadInit`.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Timber.v("HomeFragment_visi");

            carRecyclerView.scrollToPosition(0);
            appBarLayout.setExpanded(true);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the first response has arrived, because no refresh time has been saved
        // before then.
        if (!isInitLoad) {
            try {
                //判断距离当前时间刷新首页时间是否超过4小时
                long preTime = SPUtils.getInstance("home").getLong("refresh_Home");
                long currTime = System.currentTimeMillis();
                // The gap is truncated to whole hours, so more than 4 means at least 5. For
                // example, 4 h 59 m gives 4 and no refresh, while 5 h 0 m gives 5 and a refresh.
                long hours = TimeUnit.MILLISECONDS.toHours(currTime - preTime);
                if (hours > 4) {
                    // The top-of-list reset and auto-refresh run only when the refresh layout has
                    // been bound.
                    if (refreshLayout != null) {
                        carRecyclerView.scrollToPosition(0);
                        appBarLayout.setExpanded(true);
                        refreshLayout.autoRefresh();
                    }
                }


            } catch (Exception e) {

            }

        }


    }


}
