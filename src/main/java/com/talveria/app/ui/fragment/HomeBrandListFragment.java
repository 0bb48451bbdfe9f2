/*
 * Shows a vertical list of brand entries beside a side bar of labels and keeps the two in step.
 * refreshList copies the entries into the adapter and gives every entry's label to the bar. It
 * also records the first list position of each label. Touching a label on the bar looks up that
 * position and scrolls the list there. Scrolling the list moves the bar's selection to the label
 * of the top visible entry. initView must run before refreshList, because refreshList uses the
 * adapter and bar that initView creates.
 */
package com.talveria.app.ui.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.http.api.main.HomeIndexApi;
import com.talveria.app.ui.adapter.main.HomeBrandAdapter;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.ui.base.AppFragment;
import com.talveria.app.widget.MySlideBar;
import com.talveria.app.widget.layout.StatusLayout;
import com.talveria.librarys.base.action.HandlerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeBrandListFragment extends AppFragment<AppActivity> {

    private RecyclerView recyclerView;
    HomeBrandAdapter homeBrandAdapter;
    private MySlideBar mSlideBar;
    /**
     * The adapter's backing list; refreshList clears and refills it in place.
     */
    List<HomeIndexApi.DataBean.Pbrand> mDataList = new ArrayList<>();
    /**
     * Maps each label to the list position of its first entry. refreshList fills it, and touching
     * a bar label reads it.
     */
    private final Map<String, Integer> mLabelTitleMap = new HashMap<>(300);
    /**
     * Holds one label per entry, in list order, with duplicates kept. It serves both as the bar's
     * letter list and as the lookup source for the scroll listener.
     */
    private final List<String> mCarLabelList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_brand;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return null;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        homeBrandAdapter = new HomeBrandAdapter(getAttachActivity());
        recyclerView.setAdapter(homeBrandAdapter);

        // initSlideBar assigns mSlideBar, which the scroll listener added below dereferences on
        // every scroll.
        initSlideBar();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                HomeIndexApi.DataBean.Pbrand  model = homeBrandAdapter.getItem(firstVisibleItemPosition);
                // only items of type 0 move the slide bar selection
                if (model == null || model.getItemType() != 0) {
                    return;
                }
                // indexOf returns the first occurrence, so the bar index matches the position
                // stored in mLabelTitleMap. With labels [A, A, B] and the second A at the top, the
                // bar selects index 0.
                mSlideBar.setChoose(mCarLabelList.indexOf(model.getT()));
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {


            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Rebuilds the label list, the data list and the label map in a single pass over list, so all
     * three share the same order.
     */
    public void refreshList(List<HomeIndexApi.DataBean.Pbrand> list){
        mCarLabelList.clear();
        mDataList.clear();
        mLabelTitleMap.clear();

        for (int i = 0; i < list.size(); i++){
            String title = list.get(i).getT();
            mCarLabelList.add(title);
            mDataList.add(list.get(i));
            // Each label maps to its first item. Labels [A, A, B] give A→0 and B→2.
            if (!mLabelTitleMap.containsKey(title)) {
                mLabelTitleMap.put(title, mDataList.size() - 1);
            }
        }
        homeBrandAdapter.setNewData(mDataList);
        homeBrandAdapter.notifyDataSetChanged();
        mSlideBar.setLetterList(mCarLabelList);
        // Each refresh resets the bar selection to the first label.
        mSlideBar.setChoose(0);
        mSlideBar.setVisibility(View.VISIBLE);
    }

    private void initSlideBar() {
        mSlideBar = findViewById(R.id.sb_brand_slide_bar);
        mSlideBar.setOnTouchLetterChangeListenner(new MySlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(boolean isTouched, String s) {
                if (isTouched) {
                    ((HomeFragment) getParentFragment()).setExpanded(false);
                    Integer idx = mLabelTitleMap.get(s);
                    // scrollToPosition alone only brings the entry into view. The call below uses
                    // offset 0 to pin it to the top edge, where the scroll listener then reads its
                    // label.
                    recyclerView.scrollToPosition(idx);
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    mLayoutManager.scrollToPositionWithOffset(idx, 0);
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
