/*
 * A two-pane dropdown for picking a car series: the left list holds the groups of the first
 * CarBean, and the right list shows the entries of the highlighted group with their nested items.
 * Tapping a left group whose T2 is empty clears every right-side selection, reports an empty mid
 * and title, and dismisses. Any other left group loads its entries into the right pane. Tapping a
 * nested right item marks only that item selected, reports its mid with either the group title or
 * its own name, and dismisses. initLeftAndRight restores the starting group and selection from
 * flags already set on the data.
 */
package com.talveria.app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.dialog.adapter.SearchSeriesLeftAdapter;
import com.talveria.app.dialog.adapter.SearchSeriesRightAdapter;
import com.talveria.app.http.api.car.InfoCarListApi;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.util.DpUtils;
import com.talveria.app.widget.view.DropdownMenu;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.luck.picture.lib.utils.DensityUtil;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;
import java.util.List;

public class SearchMenuSeriesPopup extends PartShadowPopupView {

    private AppActivity activity;
    private DropdownMenu menButtom;
    private List<InfoCarListApi.DataBean.CarBean> dataList = new ArrayList<>();
    private RecyclerView recycler1, recycler2;
    private List<InfoCarListApi.DataBean.CarBean.LDTOX> leftList = new ArrayList<>();
    private List<InfoCarListApi.DataBean.CarBean.LDTOX.LDTO> rightList = new ArrayList<>();
    private SearchSeriesLeftAdapter leftAdapter;
    private SearchSeriesRightAdapter rightAdapter;
    private ItemLinstener linstener;
    /**
     * Current pick reported to the listener; both are "" until a selection is restored or made.
     */
    private String selectMid = "";
    private String selectTitle = "";
    /**
     * Index in leftList of the group whose entries the right pane shows; an item whose all value
     * is 1 takes that group's title.
     */
    private int defRightIndex = 0;

    public SearchMenuSeriesPopup(AppActivity activity, DropdownMenu menButtom, List<InfoCarListApi.DataBean.CarBean> dataList, ItemLinstener linstener) {
        super(activity);
        this.activity = activity;
        this.menButtom = menButtom;
        this.linstener = linstener;
        this.dataList = dataList;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        LinearLayout roomView = findViewById(R.id.roomView);
        ViewGroup.LayoutParams layoutParams = roomView.getLayoutParams();
        // Same height rule as the color panel: the screen height minus 280dp.
        layoutParams.height = DensityUtil.getScreenHeight(getContext()) - DpUtils.dp2px(getContext(), 280);

        recycler1 = findViewById(R.id.recycler1);
        recycler2 = findViewById(R.id.recycler2);
        recycler1.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler2.setLayoutManager(new LinearLayoutManager(getContext()));

        leftAdapter = new SearchSeriesLeftAdapter();
        rightAdapter = new SearchSeriesRightAdapter();
        recycler1.setAdapter(leftAdapter);
        recycler2.setAdapter(rightAdapter);

        leftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only one left group stays highlighted; defRightIndex follows the tapped
                // position.
                for (int i = 0; i < leftList.size(); i++) {
                    leftList.get(i).setSelect(false);
                }
                defRightIndex = position;
                leftList.get(position).setSelect(true);
                leftAdapter.notifyDataSetChanged();

                // An empty T2 makes the group act as a reset, clearing every selection and
                // reporting empty values at once.
                if (TextUtils.isEmpty(leftAdapter.getItem(position).getT2())) {
                    clearAllRight();
                    selectMid = "";
                    selectTitle = "";
                    if (linstener != null) linstener.onItemClick(selectMid, selectTitle);
                    dismiss();
                } else {
                    rightList = leftAdapter.getItem(position).getL();
                    // Nested items whose all value is 1 get item type 1, the marker the right
                    // adapter receives for them; entries with a null nested list are skipped.
                    for (int j = 0; j < rightList.size(); j++) {
                        if (rightList.get(j).getL() != null) {
                            for (int x = 0; x < rightList.get(j).getL().size(); x++) {
                                if (rightList.get(j).getL().get(x).getAll() == 1)
                                    rightList.get(j).getL().get(x).setItemType(1);
                            }
                        }
                    }
                    // The title becomes the group title while selectMid keeps its previous value
                    // until a right item is tapped.
                    selectTitle = leftAdapter.getItem(position).getT();
                    rightAdapter.setNewData(rightList);
                }
            }
        });
        rightAdapter.setLinstener(new SearchSeriesRightAdapter.OnItemClickLinstener() {
            @Override
            public void onItemClick(InfoCarListApi.DataBean.CarBean.LDTOX.LDTO model) {
                // clearAllRight walks every group, so only one nested item in the whole panel
                // remains selected.
                clearAllRight();
                model.setSelect(true);
                // For example, picking the all item under a group titled "Series A" reports that
                // item's mid with the title "Series A", while any other item reports its own name.
                if (model.getAll() == 1) {
                    selectTitle = leftList.get(defRightIndex).getT();
                    selectMid = model.getMid();
                } else {
                    selectMid = model.getMid();
                    selectTitle = model.getName();
                }
                rightAdapter.notifyDataSetChanged();
                if (linstener != null) linstener.onItemClick(selectMid, selectTitle);
                dismiss();
            }
        });
        // Must run before the setNewData calls, since it fills leftList and replaces rightList
        // with the default group's entries.
        initLeftAndRight();
        leftAdapter.setNewData(leftList);
        rightAdapter.setNewData(rightList);
    }

    /**
     * Walks each group, then its entries, then the nested items, and clears their flags; entries
     * or nested lists that are null are skipped, but each group's own entry list must be non-null.
     */
    public void clearAllRight() {
        for (int i = 0; i < leftList.size(); i++) {
            InfoCarListApi.DataBean.CarBean.LDTOX group = leftList.get(i);
            for (int j = 0; j < group.getL().size(); j++) {
                InfoCarListApi.DataBean.CarBean.LDTOX.LDTO model = group.getL().get(j);
                if (model != null && model.getL() != null) {
                    for (int k = 0; k < model.getL().size(); k++) {
                        model.getL().get(k).setSelect(false);
                    }
                }
            }
        }
    }

    /**
     * Reads only dataList.get(0), so dataList and that bean's group list must be non-empty. The
     * last group flagged as selected becomes the default, or index 0 if none is flagged. A flagged
     * nested item overrides the title and sets selectMid. Groups are appended to leftList, so a
     * second call would add them again.
     */
    public void initLeftAndRight() {
        for (int i = 0; i < dataList.get(0).getL().size(); i++) {
            if (dataList.get(0).getL().get(i).isSelect()) defRightIndex = i;
            leftList.add(dataList.get(0).getL().get(i));
        }
        rightList = leftList.get(defRightIndex).getL();
        selectTitle = leftList.get(defRightIndex).getT();
        for (int i = 0; i < rightList.size(); i++) {
            if (rightList.get(i).getL() == null) continue;
            for (int j = 0; j < rightList.get(i).getL().size(); j++) {
                if (rightList.get(i).getL().get(j).getAll() == 1)
                    rightList.get(i).getL().get(j).setItemType(1);
                if (rightList.get(i).getL().get(j).isSelect()) {
                    selectTitle = rightList.get(i).getL().get(j).getName();
                    selectMid = rightList.get(i).getL().get(j).getMid();
                }
            }
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        if (menButtom != null) menButtom.setChecked(true);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (menButtom != null) menButtom.setChecked(false);
    }

    @Override
    protected void doAttach() {
        super.doAttach();
        onNavigationBarChange(false);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_search_series;
    }

    /**
     * mid is "" and selectTitle is "" when a left group with an empty T2 resets the choice.
     */
    public interface ItemLinstener {
        void onItemClick(String mid, String selectTitle);
    }
}
