/*
 * Wires a quick adapter's load-more module and a pull-to-refresh layout into one paging flow. A
 * refresh resets the shared page state to 1, the implementer runs the request, then reports back
 * through showDataSuccess or showLoadError. Those finish the refresh, re-enable load-more, and
 * either replace or append rows and move the page forward. initRefreshAndLoadMore must run first
 * so the refresh and load-more events reach the given listener.
 */
package com.talveria.app.ui.base.action;

import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.widget.layout.DefaultLoadMoreView;
import com.talveria.app.widget.layout.MRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Objects;

import timber.log.Timber;

/**
 * 下拉刷新动作
 *
 */
public interface LoadMoreAction<T> {

    String TAG=LoadMoreAction.class.getSimpleName();

    interface RefreshAndLoadLinstener{//下拉刷新和加载更多回调
         void onRefresh();
         void onLoadMore();
    }

    /**
     * As an interface field this is implicitly static and final, so one load-more view instance is
     * shared by every implementer.
     */
    DefaultLoadMoreView mDefaultLoadMoreView = new DefaultLoadMoreView();

    BaseQuickAdapter<T, BaseViewHolder> getAdapter();

    PageBean getPageBean();

    MRefreshLayout getPullRefreshLayout();

    RecyclerView getRecyclerView();

    default void initRefreshAndLoadMore(RefreshAndLoadLinstener onRefreshAndLoadLinstener){
        if(getAdapter()!=null) {
            getAdapter().getLoadMoreModule().setLoadMoreView(mDefaultLoadMoreView);
            // Lets load-more trigger even when the first page does not fill the screen.
            getAdapter().getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
            getAdapter().getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    onRefreshAndLoadLinstener.onLoadMore();
                }
            });
        }

        if(getPullRefreshLayout()!=null) {
            getPullRefreshLayout().setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    getPageBean().setPage(1);
                    if(getAdapter()!=null) {
                        // Load-more stays off while page 1 reloads and is switched back on by
                        // showDataSuccess or showLoadError.
                        getAdapter().getLoadMoreModule().setEnableLoadMore(false);
                    }
                    onRefreshAndLoadLinstener.onRefresh();
                }
            });
        }
    }

    default int getErrorEmptyView(){
        return R.layout.base_empty_view;
    }


     /**
      * getPageBean() holds the paging state for requests; pageBean carries the paging info of the
      * response. With a null pageBean, the refresh ends and load-more is turned back on, and only
      * a first page with non-null data is applied.
      */
     default void showDataSuccess(List<T> data,PageBean pageBean){
         if(pageBean==null) {
             if(getPullRefreshLayout()!=null){
                 getPullRefreshLayout().finishRefresh();
             }
             Objects.requireNonNull(getAdapter().getLoadMoreModule()).setEnableLoadMore(true);
             if (getPageBean().getPage() == 1) {
                 if (data != null) {
                     getAdapter().setNewData(data);
                     getAdapter().notifyDataSetChanged();
                     Objects.requireNonNull(getAdapter().getLoadMoreModule()).loadMoreEnd();
                 }
             }

             return;
         }

         // A next page of zero or less marks the last page.
         boolean isLastPage=pageBean.getNextPage()>0?false:true;
         if(getAdapter()==null){
             return;
         }
         if(getPullRefreshLayout()!=null){
             getPullRefreshLayout().finishRefresh();
         }
         if(getAdapter()!=null){
             Objects.requireNonNull(getAdapter().getLoadMoreModule()).setEnableLoadMore(true);
         }
         if (getPageBean().getPage()==1){//第一页的情况
             if(getPullRefreshLayout()!=null) {
                 getPullRefreshLayout().finishRefresh();
             }
             // An empty first page shows the error empty view only when the adapter has no header
             // or footer; with either present, the empty list is applied so they stay visible.
             if((data==null||data.size()==0)&&getAdapter().getHeaderLayoutCount()==0&&getAdapter().getFooterLayoutCount()==0){
                 Timber.v(TAG+"容错页");
                 onLoadError();
                 return;
             }
             getAdapter().setNewData(data);
             getAdapter().notifyDataSetChanged();
             // Paging continues only when the page came back full and the response names a next
             // page. With page size 10, 10 rows and nextPage 2, the page state becomes 2; with 7
             // rows, or with nextPage 0, loading ends.
             if (data!=null&&data.size()!=0&&data.size()>=getPageBean().getPageSize()&&!isLastPage) {
                 Timber.v("加载更多_" + pageBean.getNextPage());
                 Objects.requireNonNull(getAdapter().getLoadMoreModule()).loadMoreComplete();
                 getPageBean().setPage(pageBean.getNextPage());
             }else{
                 Timber.v("加载完毕啦_" + pageBean.getNextPage());
                 Objects.requireNonNull(getAdapter().getLoadMoreModule()).loadMoreEnd();
             }
         }else{//加载后续页面的情况
             // An empty later page ends loading without touching the rows or the page state.
             if(data==null||data.size()==0){
                 Objects.requireNonNull(getAdapter().getLoadMoreModule()).loadMoreEnd();
                 return;
             }
             getAdapter().addData(data);
             if(isLastPage){
                 Timber.v("加载完毕啦_" + pageBean.getNextPage());
                 Objects.requireNonNull(getAdapter().getLoadMoreModule()).loadMoreEnd();
             }else {
                 Timber.v("加载更多_" + pageBean.getNextPage());
                 Objects.requireNonNull(getAdapter().getLoadMoreModule()).loadMoreComplete();
                 getPageBean().setPage(pageBean.getNextPage());
             }
         }
     }

    default void showLoadError(){
        if(getPullRefreshLayout()!=null) {
            getPullRefreshLayout().finishRefresh();
        }
        Objects.requireNonNull(getAdapter().getLoadMoreModule()).setEnableLoadMore(true);
        // The page state is not advanced on failure, so a retry asks for the same page. A
        // first-page failure shows the error empty view, and a later one marks the load-more row
        // failed.
        if (getPageBean().getPage()==1){//第一页的情况
            if(getPullRefreshLayout()!=null) {
                getPullRefreshLayout().finishRefresh();
            }
            onLoadError();
        }else{//加载后续页面的情况
            getAdapter().getLoadMoreModule().loadMoreFail();
        }
    }

    /**
     * Clears the rows before setting the empty view from getErrorEmptyView, which implementers may
     * override to use another layout.
     */
    default void onLoadError(){
            if (getAdapter() != null) {
                getAdapter().setNewData(null);
                getAdapter().setEmptyView(getErrorEmptyView());
            }
        }

}
