/*
 * Brand picker screen. It loads the brand list from HotBrandApi, shows it in a RecyclerView and
 * drives a side index bar built from each brand's label. initData fills mDataList, the ordered
 * label list for the bar and the map from each label to its first list position in one pass.
 * Touching a letter on the bar scrolls the list to that label's first brand. Scrolling the list
 * moves the bar's highlight to the label of the first visible item, so the two stay in step. The
 * response handler relies on the adapter and bar created in initView.
 */
package com.talveria.app.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.http.api.HotBrandApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.ui.adapter.SelectBrandAdapter;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.widget.MySlideBar;
import com.talveria.librarys.base.action.HandlerAction;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectBrandListActivity extends AppActivity {
    SelectBrandAdapter homeBrandAdapter;//汽车品牌列表
    private RecyclerView recyclerView;
    private MySlideBar mSlideBar;
    List<HotBrandApi.Pbrand> mDataList = new ArrayList<>();//汽车品牌列表
    /* 标签到列表位置的映射 */
    private final Map<String, Integer> mLabelTitleMap = new HashMap<>(300);
    /* 侧滑索引条的标签集合 */
    private final List<String> mCarLabelList = new ArrayList<>();

    @Override
    protected void initView() {
        showTitle(getString(R.string.select_pb_name));
        showBackButton();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        homeBrandAdapter = new SelectBrandAdapter(this);
        recyclerView.setAdapter(homeBrandAdapter);
        // The bar is looked up and its touch listener set here, before any data arrives, because
        // onSucceed fills it directly.
        initSlideBar();
        //索引变化监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // On every scroll, the first visible item decides the highlight. Only items of
                // type 0 update the bar, and a label missing from mCarLabelList gives indexOf a
                // result of -1.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int currentPosition = layoutManager.findFirstVisibleItemPosition();
                HotBrandApi.Pbrand dataBean = homeBrandAdapter.getItem(currentPosition);
                if (dataBean != null && dataBean.getItemType() == 0) {
                    mSlideBar.setChoose(mCarLabelList.indexOf(dataBean.getT()));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_brand;
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        EasyHttp.post(this)
                .api(new HotBrandApi())
                .request(new OnHttpListener<HttpData<List<HotBrandApi.Pbrand>>>() {
                    @Override
                    public void onSucceed(final HttpData<List<HotBrandApi.Pbrand>> responseData) {
                        hideLoadingDialog();
                        // All three collections are rebuilt from scratch on each response, so no
                        // labels or positions from an earlier load remain.
                        mCarLabelList.clear();
                        mDataList.clear();
                        mLabelTitleMap.clear();
                        // Each label is added once, at its first item, so the bar lists it once
                        // and jumps to the start of its group. For labels A, A, B, the list is
                        // [A, B] and the map is A→0, B→2.
                        for (int k = 0; k < responseData.getData().size(); k++) {
                            String label = responseData.getData().get(k).getT();
                            if (!mLabelTitleMap.containsKey(label)) {
                                mCarLabelList.add(label);
                                mLabelTitleMap.put(label, mDataList.size());
                            }
                            mDataList.add(responseData.getData().get(k));
                        }
                        if (homeBrandAdapter != null && mDataList != null) {
                            homeBrandAdapter.setNewData(mDataList);
                            homeBrandAdapter.notifyDataSetChanged();
                            // The bar receives the labels in first-seen order, starts with the
                            // first one highlighted and is made visible only once its labels are
                            // set.
                            mSlideBar.setLetterList(mCarLabelList);
                            mSlideBar.setChoose(0);
                            mSlideBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure only the dialog closes; the list and the bar keep whatever
                        // they had.
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * 初始化侧滑索引条
     */
    private void initSlideBar() {
        mSlideBar = findViewById(R.id.sb_brand_slide_bar);
        mSlideBar.setOnTouchLetterChangeListenner(new MySlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(final boolean isTouched, final String letter) {
                // While a letter is touched, the list jumps to that label's first brand, taken
                // from mLabelTitleMap. scrollToPositionWithOffset with offset 0 puts that row at
                // the top, where scrollToPosition alone only brings it into view.
                if (isTouched) {
                    Integer position = mLabelTitleMap.get(letter);
                    recyclerView.scrollToPosition(position);
                    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(position, 0);
                } else {
                    HandlerAction.HANDLER.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 100);
                }
            }
        });
    }
}
