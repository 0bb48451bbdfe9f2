/*
 * Shows the user's message list as a paged, pull-to-refresh list and keeps the main screen's
 * unread red dot in step with it. Every load goes through loadData, which posts HomeMessageApi for
 * the page held in the shared pageRequestBean and hands the rows to LoadMoreAction's
 * showDataSuccess. Page-one responses also update the stored unread flag, the settings icon and a
 * pinned support entry. A reload from page one follows a "normal message" broadcast, the fragment
 * being shown again, or a successful mark-as-read. Opening a chat records its uid so the next
 * onResume can mark that conversation read.
 */
package com.talveria.app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.talveria.app.R;
import com.talveria.app.http.api.chat.DeleteMessageApi;
import com.talveria.app.http.api.chat.UpdateUnreadAllApi;
import com.talveria.app.http.api.chat.UpdateUnreadApi;
import com.talveria.app.http.api.main.HomeMessageApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.MobStart;
import com.talveria.app.ui.activity.ChatActivity;
import com.talveria.app.ui.activity.MainActivity;
import com.talveria.app.ui.adapter.main.MessageAdapter;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.ui.base.TitleBarFragment;
import com.talveria.app.ui.base.action.LoadMoreAction;
import com.talveria.app.ui.base.action.PageBean;
import com.talveria.app.widget.layout.MRefreshLayout;
import com.talveria.app.widget.layout.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.lanvitor.android.router.core.Router;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MessageFragment extends TitleBarFragment<AppActivity> implements LoadMoreAction<HomeMessageApi.DataBean.ListDTO> {

    private StatusLayout statusLayout;
    private ImageView ivSetting;
    private MessageNormalReceiver receiver;
    /**
     * Uid of the conversation last opened from the list; while non-empty, each onResume sends a
     * mark-read request for it, and only a successful request clears it.
     */
    private String goUid;
    private MessageAdapter messageAdapter;
    private RecyclerView recyclerView;
    /**
     * Replaced with a new list on every successful response, so it holds only the rows of the
     * latest page plus, on page one, the support entry.
     */
    private List<HomeMessageApi.DataBean.ListDTO>  dataList = new ArrayList<>();
    private RelativeLayout titleBar;
    private MRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public BaseQuickAdapter<HomeMessageApi.DataBean.ListDTO, BaseViewHolder> getAdapter() {
        return messageAdapter;
    }

    /**
     * LoadMoreAction reads these getters, so the views and paging state returned here must be the
     * ones set up in initView.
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

    @Override
    protected void initView() {
        setOnClickListener(R.id.ivKeFu, R.id.ivSetting, R.id.tvClearRead);
        statusLayout = findViewById(R.id.statusLayout);
        ivSetting = findViewById(R.id.ivSetting);
        titleBar = findViewById(R.id.titleBar);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        ImmersionBar.setTitleBar(getActivity(),statusLayout);
        titleBar.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageAdapter = new MessageAdapter(new MessageAdapter.ItemLinstener() {
            @Override
            public void onItemClick(int position, HomeMessageApi.DataBean.ListDTO dto) {
                MobStart.event(getAttachActivity(), "TALVERIA_SY_XXLB_DJXX_C");
                // Saved before leaving so that onResume, on return from ChatActivity, knows which
                // conversation to mark read.
                goUid = dto.getUid();
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("uid", dto.getUid());
                startActivity(intent);
            }
            @Override
            public void onDeleteClick(int position, HomeMessageApi.DataBean.ListDTO dto) {
                // The adapter position is captured now and used only after the server confirms the
                // deletion.
                deleteMessage(position,dto.getUid());
            }
        });
        recyclerView.setAdapter(messageAdapter);
        // Refresh and load-more both call the same loadData; the page requested is whatever
        // pageRequestBean holds at that moment, since neither callback sets it here.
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

    @Override
    protected void initData() {
        showStatusLoading();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initPush();
        // Runs only after a chat was opened from this list; an empty or null uid skips the
        // request.
        if(!TextUtils.isEmpty(goUid)) readMessage();
    }

    /**
     * Runs on every resume and is matched by the unregister in onPause, so the receiver is
     * registered only while the fragment is resumed; the one receiver instance is reused each
     * time.
     */
    public void initPush(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("normal message");
        if(receiver == null)receiver = new MessageNormalReceiver();
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
        ContextCompat.registerReceiver(getAttachActivity(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        getAttachActivity().unregisterReceiver(receiver);

    }

    public void loadData(){
        EasyHttp.post(this).api(new HomeMessageApi().setPage(pageRequestBean.getPage())).request(new OnHttpListener<HttpData<HomeMessageApi.DataBean>>() {
            @Override
            public void onSucceed(HttpData<HomeMessageApi.DataBean> data) {
                // A null payload shows the empty state and leaves the adapter untouched; no
                // page-one extras are applied.
                if(data.getData() == null) showStatusEmpty();
                else {
                    showStatusComplete();
                    dataList = new ArrayList<>();
                    // Extras are applied only for page one, so loading later pages doesn't touch
                    // the red dot or settings icon, nor repeat the support entry. For example,
                    // unreadNum 3 stores readMessage false and unreadNum 0 stores true, before
                    // MainActivity rechecks its dot.
                    if(pageRequestBean.getPage() == 1){
                        int unReadMsg = data.getData().getUnreadNum();
                        if(unReadMsg > 0){
                            SPUtils.getInstance("main_tab").put("readMessage", false);
                        }else {
                            SPUtils.getInstance("main_tab").put("readMessage", true);
                        }
                        ((MainActivity)getAttachActivity()).checkRedDot();
                        ivSetting.setVisibility(data.getData().getIsMessageSet() == 1 ? View.VISIBLE : View.GONE);
                        if(data.getData().getKefu() != null){
                            // Item type 1 marks the support entry for the adapter, and adding it
                            // before the list rows keeps it at the top.
                            data.getData().getKefu().setItemType(1);
                            dataList.add(data.getData().getKefu());
                        }
                    }
                    if(data.getData().getList() != null && data.getData().getList().size() > 0){
                        dataList.addAll(data.getData().getList());
                    }
                    // The page number passed on is the one from the response, not the requested
                    // one.
                    showDataSuccess(dataList,data.getData().getPage());
                }
            }
            @Override
            public void onFail(Exception e) {
                // Retry restarts from page one behind the loading state, whatever page had failed.
                showStatusErrorLayout(new StatusLayout.OnRetryListener() {
                    @Override
                    public void onRetry(StatusLayout statusLayout) {
                        showStatusLoading();
                        pageRequestBean.setPage(1);
                        loadData();    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivKeFu:
                // The support page and the settings page below are both opened in the in-app HTML
                // container through the router.
                Router.start(getAttachActivity(),"talveria://open/htmlcontainer?url=/message/support?nav=1");
                break;
            case R.id.ivSetting:
                Router.start(getActivity(),"talveria://open/htmlcontainer?url=message/set?nav=1");
                break;
            case R.id.tvClearRead:
                readAllMessage();
                break;
        }
    }

    /**
     * On success the uid is cleared, so later resumes don't repeat the request. The list is
     * reloaded from page one and the red dot rechecked, so both show the new unread counts.
     */
    private void readMessage(){
        EasyHttp.post(this).api(new UpdateUnreadApi().setUid(goUid)).request(new OnHttpListener<HttpData>() {
            @Override
            public void onSucceed(HttpData data) {
                goUid = "";
                pageRequestBean.setPage(1);
                loadData();
                ((MainActivity)getAttachActivity()).checkRedDot();
            }
            @Override
            public void onFail(Exception e) {}
        });
    }

    private void readAllMessage(){
        EasyHttp.post(this).api(new UpdateUnreadAllApi()).request(new OnHttpListener<HttpData>() {
            @Override
            public void onSucceed(HttpData data) {
                // autoRefresh goes through the refresh callback set in initView, so the list is
                // reloaded by loadData and the red dot is cleared at once.
                refreshLayout.autoRefresh();
                ((MainActivity)getAttachActivity()).clearRedDot();
            }
            @Override
            public void onFail(Exception e) {}
        });
    }

    /**
     * Shows a progress dialog during the request. The row is removed locally only after the server
     * reports success, and a failure just hides the dialog.
     */
    private void deleteMessage(int position,String uid){
        showProgressLoading();
        EasyHttp.post(this).api(new DeleteMessageApi().setUid(uid)).request(new OnHttpListener<HttpData>() {
            @Override
            public void onSucceed(HttpData data) {
                hideProgressLoading();
                messageAdapter.remove(position);
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Exception e) {
                hideProgressLoading();

            }
        });
    }

    /**
     * Any "normal message" broadcast received while resumed reloads the list from page one.
     */
    class MessageNormalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            pageRequestBean.setPage(1);
            loadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads from page one each time the fragment is shown again; hiding it does nothing.
        if(!hidden){
            Timber.v("FindFragment_visi");
            pageRequestBean.setPage(1);
            loadData();
        }
    }
}
