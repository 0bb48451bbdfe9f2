/*
 * Shows a drop-down panel under a DropdownMenu that lists the brands from the first CarBean's L
 * list. Tapping a brand makes it the only selected row, sends its mid and name to ItemLinstener,
 * and closes the panel. onShow and onDismiss keep the menu's checked state matched to whether the
 * panel is open.
 */
package com.talveria.app.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.dialog.adapter.SearchBrandAdapter;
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

public class SearchMenuBrandPopup extends PartShadowPopupView {

    private AppActivity activity;

    private DropdownMenu menButtom;

    private List<InfoCarListApi.DataBean.CarBean> carList = new ArrayList<>();

    private SearchBrandAdapter brandAdapter;
    private RecyclerView recycler1;
    private ItemLinstener linstener;

    public SearchMenuBrandPopup(AppActivity activity, DropdownMenu menButtom, List<InfoCarListApi.DataBean.CarBean> carList, ItemLinstener linstener) {
        super(activity);
        this.activity = activity;
        this.menButtom = menButtom;
        // carList needs at least one entry, because initPopupContent reads carList.get(0) without
        // a size check.
        this.carList = carList;
        this.linstener = linstener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_search_brand; // 返回自定义弹窗的布局
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        LinearLayout roomView = findViewById(R.id.roomView);
        int screenHeight = DensityUtil.getScreenHeight(getContext());
        int y = DpUtils.dp2px(getContext(), 280);
        // The panel height is the screen height minus 280dp. For example, a 2340px screen at
        // density 3 gives 2340 - 840 = 1500px.
        roomView.getLayoutParams().height = screenHeight - y;

        recycler1 = findViewById(R.id.recycler1);
        recycler1.setLayoutManager(new LinearLayoutManager(getContext()));

        // Only the first CarBean's L sublist is shown. Any further CarBeans are not displayed.
        brandAdapter = new SearchBrandAdapter(R.layout.xpopup_item_search_brand,carList.get(0).getL());
        recycler1.setAdapter(brandAdapter);
        brandAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing every row before marking the tapped one keeps exactly one brand
                // selected. notifyDataSetChanged then redraws all rows.
                for (int i = 0; i < brandAdapter.getData().size(); i++) {
                    brandAdapter.getItem(i).setSelect(false);
                }
                brandAdapter.getItem(position).setSelect(true);
                brandAdapter.notifyDataSetChanged();
                // The listener is optional, and the panel closes either way.
                if (linstener != null) {
                    linstener.onSelect(brandAdapter.getItem(position).getMid(), brandAdapter.getItem(position).getName());
                }
                dismiss();
            }
        });

    }


    @Override
    protected void onShow() {
        super.onShow();
        // A null menu is allowed. When present, it shows as checked while the panel is open and
        // unchecked after dismiss.
        if (menButtom != null) {
            menButtom.setChecked(true);
        }

    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (menButtom != null) {
            menButtom.setChecked(false);
        }

    }

    @Override
    protected void doAttach() {
        super.doAttach();
        this.onNavigationBarChange(false);
    }

    /**
     * Receives the chosen brand's mid and name.
     */
    public interface ItemLinstener{
        void onSelect(String mid,String name);
    }

}
