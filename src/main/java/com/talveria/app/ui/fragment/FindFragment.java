/*
 * Shows a paged list of find-car posts with two dropdown filters, brand/series and area, plus a
 * publish button. initView wires the views, adapter, refresh and load-more callbacks and click
 * handlers. Reloads from initData, pull-to-refresh, load-more, filter changes and retries end in
 * loadData, which posts findApi with the page held by pageRequestBean. findApi keeps the filter
 * state (pbid, psid, countryId) between requests, so a filter change only updates it and reloads.
 * A first-page response also supplies filter titles, the brand and area lists and price tips, and
 * rebuilds the area popup.
 */
package com.talveria.app.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.talveria.app.R;
import com.talveria.app.dialog.HomeFindCityPopup;
import com.talveria.app.http.api.main.FindCarIndexApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.MobStart;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.ui.activity.MainActivity;
import com.talveria.app.ui.adapter.main.FindAdapter;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.ui.base.TitleBarFragment;
import com.talveria.app.ui.base.action.LoadMoreAction;
import com.talveria.app.ui.base.action.PageBean;
import com.talveria.app.util.DpUtils;
import com.talveria.app.widget.layout.MRefreshLayout;
import com.talveria.app.widget.layout.StatusLayout;
import com.talveria.app.widget.view.DropdownMenu;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.luck.picture.lib.utils.DensityUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.Router;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Supplies LoadMoreAction with the status layout, adapter, page bean, refresh layout and recycler
 * view it drives; getPageBean returns pageRequestBean, the page counter loadData reads.
 */
public class FindFragment extends TitleBarFragment<AppActivity>  implements LoadMoreAction<FindCarIndexApi.DataBean.ListBean> {

    private StatusLayout statusLayout;
    private MRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FindAdapter findAdapter;

    private RelativeLayout titleBar;
    private LinearLayout roomView;

    /**
     * Null until a first-page response arrives; while null the next first page also sets the brand
     * menu's default title, and brand-menu clicks are ignored while it is null or empty.
     */
    private List<FindCarIndexApi.DataBean.BrandBean> brandList;
    /**
     * Null until a first-page response arrives; while null the next first page sets the area
     * menu's default title.
     */
    private List<FindCarIndexApi.DataBean.AreaBean> areaList;

    /**
     * Reused for every request, so filters chosen earlier stay in effect for later pages and
     * refreshes.
     */
    private FindCarIndexApi findApi = new FindCarIndexApi();
    private DropdownMenu menuCar;
    private DropdownMenu menuAddress;
    private LinearLayout menuLayout;
    /**
     * Stays null until a first-page response carries an area list, so area-menu clicks before then
     * do nothing.
     */
    private BasePopupView areaPopup;

    /**
     * First model title from the server, shown again when the brand filter returns pbid "0".
     */
    private String defModelName;

    private String defAreaName;




    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public BaseQuickAdapter<FindCarIndexApi.DataBean.ListBean, BaseViewHolder> getAdapter() {
        return   findAdapter;
    }

    @Override
    public PageBean getPageBean() {
        return pageRequestBean;
    }

    @Override
    public MRefreshLayout getPullRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initView() {
        menuLayout = findViewById(R.id.menuLayout);
        statusLayout = findViewById(R.id.statusLayout);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        menuCar = findViewById(R.id.menuCar);
        menuCar.setTextBold();
        menuAddress = findViewById(R.id.menuAddress);
        menuAddress.setTextBold();

        titleBar = findViewById(R.id.titleBar);
        roomView = findViewById(R.id.roomView);
        // Pads roomView by the status bar height so the header sits below the system bar.
        ImmersionBar.setTitleBar(getActivity(),roomView);

        titleBar.setVisibility(View.VISIBLE);

        showStatusLoading();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        findAdapter = new FindAdapter();
        recyclerView.setAdapter(findAdapter);

        setOnClickListener(R.id.menuCar, R.id.menuAddress,R.id.btnPublish);

        // Refresh and load-more both call loadData, which takes its page number from
        // pageRequestBean.
        initRefreshAndLoadMore(new LoadMoreAction.RefreshAndLoadLinstener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadData();
            }
        });

        findAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobStart.event(getAttachActivity(),"TALVERIA_SY_QGLB_QGXX_C");
                // Opens the item's URL through Router; when the opened page reports a result, the
                // row at the position captured at click time is removed from the list.
                Router.parse(findAdapter.getItem(position).getUrl())
                        .call(getActivity(), new Callback() {
                            @Override
                            public void onResult(Map<String, Object> map) {
                                findAdapter.remove(position);
                                findAdapter.notifyDataSetChanged();
                            }
                        });
            }
        });


    }

    @Override
    protected void initData() {
        showStatusLoading();
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menuCar:
                // Without a brand list from the server there is nothing to filter on.
                if(brandList==null||brandList.size()<=0)return;
                MobStart.event(getAttachActivity(),"TALVERIA_SY_QGLB_CXSX_C");
                // Builds a container link whose url parameter is the URL-encoded filter page path
                // with the current countryId, and whose content parameter is the brand list as
                // URL-encoded JSON.
                Router.parse("talveria://open/htmlcontainer?url="+ EncodeUtils.urlEncode("findcar/filterPbList?nav=1&countryId="+findApi.getCountryId()) + "&content="+EncodeUtils.urlEncode(GsonUtils.toJson(brandList)))
                        .call(getActivity(), new Callback() {
                            @Override
                            public void onResult(Map<String, Object> maps) {
                                // Only a "success" status carries a content map with pbid, psid
                                // and their names; concatenating with "" turns a numeric 12 into
                                // "12" and a missing key into "null".
                                if(maps.get("status").equals("success")){
                                    Map map = (Map) maps.get("content");
                                    String pbid = map.get("pbid")+"";
                                    String psid = map.get("psid")+"";

                                    String pbName = (String) map.get("pbname");
                                    String psName = (String) map.get("psname");

                                    findApi.setPbid(pbid);
                                    findApi.setPsid(psid);


                                    // pbid "0" means no brand chosen, so the default title
                                    // returns; psid "0" means a brand without a series, so the
                                    // brand name shows; for example pbid "5", psid "0" shows
                                    // pbName.
                                    if(TextUtils.equals(pbid,"0")){
                                        menuCar.setText(defModelName);
                                    }else if(TextUtils.equals(psid,"0")){
                                        menuCar.setText(pbName);
                                    }else{
                                        menuCar.setText(psName);
                                    }

                                }
                                // Reloads whatever the status, so the list is refreshed even when
                                // no filter was returned.
                                showStatusLoading();
                                refreshLayout.autoRefresh();
                            }
                        });
                break;
            case R.id.menuAddress:
                MobStart.event(getAttachActivity(),"TALVERIA_SY_QGLB_DQSX_C");
                // The popup exists only after a first-page response with an area list.
                if(areaPopup!=null){
                    areaPopup.show();
                }
                break;
            case R.id.btnPublish:
                MobStart.event(getAttachActivity(),"TALVERIA_SY_QGLB_FB_C");
                Router.parse("talveria://open/htmlcontainer?url="+ EncodeUtils.urlEncode("findcar/publish?nav=0"))
                        .call(getActivity(), new Callback() {
                            @Override
                            public void onResult(Map<String, Object> map) {
                                Timber.v("Robin_Refresh_find"+map.toString());
                                // A result from the publish page restarts paging at page 1 so the
                                // new post can appear at the top.
                                getPageBean().setPage(1);
                                loadData();
                            }
                        });
                break;
        }
    }


    public void loadData(){
        // The page number is copied into findApi on every call, so one request object serves
        // refreshes and load-more alike.
        EasyHttp.post(this).api(findApi.setPage(pageRequestBean.getPage()))
                .request(new OnHttpListener<HttpData<FindCarIndexApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<FindCarIndexApi.DataBean> result) {
                        // A null data body shows the empty state and skips showDataSuccess,
                        // leaving the list untouched.
                        if(result.getData()==null){
                            showStatusEmpty(R.drawable.base_empty_car);
                            return;
                        }
                        showStatusComplete();
                        // Header data, broadcast and filter lists are handled only for the first
                        // page; later pages only add rows.
                        if(pageRequestBean.getPage()==1){

                            // Saves the latest post id in shared preferences under
                            // AppConfig.FIND_CAR_LASTID.
                            SPUtils.getInstance().put(AppConfig.FIND_CAR_LASTID, result.getData().getFindCarLastId());

                            // Sends a "findcar" broadcast, skipped when the host activity is
                            // finishing.
                            Intent intent = new Intent("findcar");
                            if(!getAttachActivity().isFinishing()){
                                getAttachActivity().sendBroadcast(intent);
                            }


                            // Sets the default brand title only while no brand list has been
                            // received, so a label the user picked survives later refreshes.
                            if(brandList==null){
                                menuCar.setText(result.getData().getModelTitle());
                                defModelName = result.getData().getModelTitle();
                            }

                            String priceTips = result.getData().getPriceTips();

                            brandList = result.getData().getPbid();

                            // Same rule as the brand title: the area label is set only before the
                            // first area list.
                            if(areaList==null){
                                menuAddress.setText(result.getData().getAreaTitle());
                                defAreaName  = result.getData().getAreaTitle();
                            }
                            areaList = result.getData().getArea();


                            // A new popup is built on each first-page load with areas; picking an
                            // entry shows its v text, sets countryId to its k value and reloads
                            // from page 1.
                            if(areaList!=null){

                                HomeFindCityPopup popup = new HomeFindCityPopup(getAttachActivity(),menuAddress,areaList,findApi.getCountryId());
                                popup.setOnItemClick(new HomeFindCityPopup.OnItemClick() {
                                    @Override
                                    public void onSelect(String s, int position) {
                                        menuAddress.setText(areaList.get(position).getV());
                                        findApi.setCountryId(areaList.get(position).getK());
                                        showStatusLoading();
                                        pageRequestBean.setPage(1);
                                        loadData();
                                    }
                                });
                                // Anchored to the menu row, with height capped at the screen
                                // height minus 200dp.
                                areaPopup = new XPopup.Builder(getActivity())
                                        .atView(menuLayout)
                                        .maxHeight(DensityUtil.getScreenHeight(getContext())- DpUtils.dip2px(getContext(),200))
                                        .asCustom(popup);

                                // Price tips reach the adapter only when the response also carries
                                // an area list.
                                findAdapter.setPriceTips(priceTips);

                            }
                        }
                        // List rows and the server's page value go to showDataSuccess for every
                        // page.
                        List<FindCarIndexApi.DataBean.ListBean> listBeans = result.getData().getList();
                        showDataSuccess(listBeans,result.getData().getPage());
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Retry from the error layout restarts at page 1 instead of repeating the
                        // failed page.
                        showStatusErrorLayout(new StatusLayout.OnRetryListener() {
                            @Override
                            public void onRetry(StatusLayout layout) {
                              showStatusLoading();
                              pageRequestBean.setPage(1);
                              loadData();
                            }
                        });
                    }
                });


    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            Timber.v("FindFragment_visi");
            if(((MainActivity)getActivity()).redDotNumber>0){
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh();
            }
        }

    }
}
