/*
 * Shows the car series of one brand. The brand id pbid and the title come from the intent,
 * HomePseriesApi is requested with pbid, and the returned groups fill SelectCarListAdapter.
 * Pull-to-refresh reruns the same request, and tapping a series opens CarListActivity for it.
 */
package com.talveria.app.ui.activity;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.http.api.car.HomePseriesApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.MobStart;
import com.talveria.app.ui.adapter.SelectCarListAdapter;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.widget.layout.MRefreshLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SelectHomePsListActivity extends AppActivity {

    private RecyclerView recyclerView;
    private SelectCarListAdapter carListAdapter;
    private MRefreshLayout refreshLayout;
    private String pbid;

    @Override
    protected void initView() {
        pbid = getString("pbid");
        showTitle(getString("title"));
        showBackButton();
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        // A tapped series passes its v value as carName and its k value as psid. The "" + prefix
        // turns each into a String, so a null becomes "null".
        carListAdapter = new SelectCarListAdapter(new SelectCarListAdapter.ItemLinstener() {
            @Override
            public void onItemClick(HomePseriesApi.DataBean.ListDTO.LDTO data) {
                MobStart.event(SelectHomePsListActivity.this, "TALVERIA_SY_PPCZ_DJPP_DJCX_C");
                Intent intent = new Intent(SelectHomePsListActivity.this, CarListActivity.class);
                intent.putExtra("carName", "" + data.getV());
                intent.putExtra("psid", "" + data.getK());
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(carListAdapter);
        // Pull-to-refresh calls initData again, which replaces the list with the new response.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        // The loading state is shown here, before initData sends the first request.
        showStatusLoading();
    }

    @Override
    protected void initData() {
        EasyHttp.post(this)
                .api(new HomePseriesApi().setPbid(pbid))
                .request(new OnHttpListener<HttpData<HomePseriesApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<HomePseriesApi.DataBean> result) {
                        // The refresh indicator is stopped on every outcome, success or failure.
                        refreshLayout.finishRefresh();
                        // A null body, a null list or zero groups all count as empty.
                        if (result.getData() == null || result.getData().getList() == null || result.getData().getList().size() <= 0) {
                            showStatusEmpty();
                            return;
                        }
                        showStatusComplete();
                        carListAdapter.setNewData(result.getData().getList());
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed request shows the same empty state as an empty result.
                        refreshLayout.finishRefresh();
                        showStatusEmpty();
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_carlist;
    }

    private void loadData() {
    }
}
