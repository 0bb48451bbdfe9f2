/*
 * The "Me" tab screen: it requests the user's profile and menu from MeIndexApi, then fills either
 * a VIP or a non-VIP header, a compact top title bar and a menu list. initView binds views, shows
 * the loading state and registers the scroll, click, menu and pull-to-refresh listeners. initData
 * is the single loader: it runs on startup, on pull-to-refresh, on error retry, and in onResume
 * when isRefresh is set. Menu taps reach goRouter through MeAdapter and header taps reach onClick.
 * The two share goUserRouter, taken from the latest response, and the one-shot isRefresh flag.
 */
package com.talveria.app.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.EncodeUtils;
import com.talveria.app.R;
import com.talveria.app.bean.UserTagsDTO;
import com.talveria.app.dialog.CommonDialog;
import com.talveria.app.dialog.XpopupHelper;
import com.talveria.app.http.api.login.LoginOutApi;
import com.talveria.app.http.api.main.MeIndexApi;
import com.talveria.app.http.glide.GlideUtils;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.MobStart;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.manager.app.UserConfig;
import com.talveria.app.ui.activity.LanguageSetActivity;
import com.talveria.app.ui.activity.SettingActivity;
import com.talveria.app.ui.adapter.main.MeAdapter;
import com.talveria.app.ui.adapter.main.MeVipTagAdapter;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.ui.base.TitleBarFragment;
import com.talveria.app.util.DpUtils;
import com.talveria.app.widget.layout.MRefreshLayout;
import com.talveria.app.widget.layout.StatusLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;
import com.hjq.shape.view.ShapeImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import timber.log.Timber;

/**
 * 我的
 */
public class MeFragment extends TitleBarFragment<AppActivity> {
    /**
     * Returned from getStatusLayout; the loading, complete and error states this fragment requests
     * are shown in this layout.
     */
    private StatusLayout statusLayout;

    private Button btnVersion;
    private ShapeImageView ivAvatar2;
    private TextView tvUserName2;
    private MeAdapter meAdapter;
    private MRefreshLayout refreshLayout;
    private TextView tvVersion;
    private NestedScrollView scrollView;
    private boolean showTopTitle;
    private RelativeLayout llTopTitle;
    /**
     * Profile route from the last successful response's url field; while null or empty, tapping
     * the header opens nothing.
     */
    private String goUserRouter;
    private RecyclerView recyclerView;
    private RecyclerView tagVipRecyclerView;
    private ShapeImageView ivVipAvatar;
    private ShapeImageView ivNoVipAvatar;
    private TextView tvVipUserName;
    private TextView tvVipAddress;
    private TextView tvVipBottomPrice;
    private TextView tvVipBottomDb;
    private TextView tvNoVipUserName;
    private TextView tvNoVipAddress;
    private ConstraintLayout clNoVipUser;
    private LinearLayout clVipUser;
    private ImageView ivVip;
    /**
     * Backs the horizontal tag row in the VIP header; its contents depend on the showLine value
     * handled in initData.
     */
    private MeVipTagAdapter vipTagAdapter;
    private LinearLayoutCompat roomView;
    /**
     * One-shot flag: set just before the profile route opens, read and cleared in the next
     * onResume.
     */
    private boolean isRefresh;

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.statusLayout);
        btnVersion = findViewById(R.id.btnVersion);
        refreshLayout = findViewById(R.id.refreshLayout);
        roomView = findViewById(R.id.roomView);
        tvVersion = findViewById(R.id.tvVersion);
        scrollView = findViewById(R.id.scrollView);
        llTopTitle = findViewById(R.id.llTopTitle);
        recyclerView = findViewById(R.id.recyclerView);
        tagVipRecyclerView = findViewById(R.id.tagVipRecyclerView);
        ivNoVipAvatar = findViewById(R.id.ivNoVipHead);
        ivVipAvatar = findViewById(R.id.ivVipHead);
        ivVip = findViewById(R.id.ivVip);
        ivAvatar2 = findViewById(R.id.ivHead2);
        tvVipUserName = findViewById(R.id.tvVipUserName);
        tvVipBottomDb = findViewById(R.id.tv_db);
        tvVipBottomPrice = findViewById(R.id.tv_price);
        tvNoVipUserName = findViewById(R.id.tvNoVipUserName);
        tvUserName2 = findViewById(R.id.tvUserName2);
        tvNoVipAddress = findViewById(R.id.tvNoVipAddress);
        tvVipAddress = findViewById(R.id.tvVipAddress);
        clNoVipUser = findViewById(R.id.clNoVipUser);
        clVipUser = findViewById(R.id.clVipUser);
        // Offsets statusLayout by the status bar height so content does not sit under the system
        // bar.
        ImmersionBar.setTitleBar(getActivity(), statusLayout);
        // The loading state stays until the first MeIndexApi request succeeds or fails.
        showStatusLoading();
        // Both header containers and both settings icons route to onClick; ivSetting2 belongs to
        // the compact top title.
        setOnClickListener(R.id.btnVersion, R.id.clNoVipUser, R.id.ivSetting, R.id.ivSetting2, R.id.clVipUser);
        //滚动监听

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Timber.v("scrollY" + scrollY);
                // The compact title appears once the page scrolls past 60dp, for example past
                // 180px at density 3: scrollY 181 shows it and 180 hides it. It is re-evaluated on
                // every scroll event, so it toggles both ways.
                if (scrollY > DpUtils.dp2px(getContext(), 60)) {
                    llTopTitle.setVisibility(View.VISIBLE);
                } else {
                    llTopTitle.setVisibility(View.GONE);
                }
            }
        });
        tagVipRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        vipTagAdapter = new MeVipTagAdapter();
        tagVipRecyclerView.setAdapter(vipTagAdapter);
        // Each menu row tap passes its ActionsDTO to goRouter, which dispatches on its t value.
        meAdapter = new MeAdapter(new MeAdapter.OnMenuClickLinstener() {
            @Override
            public void onMenuClick(MeIndexApi.DataBean.ActionsDTO data) {
                goRouter(data);
            }
        });
        recyclerView.setAdapter(meAdapter);
        // Pull-to-refresh reuses initData; the spinner is stopped in both onSucceed and onFail.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        EasyHttp.post(this)
                .api(new MeIndexApi())
                .request(new OnHttpListener<HttpData<MeIndexApi.DataBean>>() {

                    @Override
                    public void onSucceed(HttpData<MeIndexApi.DataBean> data) {
                        // Stopping the refresh and clearing the status layout come first, before
                        // any view is filled from the response.
                        refreshLayout.finishRefresh();
                        showStatusComplete();
                        // A null actions list keeps the previously shown menu instead of clearing
                        // it.
                        if (data.getData().getActions() != null) {
                            meAdapter.setNewData(data.getData().getActions());
                        }
                        // Overwritten on every success, even with null, so a later header tap
                        // follows only the newest url.
                        goUserRouter = data.getData().getUrl();
                        tvUserName2.setText(data.getData().getTitle());
                        tvVersion.setText(data.getData().getVersion());
                        // The compact title avatar and name are filled for VIP and non-VIP users
                        // alike, with a 50dp corner radius.
                        GlideUtils.loadImgRound(getContext(), data.getData().getAvatar(), ivAvatar2, DpUtils.dip2px(getContext(), 50));
                        // Only isVip == 1 selects the VIP header; any other value shows the
                        // non-VIP header and hides the VIP one.
                        if (data.getData().getIsVip() == 1) {
                            clVipUser.setVisibility(View.VISIBLE);
                            clNoVipUser.setVisibility(View.GONE);
                            tvVipUserName.setText(data.getData().getTitle());
                            tvVipAddress.setText(data.getData().getArea());
                            // With showLine == 0 the badge image is shown. Tags whose t is
                            // "ghsvip" or "fusvip" pick the badge drawable, and all other tags go
                            // to the row. For example, [ghsvip, a, b] gives the ghsvip badge and
                            // the row [a, b]. If both badge tags appear, the later one wins. If
                            // neither appears, the badge keeps its current drawable.
                            if (data.getData().getShowLine() == 0) {
                                ivVip.setVisibility(View.VISIBLE);
                                List<UserTagsDTO> meVipTagDTOList = new ArrayList<>();
                                if (data.getData().getUserTags() != null) {
                                    for (int i = 0; i < data.getData().getUserTags().size(); i++) {
                                        if (data.getData().getUserTags().get(i).getT().equals("ghsvip")) {
                                            ivVip.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_user_viptag_ghsvip));

                                        } else if (data.getData().getUserTags().get(i).getT().equals("fusvip")) {
                                            ivVip.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_user_viptag_fusvip));
                                        } else {
                                            meVipTagDTOList.add(data.getData().getUserTags().get(i));
                                        }
                                    }
                                }
                                // The row is always replaced here, so null userTags yields an
                                // empty row rather than stale tags.
                                vipTagAdapter.setNewData(meVipTagDTOList);
                            } else {
                                // For any other showLine value every tag goes to the row
                                // unfiltered and the badge is hidden. A null tag list leaves the
                                // previous row as it was.
                                if (data.getData().getUserTags() != null){
                                    vipTagAdapter.setNewData(data.getData().getUserTags());
                                }
                                ivVip.setVisibility(View.GONE);
                            }
                            tvVipBottomDb.setText(data.getData().getVipPower().getTitle());
                            // The price text is the bail followed by a space and bailTitle; bail
                            // 500 with bailTitle "X" shows "500 X".
                            tvVipBottomPrice.setText(data.getData().getVipPower().getBail() + " " + data.getData().getVipPower().getBailTitle());
                            GlideUtils.loadImgRound(getContext(), data.getData().getAvatar(), ivVipAvatar, DpUtils.dip2px(getContext(), 50));
                        } else {
                            clNoVipUser.setVisibility(View.VISIBLE);
                            clVipUser.setVisibility(View.GONE);
                            tvNoVipAddress.setText(data.getData().getArea());
                            tvNoVipUserName.setText(data.getData().getTitle());
                            GlideUtils.loadImgRound(getContext(), data.getData().getAvatar(), ivNoVipAvatar, DpUtils.dip2px(getContext(), 50));
                        }

                        // The update button shows only when version_up is exactly 1.
                        btnVersion.setVisibility(data.getData().getVersion_up() == 1 ? View.VISIBLE : View.GONE);

                    }

                    @Override
                    public void onFail(Exception e) {
                        refreshLayout.finishRefresh();
                        // On failure the error layout offers retry, which restores the loading
                        // state before reloading through initData.
                        showStatusErrorLayout(new StatusLayout.OnRetryListener() {
                            @Override
                            public void onRetry(StatusLayout statusLayout) {
                                showStatusLoading();
                                initData();
                            }
                        });
                    }
                });
    }

    /**
     * 菜单点击跳转
     *
     * @param data 菜单项
     */
    public void goRouter(MeIndexApi.DataBean.ActionsDTO data) {
        // Dispatches on the menu item's t code; an unknown code does nothing. Every case except
        // tcdl first logs a MobStart event.
        switch (data.getT()) {
            case "wdsc":
                //我的收藏
                MobStart.event(getAttachActivity(), "TALVERIA_SY_WD_WDSC_C");
                // wdsc, wdqg, wdbj and wdgz open the url supplied by the server for that menu
                // item.
                Router.start(getActivity(), data.getUrl());
                break;
            case "wdqg":
                //我的求购
                MobStart.event(getAttachActivity(), "TALVERIA_SY_WD_GRQG_C");
                Router.start(getActivity(), data.getUrl());
                break;
            case "wdbj":
                //我的报价
                MobStart.event(getAttachActivity(), "TALVERIA_SY_WD_WDBJ_C");
                Router.start(getActivity(), data.getUrl());
                break;
            case "wdgz":

                //我的关注
                MobStart.event(getAttachActivity(),"TALVERIA_SY_WD_WDGZ_C");
                Router.start(getActivity(), data.getUrl());
                break;
            case "yssz":
                //隐私设置
                MobStart.event(getAttachActivity(), "TALVERIA_SY_WD_YSSZ_C");
                // Builds an htmlcontainer route whose url parameter is the URL-encoded relative
                // page path; the result callback ignores its map.
                Router.parse("talveria://open/htmlcontainer?url=" + EncodeUtils.urlEncode("privacySet/index?nav=1"))
                        .call(getActivity(), new Callback() {
                            @Override
                            public void onResult(Map<String, Object> map) {
                            }
                        });
                break;
            case "gywm":
                //关于我们
                MobStart.event(getAttachActivity(), "TALVERIA_SY_WD_GYWM_C");
                // Same route shape as the privacy case, pointing at the about page.
                Router.parse("talveria://open/htmlcontainer?url=" + EncodeUtils.urlEncode("about/index?nav=1"))
                        .call(getActivity(), new Callback() {
                            @Override
                            public void onResult(Map<String, Object> map) {
                            }
                        });
                break;
            case "yyhb":
                //选择语言环境
                MobStart.event(getAttachActivity(), "TALVERIA_SY_WD_YYHB_C");
                // Language choice opens a local activity instead of a route.
                startActivity(new Intent(getActivity(), LanguageSetActivity.class));
                break;
            case "tcdl":
                //退出登录
                XpopupHelper.showCommentDialog(getActivity(), getString(R.string.my_logout_title), getString(R.string.my_logout_msg), getString(R.string.my_logout_ok), getString(R.string.my_logout_cancel), new CommonDialog.OnLoadingClick() {
                    @Override
                    public void onClick(boolean confirm) {
                        if (confirm) {
                            // The HttpCallback is built with a null argument, and onEnd only
                            // defers to the superclass.
                            EasyHttp.post(getActivity()).api(new LoginOutApi()).request(new HttpCallback<HttpData<LoginOutApi.DataBean>>(null) {
                                @Override
                                public void onEnd(Call call) {
                                    super.onEnd(call);
                                }

                                @Override
                                public void onSucceed(HttpData<LoginOutApi.DataBean> result) {
                                    super.onSucceed(result);
                                    // The local UserConfig logout runs only in onSucceed, so it
                                    // happens only after the server logout call succeeds.
                                    UserConfig.getInstance().logout(getActivity());
                                }
                            });
                        }
                    }
                });
                break;
            case "lxkf":
                //联系客服
                MobStart.event(getAttachActivity(), "TALVERIA_SY_WD_LXKF_C");
                // The support page path is written into the route as is, without URL encoding.
                Router.start(getAttachActivity(), "talveria://open/htmlcontainer?url=/message/support?nav=1");
                break;
            case "fenx":
                //分享
                MobStart.event(getAttachActivity(), "TALVERIA_WD_FXCARMU");
                // The share item logs its own event code but opens the same about path as gywm.
                Router.start(getAttachActivity(), "talveria://open/htmlcontainer?url=/about/index?nav=1");
                break;
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a return from the profile route; clearing the flag keeps the first
        // resume and other returns from sending an extra request.
        if (isRefresh){
            initData();
        }
        isRefresh = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSetting:
                // Both settings icons, in the full header and in the compact title, open the same
                // SettingActivity.
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.ivSetting2:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;

            case R.id.btnVersion:
                //版本检测
                MobStart.event(getAttachActivity(), "TALVERIA_SY_WD_BBH_C");
                // Manual version check, started from the update button that initData shows when
                // version_up is 1.
                AppConfig.checkVersion((AppActivity) getActivity(), 1);
                break;
            case R.id.clNoVipUser:
            case R.id.clVipUser:
                //个人资料，返回时刷新
                MobStart.event(getAttachActivity(), "TALVERIA_SY_WD_GRZL_C");
                // The VIP and non-VIP headers share this handler. isRefresh is set only when a
                // route actually opens, so coming back reloads the profile through onResume.
                if (!TextUtils.isEmpty(goUserRouter)) {
                    isRefresh = true;
                    Router.start(getActivity(), goUserRouter);
                }
                break;

        }
    }

}
