/*
 * Shows a paged list of cars for one psid, with dropdown filters for model and color that narrow
 * the same server query. initData reads the starting psid and car name and calls loadData, which
 * posts InfoCarListApi with the current page and filter fields. Pull-to-refresh, load-more, filter
 * picks, retry and onNewIntent all set page and then call loadData. The first page's answer also
 * carries the model tree, the color groups and the default menu titles. These are kept in fields
 * and handed to the popups that onClick opens, and only the answer to the latest request is
 * applied, tracked through loadId.
 */
package com.talveria.app.ui.activity;

import android.content.Intent;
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

public class CarListActivity extends AppActivity {

    private LinearLayout searchLayout;
    private TextView searchTitle;
    private LinearLayout menuLayout;
    private RecyclerView recyclerView;
    private SearchCarListAdapter listAdapter;
    private MRefreshLayout refreshLayout;
    private DropdownMenu menuCar, menuColor, dMenuBrand,menuPs;
    /**
     * Query filters sent by loadData. reqPsId comes from the intent, while reqMId, reqColor and
     * reqinColor are set by the popups. reqMId starts null and the color ids start empty, and
     * TextUtils.isEmpty treats both as no choice.
     */
    private String reqPsId;
    private String reqMId,reqColor="", reqinColor="";
    private String carName;
    private LinearLayout llBottom;
    /**
     * Next page to request. It is set to 1 before any fresh load and afterwards to the server's
     * next-page value, and onLoadMore treats a value of 0 or below as the end of the list.
     */
    private int page = 1;
    // Counts the loadData requests. Only the latest one's answer is used: a refresh or filter
    // change replaces any request still under way, whose answer would land on the wrong page.
    private int loadId;
    /**
     * Color groups from the latest first-page answer, with the current choices marked;
     * colorBeanList is the working list rebuilt from it.
     */
    private List<InfoCarListApi.DataBean.ColorBean> defColorBeanList = new ArrayList<>();
    /**
     * Default menu titles from the server, restored whenever a filter is cleared.
     */
    private String defModelTitle, defColorTitle;
    /**
     * Total reported by the last successful answer, passed on to the color popup.
     */
    private int count;
    /**
     * Model tree from the first page. The mid type of its first entry decides how selections are
     * marked and which popup the model menu opens.
     */
    private List<InfoCarListApi.DataBean.CarBean> carBeanList;
    private List<InfoCarListApi.DataBean.ColorBean> colorBeanList;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_list;
    }

    @Override
    protected void initView() {
        // Every listed id is routed to onClick below, including the two menus, so their popups
        // open from the same switch.
        setOnClickListener(R.id.dMenuCar,R.id.dMenuColor,R.id.llSearch,R.id.ivBack,R.id.tvClear,R.id.btnNotFound);
        searchLayout = findViewById(R.id.layout_search);
        // Pads the search bar so it sits below the status bar.
        ImmersionBar.setTitleBar(this,searchLayout);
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
        // Only the llBottom area inside a row is a child click target; taps elsewhere in the row
        // go to the item listener.
        listAdapter.addChildClickViewIds(R.id.llBottom);
        listAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                switch (view.getId()) {
                    case R.id.llBottom:
                        // The child click opens the row's user route, while a plain row tap opens
                        // its url.
                        Router.start(getActivity(),listAdapter.getItem(position).getUserRouter());
                        break;
                }
            }
        });
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                MobStart.event(CarListActivity.this,"TALVERIA_SY_CYLB_CY_C");
                Router.start(getActivity(),listAdapter.getItem(position).getUrl());
            }
        });
        recyclerView.setAdapter(listAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh resets to page 1 and switches load-more off, so no load-more fires while
                // page 1 is being fetched; onSucceed switches it back on.
                page = 1;
                recyclerView.scrollToPosition(0);
                llBottom.setVisibility(View.GONE);
                listAdapter.getLoadMoreModule().setEnableLoadMore(false);
                loadData();
            }
        });
        listAdapter.getLoadMoreModule().setLoadMoreView(new DefaultLoadMoreView());
        listAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page holds the server's next page, and 0 or less means the last answer had no
                // further page, so the list is closed and the bottom bar shown.
                if (page <= 0) {
                    listAdapter.getLoadMoreModule().loadMoreEnd();
                    llBottom.setVisibility(View.VISIBLE);
                } else {
                    // Past page 5 the bottom bar is shown while loading goes on. For example,
                    // after five pages have loaded, page is 6 and the bar appears.
                    if(page > 5){
                        llBottom.setVisibility(View.VISIBLE);
                    }
                    loadData();
                }
            }
        });


        MobStart.event(this,"TALVERIA_SY_CYLB_P");
    }

    @Override
    protected void initData() {
        reqPsId = getString("psid");
        carName = getString("carName");
        searchTitle.setText(carName);
        // The loading status stays until loadData's answer replaces it with the list, the empty
        // view or the error view.
        showStatusLoading();
        loadData();
    }

    public void loadData() {
        final int id = ++loadId;
        // A first-page load hides the bottom bar that later pages may have shown.
        if(page == 1){
            llBottom.setVisibility(View.GONE);
        }
        // The request reads page and the filter fields at call time, so callers must set them
        // before calling.
        EasyHttp.post(this)
                .api(new InfoCarListApi()
                        .setPsid(reqPsId)
                        .setPage(page)
                        .setMid(reqMId)
                        .setColor(reqColor)
                        .setInColor(reqinColor))
                .request(new OnHttpListener<HttpData<InfoCarListApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<InfoCarListApi.DataBean> data) {
                        if (id != loadId) {
                            return;
                        }
                        // A missing data body shows the empty view and stops both the refresh and
                        // the load-more spinners, leaving page as it was.
                        if (data.getData() == null) {
                            refreshLayout.finishRefresh();
                            listAdapter.getLoadMoreModule().loadMoreComplete();
                            showStatusEmpty();
                            return;
                        }
                        // Re-enables the load-more that onRefresh switched off.
                        listAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        showStatusComplete();
                        // Only the first page carries menu data to rebuild; later pages just
                        // append rows.
                        if (page == 1) {
                            //处理车型
                            defModelTitle = data.getData().getMidTitle();
                            defColorTitle = data.getData().getColorTitle();
                            // Menu labels switch to the server defaults only while no choice is
                            // made, so a label the user picked survives the reload.
                            if (TextUtils.isEmpty(reqMId)) {
                                menuCar.setText(data.getData().getMidTitle());
                            }
                            if (TextUtils.isEmpty(reqColor) && TextUtils.isEmpty(reqinColor)) {
                                menuColor.setText(data.getData().getColorTitle());
                            }
                            //处理车型索引
                            carBeanList = data.getData().getMid();
                            // Marks the entries that match reqMId so the popup opens with the
                            // current choice shown. How deep the search goes depends on the first
                            // entry's mid type: 30 is searched three levels down, 20 one level
                            // down, 40 two levels down.
                            if (carBeanList.size() > 0) {
                                // Type 30: a match at the deepest level marks that item and also
                                // its top-level group, so the group holding the chosen item is
                                // flagged. With no choice, the first group is marked.
                                if (carBeanList.get(0).getMidType() == 30) {
                                    if (!TextUtils.isEmpty(reqMId)) { //有车型选中
                                        for (int i = 0; i < carBeanList.get(0).getL().size(); i++) {
                                            for (int j = 0; j < carBeanList.get(0).getL().get(i).getL().size(); j++) {
                                                InfoCarListApi.DataBean.CarBean.LDTOX.LDTO ldto = carBeanList.get(0).getL().get(i).getL().get(j);
                                                for(int k = 0; k<ldto.getL().size(); k++){
                                                    if(ldto.getL().get(k).getMid().equals(reqMId)){
                                                        ldto.getL().get(k).setSelect(true);
                                                        carBeanList.get(0).getL().get(i).setSelect(true);
                                                    }
                                                }

                                            }
                                        }
                                    }else{
                                        if(carBeanList.get(0).getL().size()>0){
                                            carBeanList.get(0).getL().get(0).setSelect(true);
                                        }
                                    }
                                } else if (carBeanList.get(0).getMidType() == 20) {
                                    if (!TextUtils.isEmpty(reqMId)) {
                                        for (int i = 0; i < carBeanList.get(0).getL().size(); i++) {
                                            InfoCarListApi.DataBean.CarBean.LDTOX brandGroup = carBeanList.get(0).getL().get(i);
                                            if (brandGroup.getMid().equals(reqMId)) {
                                                brandGroup.setSelect(true);
                                            }
                                        }
                                    }else{
                                        if(carBeanList.get(0).getL().size()>0){
                                            carBeanList.get(0).getL().get(0).setSelect(true);
                                        }
                                    }
                                } else if (carBeanList.get(0).getMidType() == 40) {
                                    if (!TextUtils.isEmpty(reqMId)) {
                                        for (int i = 0; i < carBeanList.get(0).getL().size(); i++) {
                                            InfoCarListApi.DataBean.CarBean.LDTOX brandGroup = carBeanList.get(0).getL().get(i);
                                            for(int j = 0; j<brandGroup.getL().size(); j++){
                                                if(brandGroup.getL().get(j).getMid().equals(reqMId)){
                                                    brandGroup.getL().get(j).setSelect(true);
                                                }
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < carBeanList.get(0).getL().size(); i++) {
                                            InfoCarListApi.DataBean.CarBean.LDTOX brandGroup = carBeanList.get(0).getL().get(i);
                                            for(int j = 0; j<brandGroup.getL().size(); j++){
                                                if(TextUtils.isEmpty(brandGroup.getL().get(j).getMid())){
                                                    brandGroup.getL().get(j).setSelect(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            //处理颜色索引
                            defColorBeanList = data.getData().getColor();
                            if(!TextUtils.isEmpty(reqColor)){
                                for(int i=0;i<defColorBeanList.get(0).getL().size();i++){
                                    if(reqColor.equals(defColorBeanList.get(0).getL().get(i).getV())){
                                        defColorBeanList.get(0).getL().get(i).setSelect(true);
                                    }
                                }
                            }
                            if(!TextUtils.isEmpty(reqinColor)){
                                for(int i=0;i<defColorBeanList.get(1).getL().size();i++){
                                    if(reqinColor.equals(defColorBeanList.get(1).getL().get(i).getV())){
                                        defColorBeanList.get(1).getL().get(i).setSelect(true);
                                    }
                                }
                            }
                            // The working list given to the color popup is rebuilt from the
                            // freshly marked groups.
                            colorBeanList = CopyUtil.deepCopy(defColorBeanList);

                            // An empty first page shows the empty view and returns before page and
                            // count are updated, so page stays 1 and loadMoreComplete is not
                            // called.
                            if (data.getData().getList() == null || data.getData().getList().size() <= 0) {
                                refreshLayout.finishRefresh();
                                showStatusEmpty();
                                return;
                            }
                            // setNewData replaces the rows, dropping those loaded under earlier
                            // filters.
                            listAdapter.setNewData(data.getData().getList());
                        } else {
                            listAdapter.addData(data.getData().getList());
                        }
                        refreshLayout.finishRefresh();
                        listAdapter.getLoadMoreModule().loadMoreComplete();
                        // For example, if the answer gives next page 3, the next load-more
                        // requests page 3; a value of 0 or less ends loading in onLoadMore.
                        page = data.getData().getPage().getNextPage();
                        count = data.getData().getPage().getTotal();
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (id != loadId) {
                            return;
                        }
                        // Retry starts over from page 1 with the filters still set.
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
                // Both the back icon and the clear button close this screen.
                finish();
                break;
            case R.id.llSearch:
                startActivity(new Intent(this, SearchEditActivity.class));
                // Fades between the screens instead of using the default transition.
                getActivity().overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                break;
            case R.id.dMenuCar:
                MobStart.event(this,"TALVERIA_SY_CYLB_CXSX_C");
                if (menuCar.isChecked()) {
                    return;
                }
                // The popup is picked by the first entry's mid type: 40 opens the car popup, 30
                // the series popup, and 20 or below the brand popup. Any other type opens nothing,
                // and so does a tree that is still null or empty because no first page has loaded.
                if (carBeanList != null && carBeanList.size() > 0 && carBeanList.get(0).getMidType() == 40) {
                    new XPopup.Builder(CarListActivity.this)
                            .atView(menuLayout)
                            .asCustom(new SearchMenuCarPopup(CarListActivity.this,menuCar, carBeanList, new SearchCarAdapter.ItemLinstener() {
                                @Override
                                public void onItemClick(InfoCarListApi.DataBean.CarBean.LDTOX.LDTO ldto) {
                                    // An empty mid clears the model filter and restores the
                                    // server's default title. Each pick reloads from page 1 with
                                    // loading shown.
                                    reqMId = ldto.getMid();
                                    if(TextUtils.isEmpty(reqMId)){
                                        menuCar.setText(defModelTitle);
                                    }else{
                                        menuCar.setText(ldto.getName());
                                    }
                                    showStatusLoading();
                                    page = 1;
                                    loadData();
                                }
                            }))
                            .show();
                } else if (carBeanList != null && carBeanList.size() > 0 && carBeanList.get(0).getMidType() == 30) {
                    new XPopup.Builder(CarListActivity.this)
                            .atView(menuLayout)
                            .asCustom(new SearchMenuSeriesPopup(CarListActivity.this, menuCar, carBeanList, new SearchMenuSeriesPopup.ItemLinstener() {
                                @Override
                                public void onItemClick(String mId, String serie) {
                                    // The series popup supplies both the id and the label, and the
                                    // label is shown as given.
                                    reqMId = mId;
                                    menuCar.setText(serie);
                                    showStatusLoading();
                                    page = 1;
                                    loadData();
                                }
                            }))
                            .show();
                } else if (carBeanList != null && carBeanList.size() > 0 &&  carBeanList.get(0).getMidType() <= 20){
                    new XPopup.Builder(CarListActivity.this)
                            .atView(menuLayout)
                            .asCustom(new SearchMenuBrandPopup(CarListActivity.this,menuCar,carBeanList,new SearchMenuBrandPopup.ItemLinstener() {
                                @Override
                                public void onSelect(String mId, String brand) {
                                    reqMId = mId;
                                    // Here both an empty id and "0" count as no choice and bring
                                    // back the default title, yet reqMId still keeps "0" and sends
                                    // it.
                                    if(TextUtils.isEmpty(reqMId) || TextUtils.equals(reqMId,"0")){
                                        menuCar.setText(defModelTitle);
                                    }else{
                                        menuCar.setText(brand);
                                    }
                                    showStatusLoading();
                                    page = 1;
                                    loadData();
                                }
                            }))
                            .show();
                }
                break;
            case R.id.dMenuColor:
                MobStart.event(this,"TALVERIA_SY_CYLB_YSSX_C");
                if (menuColor.isChecked()) {
                    return;
                }
                // Opens only after a first page has supplied color groups.
                if (colorBeanList != null && colorBeanList.size() > 0) {
                    new XPopup.Builder(CarListActivity.this)
                            .setPopupCallback(new SimpleCallback(){
                                @Override
                                public void onDismiss() {
                                    super.onDismiss();
                                    // When the popup closes, after a pick or not, the working list
                                    // is rebuilt from defColorBeanList, so the next opening starts
                                    // from the last loaded marks.
                                    colorBeanList = CopyUtil.deepCopy(defColorBeanList);
                                }
                            })
                            .atView(menuLayout)
                            .asCustom(new SearchMenuColorPopup(CarListActivity.this, false, menuColor, colorBeanList, new SearchMenuColorPopup.SelectColorLinstener() {
                                @Override
                                public void onSelectColor(String exColorId, String exColorName, String inColorId, String inColorName) {
                                    reqColor = exColorId;
                                    reqinColor = inColorId;
                                    // The label joins both names when both are set, so exterior
                                    // "A" and interior "B" give "A/B". One name alone is shown as
                                    // it is, and neither restores the default title.
                                    if(TextUtils.isEmpty(exColorName) && TextUtils.isEmpty(inColorName)){
                                        menuColor.setText(defColorTitle);
                                    }else if(TextUtils.isEmpty(exColorName)){
                                        menuColor.setText(inColorName);
                                    }else if(TextUtils.isEmpty(inColorName)){
                                        menuColor.setText(exColorName);
                                    }else{
                                        menuColor.setText(exColorName+"/"+inColorName);
                                    }
                                    showStatusLoading();
                                    page = 1;
                                    loadData();
                                }
                            },reqPsId,reqMId,count))
                            .show();
                }
                break;
            case R.id.btnNotFound:
                // Shows a confirm dialog, and only a confirm opens the route.
                XpopupHelper.showCommentDialog(getActivity(),"",getString(R.string.search_nocardialog_title),getResources().getString(R.string.common_confirm),getResources().getString(R.string.common_cancel),new CommonDialog.OnLoadingClick() {
                    @Override
                    public void onClick(boolean confirm) {
                        if(confirm){
                            // The inner path is URL-encoded so its ? and = stay inside the url
                            // parameter instead of splitting the outer query. The callback's
                            // result is ignored.
                            Router.parse("talveria://open/htmlcontainer?url=" + EncodeUtils.urlEncode("findcar/publish?nav=0"))
                                    .call(getActivity(), new Callback() {
                                        @Override
                                        public void onResult(Map<String, Object> data) {
                                        }
                                    });
                        }
                    }
                });
                break;
            default:
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent from here on.
        setIntent(intent);
        // A new intent re-reads psid and the car name and reloads from the first page with the
        // filters that are still set.
        page = 1;
        initData();
    }
}
