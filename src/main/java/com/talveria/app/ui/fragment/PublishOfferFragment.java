/*
 * A fragment that shows one paged list of the user's car offers, loaded through a single reused
 * PublishIndexApi request whose status filter comes from the fragment arguments. A status of 0
 * selects a seven-entry action menu and one set of event keys; any other status selects a
 * four-entry menu. Row buttons and the bottom grid popup both lead to the same preview, edit,
 * copy, share, delete, price-change and stop helpers. The first page of every load also pushes the
 * model title and tab titles up to the parent PublishFragment. initData must run before loadData
 * or either refreshData overload, because they all use publishIndexApi, which initData creates.
 */
package com.talveria.app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.EncodeUtils;
import com.talveria.app.R;
import com.talveria.app.bean.MenuItemBean;
import com.talveria.app.dialog.CommonBottomEditPopup;
import com.talveria.app.dialog.CommonBottomGridPopup;
import com.talveria.app.dialog.XpopupHelper;
import com.talveria.app.http.api.main.CarDelApi;
import com.talveria.app.http.api.main.CarEditPriceApi;
import com.talveria.app.http.api.main.CarStopApi;
import com.talveria.app.http.api.main.PublishIndexApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.MobStart;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.ui.adapter.main.PublishAdapter;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.ui.base.TitleBarFragment;
import com.talveria.app.ui.base.action.LoadMoreAction;
import com.talveria.app.ui.base.action.PageBean;
import com.talveria.app.widget.layout.MRefreshLayout;
import com.talveria.app.widget.layout.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.RouteIntent;
import com.lanvitor.android.router.core.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged list screen: the page counter, refresh layout, recycler view and status layout it exposes
 * through the getters below all serve the list loading and the loading, empty and error states.
 */
public class PublishOfferFragment extends TitleBarFragment<AppActivity>  implements LoadMoreAction<PublishIndexApi.DataBean.ListBean> {

    private RecyclerView recyclerView;
    private MRefreshLayout refreshLayout;
    private StatusLayout statusLayout;

    /**
     * Returns publishAdapter, which stays null until initView has built it.
     */
    public BaseQuickAdapter<PublishIndexApi.DataBean.ListBean,BaseViewHolder> getAdapter() {
        return publishAdapter;
    }

    private PublishAdapter publishAdapter;
    /**
     * The page counter shared by loadData, both refreshData overloads and the error retry. Setting
     * it to 1 makes the next loadData fetch the first page and rebuild the parent's titles.
     */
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

    /**
     * Stores the status under the "status" key, which initView and initData both read back with
     * getInt. For example, getInstance(0) yields the seven-entry menu, while getInstance(1) yields
     * the four-entry one.
     */
    public static PublishOfferFragment getInstance(int status){
        PublishOfferFragment publishOfferFragment=new PublishOfferFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("status",status);
        publishOfferFragment.setArguments(bundle);
        return publishOfferFragment;
    }


    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publish_list;
    }

    @Override
    protected void initView() {
        // The three views are looked up here because the getters above return these fields.
        statusLayout=findViewById(R.id.statusLayout);
        refreshLayout=findViewById(R.id.refreshLayout);
        recyclerView=findViewById(R.id.recyclerView);
        showStatusLoading();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // status is read here as well as in initData because PublishAdapter needs it when it is
        // built.
        status=getInt("status");
        // Here position is the index of the button pressed inside a row, not the row's list
        // position: 0 previews, 1 edits with type 2, 2 changes the price, 3 shares, and 4 edits
        // with type 3. Only the preview and share event keys depend on status.
        publishAdapter=new PublishAdapter(status, new PublishAdapter.OnClickListener() {
            @Override
            public void onClick(int position, PublishIndexApi.DataBean.ListBean offer) {
                if (position==0){ //预览
                    MobStart.event(getAttachActivity(),status==0?"TALVERIA_SY_FBCY_ZSCY_DJYL_C":"TALVERIA_SY_FBCY_XJCY_YL_C");
                    toPreview(offer);
                }else if (position==1){    //编辑
                    MobStart.event(getAttachActivity(),"TALVERIA_SY_FBCY_ZSCY_DJBJ_C");
                    toEditCar(offer,2);
                }else if (position==2){    //改价
                    MobStart.event(getAttachActivity(),"TALVERIA_SY_FBCY_ZSCY_DJGJ_C");
                    toEditPrice(offer);
                }else if (position==3){    //分享
                    MobStart.event(getAttachActivity(),status==0?"TALVERIA_SY_FBCY_ZSCY_DJFX_C":"TALVERIA_SY_FBCY_XJCY_FX_C");
                    toShare(offer);
                }else if (position==4){    //编辑上架
                    MobStart.event(getAttachActivity(),"TALVERIA_SY_FBCY_XJCY_BJSJ_C");
                    toEditCar(offer,3);
                }
            }
        });
        recyclerView.setAdapter(publishAdapter);
        // The tapped row is stored in selectBean before showAction runs, because the popup's
        // onSelect callbacks read selectBean later instead of taking the row as an argument.
        publishAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectBean=(PublishIndexApi.DataBean.ListBean)adapter.getData().get(position);
                if (status==0){
                    MobStart.event(getAttachActivity(),"TALVERIA_SY_FBCY_ZSCY_DJCY_C");
                }else {
                    MobStart.event(getAttachActivity(),"TALVERIA_SY_FBCY_XJCY_CY_C");
                }
                showAction();
            }
        });
        // Both refresh and load-more call the same loadData, so the page fetched depends only on
        // pageRequestBean's value when the call is made.
        initRefreshAndLoadMore(new RefreshAndLoadLinstener() {

            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadData();
            }
        });
    }
    /**
     * 0 selects the full menu and the status-0 event keys; any other value selects the short menu.
     */
    private int status;
    /**
     * The most recently tapped row; it is null until the first tap.
     */
    private PublishIndexApi.DataBean.ListBean selectBean;
    /**
     * Builds the bottom grid menu for selectBean. onSelect receives the index into list, so the
     * order of the list.add calls must match the switch cases. For example, with status 0 index 2
     * is "copy", which edits with type 1, but in the short menu index 2 is "share".
     */
    private void showAction() {
        CommonBottomGridPopup commonBottomGridPopup;
        List<MenuItemBean> list=new ArrayList<>();
        if (status==0){
            list.add(new MenuItemBean("pre","预览",R.drawable.ic_menu_common_pre));
            list.add(new MenuItemBean("edit","编辑",R.drawable.ic_menu_common_edit));
            list.add(new MenuItemBean("copy","复制添加",R.drawable.ic_menu_common_copy));
            list.add(new MenuItemBean("share","分享",R.drawable.ic_menu_common_share));
            list.add(new MenuItemBean("delete","删除",R.drawable.ic_menu_common_delete));
            list.add(new MenuItemBean("editprice","改价",R.drawable.ic_menu_common_editprice));
            list.add(new MenuItemBean("down","下架",R.drawable.ic_menu_common_down));
            commonBottomGridPopup=new CommonBottomGridPopup(getActivity(), "", "取消", list, new OnSelectListener() {
                @Override
                public void onSelect(int position, String text) {
                    // The seven cases follow the seven entries added above in order; editprice at
                    // index 5 and down at index 6 exist only in this menu.
                    switch (position){
                        case 0:
                            MobStart.event(getAttachActivity(),"TALVERIA_SY_FBCY_ZSCY_KP_YL_C");
                            toPreview(selectBean);
                            break;
                        case 1:
                            MobStart.event(getAttachActivity(),"TALVERIA_SY_FBCY_ZSCY_KP_BJ_C");
                            toEditCar(selectBean,2);
                            break;
                        case 2:
                            MobStart.event(getAttachActivity(),"TALVERIA_SY_FBCY_ZSCY_KP_FZTJ_C");
                            toEditCar(selectBean,1);
                            break;
                        case 3:
                            MobStart.event(getAttachActivity(),"TALVERIA_SY_FBCY_ZSCY_KP_FX_C");
                            toShare(selectBean);
                            break;
                        case 4:
                            MobStart.event(getAttachActivity(),"TALVERIA_SY_FBCY_ZSCY_KP_SC_C");
                            toDel(selectBean);
                            break;
                        case 5:
                            MobStart.event(getAttachActivity(),"TALVERIA_SY_FBCY_ZSCY_KP_GJ_C");
                            toEditPrice(selectBean);
                            break;
                        case 6:
                            MobStart.event(getAttachActivity(),"TALVERIA_SY_FBCY_ZSCY_KP_XJ_C");
                            toStop(selectBean);
                            break;
                        default:
                            break;
                    }
                }
            });
        }else {
            // The short menu has no copy, price or stop entries, so its indexes 2 and 3 map to
            // share and delete.
            list.add(new MenuItemBean("pre","预览",R.drawable.ic_menu_common_pre));
            list.add(new MenuItemBean("edit","编辑",R.drawable.ic_menu_common_edit));
            list.add(new MenuItemBean("share","分享",R.drawable.ic_menu_common_share));
            list.add(new MenuItemBean("delete","删除",R.drawable.ic_menu_common_delete));
            commonBottomGridPopup=new CommonBottomGridPopup(getActivity(), "", "取消", list, new OnSelectListener() {
                @Override
                public void onSelect(int position, String text) {
                    switch (position){
                        case 0:
                            MobStart.event(getAttachActivity(),"TALVERIA_SY_FBCY_XJCY_KP_YL_C");
                            toPreview(selectBean);
                            break;
                        case 1:
                            MobStart.event(getAttachActivity(),"TALVERIA_SY_FBCY_XJCY_KP_BJ_C");
                            toEditCar(selectBean,2);
                            break;
                        case 2:
                            MobStart.event(getAttachActivity(),"TALVERIA_SY_FBCY_XJCY_KP_FX_C");
                            toShare(selectBean);
                            break;
                        case 3:
                            MobStart.event(getAttachActivity(),"TALVERIA_SY_FBCY_XJCY_KP_SC_C");
                            toDel(selectBean);
                            break;
                        default:

                            break;

                    }
                }
            });
        }
        // moveUpToKeyboard(false) keeps the grid popup from shifting when a soft keyboard appears.
        new XPopup.Builder(getActivity())
                .moveUpToKeyboard(false)
                .asCustom(commonBottomGridPopup)
                .show();
    }


    @Override
    protected void initData() {
        // Creates the request object, turning status into a string (status 1 becomes "1"). Because
        // loadData reuses this object, it must exist before any load.
        status=getInt("status");
        publishIndexApi=new PublishIndexApi().setStatus(status+"");
        showStatusLoading();
        pageRequestBean.setPage(1);
        loadData();
    }

    /**
     * The pbid and psid filters are set on the shared request object, so they stay in effect for
     * later pages and for later calls to the no-argument refreshData.
     */
    public void refreshData(String pbid,String psid){
        publishIndexApi.setPbid(pbid).setPsid(psid);
        showStatusLoading();
        pageRequestBean.setPage(1);
        loadData();
    }

    /**
     * Reloads from page 1 while keeping whatever pbid and psid filters were set last.
     */
    public void refreshData(){
        showStatusLoading();
        pageRequestBean.setPage(1);
        loadData();
    }
    /**
     * This one request object is reused for every load; only its page, and the filters set by
     * refreshData, change between calls.
     */
    private PublishIndexApi publishIndexApi;
    /**
     * defModelName and brandList are captured from a first-page response only, and are null until
     * one succeeds.
     */
    private String defModelName;
    private List<PublishIndexApi.DataBean.BrandBean> brandList;

    /**
     * Copies the current page number onto the shared request and posts it. Success and failure
     * both replace the status view, and only success ends the pull-to-refresh.
     */
    public void loadData(){
        EasyHttp.post(this)
                .api(publishIndexApi.setPage(pageRequestBean.getPage()))
                .request(new OnHttpListener<HttpData<PublishIndexApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<PublishIndexApi.DataBean> data) {
                        refreshLayout.finishRefresh();
                        // A response with no data body shows the empty state and leaves the cached
                        // brands, model name and parent titles unchanged.
                        if (data.getData()==null){
                            showStatusEmpty(R.drawable.base_empty_car);
                            return;
                        }
                        showStatusComplete();
                        // Only page 1 refreshes the cached brands and model name and updates the
                        // parent. Later pages go straight to showDataSuccess.
                        if (pageRequestBean.getPage()==1){
                            brandList=data.getData().getPbid();
                            defModelName=data.getData().getModelTitle();
                            // The parent must be a PublishFragment, or these casts throw. Status 0
                            // updates the first model name slot, and every other status updates
                            // the second.
                            if (status==0){
                                ((PublishFragment)getParentFragment()).initModelName1(defModelName);
                            }else {
                                ((PublishFragment)getParentFragment()).initModelName2(defModelName);
                            }
                            if (data.getData().getStatusParams()!=null){
                                ((PublishFragment)getParentFragment()).setTabTitle(data.getData().getStatusParams());
                            }
                            // An empty first page shows the empty state and stops here, while an
                            // empty later page still reaches showDataSuccess.
                            if (data.getData().getList()==null||data.getData().getList().size()==0){
                                showStatusEmpty(R.drawable.base_empty_car);
                                return;
                            }
                        }
                        showDataSuccess(data.getData().getList(),data.getData().getPage());
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Retrying always restarts from page 1, even if the failed request was for
                        // a later page.
                        showStatusErrorLayout(new StatusLayout.OnRetryListener() {
                            @Override
                            public void onRetry(StatusLayout statusLayout) {
                                showStatusLoading();
                                pageRequestBean.setPage(1);
                                loadData();
                            }
                        });
                    }
                });

    }

    /**
     * Returns the brands from the last successful first page, or null if none has loaded yet.
     */
    public List<PublishIndexApi.DataBean.BrandBean> getBrandList() {
        return brandList;
    }

    public String getDefModelName() {
        return defModelName;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Opens the row's own URL through the router. The result callback does nothing, so nothing is
     * refreshed when the preview closes.
     */
    private void toPreview(PublishIndexApi.DataBean.ListBean listBean){
        Router.parse(listBean.getUrl()).call(getActivity(),
                new Callback() {
                    @Override
                    public void onResult(Map<String, Object> resultMap) {

                    }
                });

    }
    /**
     * Builds the parameters for the "mcShareView" route. The share link is the HTML host plus the
     * share path and the row's share id; for example, a share id of 42 gives host +
     * "/car/shareCarDetail?carId=42". The event key is the same for every status.
     */
    private void toShare(PublishIndexApi.DataBean.ListBean listBean){
        Map<String, Object> params = new HashMap<>();
        params.put("shareTitle", getResources().getString(R.string.select_share_lang));
        params.put("shareImg", listBean.getPic());
        params.put("shareEventKey", "TALVERIA_SY_FBCY_ZSCY");
        params.put("shareUrl", AppConfig.getHtmlHost()+"/car/shareCarDetail?carId="+listBean.getShareId());
        RouteIntent routeIntent = RouteIntent.createWithParams("mcShareView", "openShareView", params);
        Router.parse(routeIntent).call(getActivity(), new Callback() {
            @Override
            public void onResult(Map<String, Object> map) {

            }
        });
    }
    // type 1:复制发布  2:编辑  3:编辑上架
    private void toEditCar(PublishIndexApi.DataBean.ListBean listBean, int type){
        // The inner page path, which carries type and carId, is URL-encoded as a whole so that its
        // own ? and & stay inside the url parameter. For example, type 2 and carId 7 encode
        // "car/publish/publishCar?nav=0&type=2&carId=7".
        Router.parse("talveria://open/htmlcontainer?url="+ EncodeUtils.urlEncode("car/publish/publishCar?nav=0&type="+type+"&carId="+listBean.getCarId()))
                .call(getActivity(), new Callback() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        System.out.println("----"+new Gson().toJson(map));
                        // Only a result map whose status is "success" triggers a reload. The
                        // reload is posted to the UI thread because it touches views.
                        if (map != null && "success".equals(map.get("status"))) {
                            System.out.println("----"+new Gson().toJson(map));
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Type 3 changes which list the offer belongs to, so the
                                    // parent reloads as a whole; the other types only refresh this
                                    // list.
                                    if (type==3){
                                        ((PublishFragment)getParentFragment()).initData();
                                    }else {
                                        refreshLayout.autoRefresh();
                                    }
                                }
                            });

                        }
                    }
                });
    }
    /**
     * Each of the four prices is passed to the popup only when it parses above zero; for example,
     * "0" is left out and "12.5" is kept. Double.parseDouble throws if a price string is null or
     * not numeric.
     */
    private void toEditPrice(PublishIndexApi.DataBean.ListBean listBean){
        HashMap params=new HashMap();
        params.put("carId",listBean.getCarId());
        if (Double.parseDouble(listBean.getPriceExw())>0)
            params.put("priceExw",listBean.getPriceExw());
        if (Double.parseDouble(listBean.getPriceFob())>0)
            params.put("priceFob",listBean.getPriceFob());
        if (Double.parseDouble(listBean.getPriceCip())>0)
            params.put("priceCip",listBean.getPriceCip());
        if (Double.parseDouble(listBean.getPriceDaf())>0)
            params.put("priceDaf",listBean.getPriceDaf());
        params.put("currency",listBean.getCurrency());
        params.put("guidePrice",listBean.getGuideprice());
        CommonBottomEditPopup commonBottomEditPopup=new CommonBottomEditPopup(getActivity(),params);
        commonBottomEditPopup.setEditActionLinstener(new CommonBottomEditPopup.EditActionLinstener() {
            @Override
            public void onAction(String priceExw, String priceFob, String priceCip, String priceDaf) {
                // carId is read back out of params for the request, and the four prices come from
                // what the popup returns. A success re-runs this list's pull-to-refresh, and a
                // failure leaves the list as it is.
                EasyHttp.post(getActivity())
                        .api(new CarEditPriceApi().setId((String) params.get("carId")).setPriceExw(priceExw).setPriceFob(priceFob)
                                .setPriceCip(priceCip).setPriceDaf(priceDaf))
                        .request(new OnHttpListener<HttpData<PublishIndexApi.DataBean>>() {
                            @Override
                            public void onSucceed(HttpData<PublishIndexApi.DataBean> data) {
                                refreshLayout.autoRefresh();
                            }

                            @Override
                            public void onFail(Exception e) {

                            }
                        });
            }
        });

        // The edit popup is shown through XpopupHelper.showInputDialog rather than the XPopup
        // builder used for the grid menu.
        XpopupHelper.showInputDialog(getContext(),commonBottomEditPopup);
    }
    /**
     * Stopping an offer reloads the whole parent on success, since the offer moves out of this
     * list. A failure replaces the list with the empty state.
     */
    private void toStop(PublishIndexApi.DataBean.ListBean listBean){
        EasyHttp.post(this)
                        .api(new CarStopApi().setId(listBean.getCarId()))
                        .request(new OnHttpListener<HttpData<PublishIndexApi.DataBean>>() {
                            @Override
                            public void onSucceed(HttpData<PublishIndexApi.DataBean> data) {
                                ((PublishFragment)getParentFragment()).initData();
                            }

                            @Override
                            public void onFail(Exception e) {
                                showStatusEmpty(R.drawable.base_empty_car);
                            }
                        });
    }
    /**
     * Follows the same pattern as toStop: the parent reloads on success, and the list becomes the
     * empty state on failure.
     */
    private void toDel(PublishIndexApi.DataBean.ListBean listBean){
        EasyHttp.post(this)
                .api(new CarDelApi().setId(listBean.getCarId()))
                .request(new OnHttpListener<HttpData<PublishIndexApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<PublishIndexApi.DataBean> data) {
                        ((PublishFragment)getParentFragment()).initData();
                    }

                    @Override
                    public void onFail(Exception e) {
                        showStatusEmpty(R.drawable.base_empty_car);
                    }
                });
    }




}
