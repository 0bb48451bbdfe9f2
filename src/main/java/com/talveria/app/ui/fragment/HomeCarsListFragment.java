/*
 * Shows a vertical list of car entries and handles taps on each row. A tap on the row logs an
 * event and opens the entry's router target. Taps on the share, collect and clue views each log
 * their own event. Share then opens a share view through the router, collect posts a collect
 * request, and clue opens an HTML container page. refreshList replaces the adapter data.
 * addCollect writes the returned status back into the tapped row and redraws only that row.
 */
package com.talveria.app.ui.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.EncodeUtils;
import com.talveria.app.R;
import com.talveria.app.http.api.car.CarCollectApi;
import com.talveria.app.http.api.main.HomeIndexApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.MobStart;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.ui.adapter.main.HomeContentAdapter;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.ui.base.AppFragment;
import com.talveria.app.widget.layout.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.RouteIntent;
import com.lanvitor.android.router.core.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeCarsListFragment extends AppFragment<AppActivity> {


    private RecyclerView recyclerView;
    private HomeContentAdapter homeContentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_car;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return null;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        homeContentAdapter = new HomeContentAdapter();
        recyclerView.setAdapter(homeContentAdapter);

        homeContentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                MobStart.event(getAttachActivity(),"TALVERIA_SY_ZXFB_DJCY_C");
                // The position given to the listener is the adapter position, so getItem(position)
                // returns the entry bound to the tapped row.
                Router.start(getContext(),homeContentAdapter.getItem(position).getRouter());
            }
        });
        // onItemChildClick is only called for child views registered here; any other child view in
        // the row never reaches the listener.
        homeContentAdapter.addChildClickViewIds(R.id.ivShare,R.id.ivCollect,R.id.tvClue);
        homeContentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.ivShare){
                    MobStart.event(getAttachActivity(),"TALVERIA_SY_ZXFB_CYFX_C");
                    // The share parameters go as one map to the openShareView call of the
                    // mcShareView route. The share URL is the HTML host plus the car detail path,
                    // with the entry's share id as carId.
                    Map<String, Object> params = new HashMap<>();
                    params.put("shareTitle",getResources().getString(R.string.select_share_lang));
                    params.put("shareImg",homeContentAdapter.getItem(position).getPic());
                    params.put("shareEventKey","TALVERIA_SY_CY");
                    params.put("shareUrl",AppConfig.getHtmlHost()+"/car/shareCarDetail?carId="+homeContentAdapter.getItem(position).getShareId());
                    RouteIntent intent = RouteIntent.createWithParams("mcShareView", "openShareView", params);
                    Router.parse(intent).call(getContext(), new Callback() {
                        @Override
                        public void onResult(@Nullable Map<String, Object> map) {
                        }
                    });
                }else if (view.getId() == R.id.ivCollect){
                    MobStart.event(getAttachActivity(),"TALVERIA_SY_ZXFB_CYSC_C");
                    // Passing the position lets the response update the same row that was tapped.
                    addCollect(homeContentAdapter.getItem(position).getId(),position);
                }else if (view.getId() == R.id.tvClue){
                    MobStart.event(getAttachActivity(),"TALVERIA_SY_ZXFB_HLHS_C");
                    StringBuffer sb = new StringBuffer();
                    sb.append("/exchangeCounter/exchangeCounter");
                    // The price query is added only when hidePrice is not 1, so any other value,
                    // including 0, exposes the price. With price 5000 the path becomes
                    // /exchangeCounter/exchangeCounter?price=5000.
                    if (homeContentAdapter.getItem(position).getHidePrice() != 1){
                        sb.append("?price="+homeContentAdapter.getItem(position).getPrice());
                    }
                    // The whole path, query included, is URL-encoded so it travels as the single
                    // url parameter of the htmlcontainer route. The example becomes
                    // %2FexchangeCounter%2FexchangeCounter%3Fprice%3D5000.
                    Router.start(getActivity(),"talveria://open/htmlcontainer?url="+ EncodeUtils.urlEncode(sb.toString()));
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    public void refreshList(List<HomeIndexApi.DataBean.CarBean> list){
        // The list is handed straight to the adapter, then every row is redrawn.
        homeContentAdapter.setNewData(list);
        homeContentAdapter.notifyDataSetChanged();
    }

    void addCollect(String id,int position){
        // Posts a collect request for the entry id, with this fragment as the request owner.
        EasyHttp.post(this)
                .api(new CarCollectApi()
                        .setId(id)
                )
                .request(new OnHttpListener<HttpData<CarCollectApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<CarCollectApi.DataBean> result) {
                        showTipDialog(R.drawable.icon_tip_success,result.getData().getMsg());
                        // The status from the response overwrites the entry's isCollect value.
                        // notifyItemChanged then binds only that position again, so the row shows
                        // the new value without redrawing the whole list.
                        homeContentAdapter.getItem(position).setIsCollect(result.getData().getStatus());
                        homeContentAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }
}
