/*
 * Shows a paged list of cars found for a keyword passed in through the intent, with two dropdown
 * filters: one for model and one for color. initData reads the keyword and the isU flag. loadData
 * then posts SearchCarListApi with the current page and filter fields, and the answer fills the
 * adapter; the first page also rebuilds the model and color filter trees and their default titles.
 * Picking in a filter popup writes reqMId, reqColor or reqinColor, resets page to 1 and calls
 * loadData again, while pull-to-refresh and load-more drive paging. A new intent clears all
 * filters and starts over through initData.
 */
package com.talveria.app.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.EncodeUtils;
import com.talveria.app.R;
import com.talveria.app.dialog.CommonDialog;
import com.talveria.app.dialog.SearchMenuBrandPopup;
import com.talveria.app.dialog.SearchMenuCarPopup;
import com.talveria.app.dialog.SearchMenuColorPopup;
import com.talveria.app.dialog.SearchMenuSeriesPopup;
import com.talveria.app.dialog.XpopupHelper;
import com.talveria.app.dialog.adapter.SearchCarAdapter;
import com.talveria.app.http.api.car.InfoCarListApi;
import com.talveria.app.http.api.car.SearchCarListApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.MobStart;
import com.talveria.app.ui.adapter.SearchCarListAdapter;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.util.CopyUtil;
import com.talveria.app.widget.layout.DefaultLoadMoreView;
import com.talveria.app.widget.layout.MRefreshLayout;
import com.talveria.app.widget.layout.StatusLayout;
import com.talveria.app.widget.view.DropdownMenu;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 车源
 */
public class SearchCarListActivity extends AppActivity {
    private LinearLayout searchLayout;
    private TextView searchTitle;
    private LinearLayout menuLayout;
    private RecyclerView recyclerView;
    private MRefreshLayout refreshLayout;
    private DropdownMenu menuCar;
    private DropdownMenu menuColor;
    private LinearLayout llBottom;
    /**
     * Working copy of the color groups handed to the color popup. It is rebuilt from
     * defColorBeanList by deep copy after each first page and after each popup dismissal, so ticks
     * the user doesn't confirm are discarded.
     */
    private List<InfoCarListApi.DataBean.ColorBean> colorBeanList;
    /**
     * Model filter tree from the latest first page. The midType of its first entry picks which
     * popup dMenuCar opens, and while it is null or empty no popup opens.
     */
    private List<InfoCarListApi.DataBean.CarBean> carBeanList;
    private String searchName;
    /**
     * Value of the "isU" intent extra, sent unchanged with every request.
     */
    private String isU;
    private SearchCarListAdapter listAdapter;
    /**
     * Filter values sent with each request; empty means no filter. reqMId holds the chosen model
     * id, reqColor is matched in the first color group and reqinColor in the second.
     */
    private String reqMId = "";
    private String reqColor = "";
    private String reqinColor = "";
    /**
     * Page to request next. It starts at 1 and is reset to 1 by any refresh, filter change or
     * retry. After each non-empty answer it takes the server's next-page value, and a value of 0
     * or less stops load-more.
     */
    private int page = 1;
    /**
     * Counts the loadData requests. Only the latest one's answer is used: a refresh or filter
     * change replaces any request still under way, whose answer would land on the wrong page.
     */
    private int loadId;
    /**
     * Total from the last answer's page info, passed to the color popup.
     */
    private int count;
    /**
     * Menu titles from the last first page, shown again when a filter is cleared back to none.
     */
    private String defModelTitle;
    private String defColorTitle;
    /**
     * Color groups as last received, with the requested colors marked selected. It is not edited
     * by the popup and serves as the source for every colorBeanList copy.
     */
    private List<InfoCarListApi.DataBean.ColorBean> defColorBeanList = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_list;
    }

    @Override
    protected void initView() {
        // onClick below handles each of these ids.
        setOnClickListener(R.id.dMenuCar, R.id.dMenuColor, R.id.llSearch, R.id.ivBack, R.id.tvClear, R.id.btnNotFound);
        searchLayout = findViewById(R.id.layout_search);
        // Pads the search bar so it sits below the status bar.
        ImmersionBar.setTitleBar(this, searchLayout);
        searchTitle = findViewById(R.id.searchTitle);
        menuLayout = findViewById(R.id.menuLayout);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        menuCar = findViewById(R.id.dMenuCar);
        menuCar.setTextBold();
        menuColor = findViewById(R.id.dMenuColor);
        menuColor.setTextBold();
        llBottom = findViewById(R.id.llBottom);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new SearchCarListAdapter();
        // Only the llBottom view inside a row reports child clicks, and it opens the row's user
        // router. A tap elsewhere on the row logs an event and opens the row's url.
        listAdapter.addChildClickViewIds(R.id.llBottom);
        listAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.llBottom:
                        Router.start(getActivity(), listAdapter.getItem(position).getUserRouter());
                        break;
                }
            }
        });
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                MobStart.event(SearchCarListActivity.this, "TALVERIA_SY_CYLB_CY_C");
                Router.start(getActivity(), listAdapter.getItem(position).getUrl());
            }
        });
        recyclerView.setAdapter(listAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                // Load-more is switched off while the refresh runs, so it can't fire mid-refresh;
                // onSucceed switches it back on.
                listAdapter.getLoadMoreModule().setEnableLoadMore(false);
                loadData();
            }
        });
        listAdapter.getLoadMoreModule().setLoadMoreView(new DefaultLoadMoreView());
        listAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page <= 0 means the server gave no next page, so the list is marked ended and
                // the bottom bar shown. Past page 5 the bar is shown as well, but loading
                // continues.
                if (page <= 0) {
                    listAdapter.getLoadMoreModule().loadMoreEnd();
                    llBottom.setVisibility(View.VISIBLE);
                } else {
                    if (page > 5) {
                        llBottom.setVisibility(View.VISIBLE);
                    }
                    loadData();
                }
            }
        });
        MobStart.event(this, "TALVERIA_SY_CYLB_P");
    }

    @Override
    protected void initData() {
        // The "carName" extra is both the search keyword and the title text.
        searchName = getString("carName");
        isU = getString("isU");
        searchTitle.setText(searchName);
        // The loading status stays until the first answer replaces it with content, the empty
        // state or the error state.
        showStatusLoading();
        loadData();
    }

    public void loadData() {
        // Captured before the request so each callback can compare it with loadId when it runs.
        final int id = ++loadId;
        // A fresh first page hides the bottom bar that onLoadMore may have shown.
        if (page == 1) {
            llBottom.setVisibility(View.GONE);
        }
        EasyHttp.post(this).api(
                new SearchCarListApi()
                        .setKeyword(searchName)
                        .setPage(page)
                        .setIsU(isU)
                        .setMid(reqMId)
                        .setColor(reqColor)
                        .setInColor(reqinColor))
                .request(new OnHttpListener<HttpData<InfoCarListApi.DataBean>>() {

                    @Override
                    public void onSucceed(HttpData<InfoCarListApi.DataBean> data) {
                        if (id != loadId) {
                            return;
                        }
                        // With no data, the spinner and load-more indicator stop and the empty
                        // status shows; page is left as it was.
                        if (data.getData() == null) {
                            refreshLayout.finishRefresh();
                            listAdapter.getLoadMoreModule().loadMoreComplete();
                            showStatusEmpty();
                            return;
                        }
                        listAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        showStatusComplete();
                        // Only the first page carries filter data: the default titles are saved
                        // and the filter trees rebuilt, while later pages just append rows.
                        if (page == 1) {
                            defModelTitle = data.getData().getMidTitle();
                            defColorTitle = data.getData().getColorTitle();
                            // While its filter is set, a menu keeps the name the user picked;
                            // otherwise it shows the server's title.
                            if (TextUtils.isEmpty(reqMId)) {
                                menuCar.setText(data.getData().getMidTitle());
                            }
                            if (TextUtils.isEmpty(reqColor) && TextUtils.isEmpty(reqinColor)) {
                                menuColor.setText(data.getData().getColorTitle());
                            }
                            carBeanList = data.getData().getMid();
                            if (carBeanList.size() > 0) {
                                // Marks the current model choice in the tree. For midType 30 the
                                // tree has three levels, and a match at the deepest level also
                                // marks its top-level group; with no choice the first top-level
                                // item is marked. Example: reqMId "12" found at L(1).L(0).L(3)
                                // marks that leaf and L(1).
                                if (carBeanList.get(0).getMidType() == 30) {
                                    if (!TextUtils.isEmpty(reqMId)) {
                                        //匹配默认选中的车型
                                        for (int i = 0; i < carBeanList.get(0).getL().size(); i++) {
                                            for (int j = 0; j < carBeanList.get(0).getL().get(i).getL().size(); j++) {
                                                InfoCarListApi.DataBean.CarBean.LDTOX.LDTO carChild = carBeanList.get(0).getL().get(i).getL().get(j);
                                                if (carChild.getL() != null) {
                                                    for (int k = 0; k < carChild.getL().size(); k++) {
                                                        if (carChild.getL().get(k).getMid().equals(reqMId)) {
                                                            carChild.getL().get(k).setSelect(true);
                                                            carBeanList.get(0).getL().get(i).setSelect(true);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {//默认选中第一个
                                        if (carBeanList.get(0).getL().size() > 0) {
                                            carBeanList.get(0).getL().get(0).setSelect(true);
                                        }
                                    }
                                } else if (carBeanList.get(0).getMidType() == 20) {
                                    if (!TextUtils.isEmpty(reqMId)) {
                                        //匹配默认选中的车型
                                        for (int i = 0; i < carBeanList.get(0).getL().size(); i++) {
                                            InfoCarListApi.DataBean.CarBean.LDTOX brandGroup = carBeanList.get(0).getL().get(i);
                                            if (brandGroup.getMid().equals(reqMId)) {
                                                brandGroup.setSelect(true);
                                            }
                                        }
                                    } else {//默认选中第一个
                                        if (carBeanList.get(0).getL().size() > 0) {
                                            carBeanList.get(0).getL().get(0).setSelect(true);
                                        }
                                    }
                                } else if (carBeanList.get(0).getMidType() == 40) {
                                    if (!TextUtils.isEmpty(reqMId)) {
                                        //匹配默认选中的车型
                                        for (int i = 0; i < carBeanList.get(0).getL().size(); i++) {
                                            InfoCarListApi.DataBean.CarBean.LDTOX brandGroup = carBeanList.get(0).getL().get(i);
                                            for (int j = 0; j < brandGroup.getL().size(); j++) {
                                                if (brandGroup.getL().get(j).getMid().equals(reqMId)) {
                                                    brandGroup.getL().get(j).setSelect(true);
                                                }
                                            }

                                        }
                                    } else {//默认选中mid为空的项
                                        for (int i = 0; i < carBeanList.get(0).getL().size(); i++) {
                                            InfoCarListApi.DataBean.CarBean.LDTOX brandGroup = carBeanList.get(0).getL().get(i);
                                            for (int j = 0; j < brandGroup.getL().size(); j++) {
                                                if (TextUtils.isEmpty(brandGroup.getL().get(j).getMid())) {
                                                    brandGroup.getL().get(j).setSelect(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            //更新车颜色筛选数据
                            defColorBeanList = data.getData().getColor();
                            // Marks the requested colors so the popup opens with them ticked:
                            // reqColor is looked up in the first group and reqinColor in the
                            // second.
                            if (!TextUtils.isEmpty(reqColor)) {
                                for (int i = 0; i < defColorBeanList.get(0).getL().size(); i++) {
                                    if (reqColor.equals(defColorBeanList.get(0).getL().get(i).getV())) {
                                        defColorBeanList.get(0).getL().get(i).setSelect(true);
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(reqinColor)) {
                                for (int i = 0; i < defColorBeanList.get(1).getL().size(); i++) {
                                    if (reqinColor.equals(defColorBeanList.get(1).getL().get(i).getV())) {
                                        defColorBeanList.get(1).getL().get(i).setSelect(true);
                                    }
                                }
                            }
                            // The popup gets a copy, so ticks made in it leave defColorBeanList as
                            // received.
                            colorBeanList = CopyUtil.deepCopy(defColorBeanList);
                            // An empty first page ends the refresh and returns before page is
                            // updated.
                            if (data.getData().getList() != null && data.getData().getList().size() > 0) {
                                listAdapter.setNewData(data.getData().getList());
                            } else {
                                refreshLayout.finishRefresh();
                                showStatusEmpty();
                                return;
                            }
                        } else {
                            // For a later page, rows are appended to those already shown.
                            listAdapter.addData(data.getData().getList());
                        }
                        refreshLayout.finishRefresh();
                        listAdapter.getLoadMoreModule().loadMoreComplete();
                        // The server's nextPage becomes the page for the next onLoadMore, and the
                        // total is kept for the color popup.
                        page = data.getData().getPage().getNextPage();
                        count = data.getData().getPage().getTotal();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failures from replaced requests are ignored, just like their successes.
                        if (id != loadId) {
                            return;
                        }
                        refreshLayout.finishRefresh();
                        // Retry starts over from page 1 with the same filters.
                        showStatusErrorLayout(new StatusLayout.OnRetryListener() {
                            @Override
                            public void onRetry(StatusLayout layout) {
                                showStatusLoading();
                                page = 1;
                                loadData();
                            }
                        });
                    }
                });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
            case R.id.tvClear:
                // ivBack and tvClear both close the screen.
                finish();
                break;
            case R.id.llSearch:
                Intent intent = new Intent(this, SearchEditActivity.class);
                startActivity(intent);
                // Replaces the default transition with a fade while the search editor opens.
                getActivity().overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                break;
            case R.id.dMenuCar:
                MobStart.event(this, "TALVERIA_SY_CYLB_CXSX_C");
                // While the menu is checked, no second popup is opened.
                if (menuCar.isChecked()) {
                    return;
                }
                // The popup follows the tree shape set up in loadData: 40 opens the car popup, 30
                // the series popup, and 20 or lower the brand popup. A null or empty tree opens
                // nothing.
                if (carBeanList != null && carBeanList.size() > 0 && carBeanList.get(0).getMidType() == 40) {//车款
                    new XPopup.Builder(this).atView(menuLayout).asCustom(new SearchMenuCarPopup(this, menuCar, carBeanList, new SearchCarAdapter.ItemLinstener() {
                        @Override
                        public void onItemClick(InfoCarListApi.DataBean.CarBean.LDTOX.LDTO ldto) {
                            // An empty mid from the car popup brings back the default title.
                            reqMId = ldto.getMid();
                            if (TextUtils.isEmpty(reqMId)) {
                                menuCar.setText(defModelTitle);
                            } else {
                                menuCar.setText(ldto.getName());
                            }
                            showStatusLoading();
                            page = 1;
                            loadData();
                        }
                    })).show();
                } else if (carBeanList != null && carBeanList.size() > 0 && carBeanList.get(0).getMidType() == 30) {//车型
                    new XPopup.Builder(this).atView(menuLayout).asCustom(new SearchMenuSeriesPopup(this, menuCar, carBeanList, new SearchMenuSeriesPopup.ItemLinstener() {
                        @Override
                        public void onItemClick(String id, String name) {
                            // A series choice sets the id and the name directly, with no
                            // default-title case.
                            reqMId = id;
                            menuCar.setText(name);
                            showStatusLoading();
                            page = 1;
                            loadData();
                        }
                    })).show();
                } else if (carBeanList != null && carBeanList.size() > 0 && carBeanList.get(0).getMidType() <= 20) {//全部品牌或单品牌
                    new XPopup.Builder(this).atView(menuLayout).asCustom(new SearchMenuBrandPopup(this, menuCar, carBeanList, new SearchMenuBrandPopup.ItemLinstener() {
                        @Override
                        public void onSelect(String mid, String name) {
                            reqMId = mid;
                            // Both an empty mid and "0" restore the default title, but reqMId
                            // keeps the value as received and sends it unchanged.
                            if (TextUtils.isEmpty(reqMId) || TextUtils.equals(reqMId, "0")) {
                                menuCar.setText(defModelTitle);
                            } else {
                                menuCar.setText(name);
                            }
                            showStatusLoading();
                            page = 1;
                            loadData();
                        }
                    })).show();
                }
                break;
            case R.id.dMenuColor:
                MobStart.event(this, "TALVERIA_SY_CYLB_YSSX_C");
                if (menuColor.isChecked()) {
                    return;
                }
                // The popup opens only after a first page has filled colorBeanList.
                if (colorBeanList != null && colorBeanList.size() > 0) {
                    new XPopup.Builder(this).setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            super.onDismiss();
                            // Resets the working copy on every dismiss, confirmed or not, so the
                            // next popup starts from the colors marked by the last first page.
                            colorBeanList = CopyUtil.deepCopy(defColorBeanList);
                        }
                    }).atView(menuLayout).asCustom(new SearchMenuColorPopup(this, true, menuColor, colorBeanList, new SearchMenuColorPopup.SelectColorLinstener() {
                        @Override
                        public void onSelectColor(String color, String colorTxt, String inColor, String inColorTxt) {
                            reqColor = color;
                            reqinColor = inColor;
                            // Title rule: the default title when neither color is set, the one
                            // that is set when only one is, and both joined by "/" otherwise.
                            if (TextUtils.isEmpty(colorTxt) && TextUtils.isEmpty(inColorTxt)) {
                                menuColor.setText(defColorTitle);
                            } else if (TextUtils.isEmpty(colorTxt)) {
                                menuColor.setText(inColorTxt);
                            } else if (TextUtils.isEmpty(inColorTxt)) {
                                menuColor.setText(colorTxt);
                            } else {
                                menuColor.setText(colorTxt + "/" + inColorTxt);
                            }
                            showStatusLoading();
                            page = 1;//重置page
                            loadData();
                        }
                    }, searchName, reqMId, count)).show();
                }
                break;
            case R.id.btnNotFound:
                // Confirming the dialog opens the publishing page in the web container, with its
                // path URL-encoded as a query value; the route's result is only logged.
                Resources resources = getResources();
                XpopupHelper.showCommentDialog(
                        getActivity(),
                        "",
                        getString(R.string.search_nocardialog_title),
                        resources.getString(R.string.common_confirm),
                        resources.getString(R.string.common_cancel),
                        new CommonDialog.OnLoadingClick() {
                            @Override
                            public void onClick(boolean confirm) {
                                if (confirm) {
                                    Router.parse("talveria://open/htmlcontainer?url="
                                            + EncodeUtils.urlEncode("findcar/publish?nav=0"))
                                            .call(getActivity(), new Callback() {
                                                @Override
                                                public void onResult(Map<String, Object> resultMap) {
                                                    Timber.v("Alex_Refresh_find" + resultMap.toString());
                                                }
                                            });
                                }
                            }
                        });
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Clears the filter trees and choices so initData loads the new keyword with no filters. A
        // null carBeanList also keeps dMenuCar from opening a popup until the first page arrives.
        carBeanList = null;
        colorBeanList = null;
        reqMId = "";
        reqColor = "";
        reqinColor = "";
        page = 1;
        initData();
    }
}
