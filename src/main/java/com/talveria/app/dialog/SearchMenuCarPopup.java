/*
 * Shows a drop-down panel under a DropdownMenu, with the same layout and sizing as the brand
 * panel. Here SearchCarAdapter shows the first CarBean's L groups, each holding nested LDTO items.
 * Tapping an item clears the selection across every group, selects that item, closes the panel and
 * forwards the item to the caller's SearchCarAdapter.ItemLinstener. The menu's checked state
 * follows show and dismiss.
 */
package com.talveria.app.dialog;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.dialog.adapter.SearchCarAdapter;
import com.talveria.app.http.api.car.InfoCarListApi;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.util.DpUtils;
import com.talveria.app.widget.view.DropdownMenu;
import com.luck.picture.lib.utils.DensityUtil;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;
import java.util.List;

public class SearchMenuCarPopup extends PartShadowPopupView {

    private AppActivity activity;

    private DropdownMenu menButtom;

    private List<InfoCarListApi.DataBean.CarBean> carList = new ArrayList<>();

    private SearchCarAdapter carAdapter;
    private RecyclerView recycler1;
    /**
     * Must be non-null, because the item callback calls it without a check.
     */
    private SearchCarAdapter.ItemLinstener linstener;

    public interface OnItemClick{
        void onshowError();
    }

    public SearchMenuCarPopup(AppActivity activity, DropdownMenu menButtom, List<InfoCarListApi.DataBean.CarBean> carList, SearchCarAdapter.ItemLinstener linstener) {
        super(activity);
        this.carList = carList;
        this.activity = activity;
        this.menButtom = menButtom;
        this.linstener = linstener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_search_brand; // 返回自定义弹窗的布局
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();

        recycler1 = findViewById(R.id.recycler1);
        LinearLayout roomView = findViewById(R.id.roomView);
        int screenHeight = DensityUtil.getScreenHeight(getContext());
        int y = DpUtils.dp2px(getContext(), 280);
        // Same height rule as the brand panel: screen height minus 280dp.
        roomView.getLayoutParams().height = screenHeight - y;


        recycler1.setLayoutManager(new LinearLayoutManager(getContext()));

        AppConfig.getLanguageNet().equals("cn");
        carAdapter = new SearchCarAdapter(new SearchCarAdapter.ItemLinstener() {
            @Override
            public void onItemClick(InfoCarListApi.DataBean.CarBean.LDTOX.LDTO ldto) {
                // The nested loop clears select on every LDTO in every group, so only one item
                // stays selected across groups. A tap can only happen once the adapter has data,
                // which the size check below guarantees, so carList.get(0) is safe to reach here.
                for (int i = 0; i < carList.get(0).getL().size(); i++) {
                    for (int j = 0; j < carList.get(0).getL().get(i).getL().size(); j++) {
                        carList.get(0).getL().get(i).getL().get(j).setSelect(false);
                    }
                }
                ldto.setSelect(true);
                // The panel is dismissed before the caller is notified of the chosen item.
                dismiss();
                linstener.onItemClick( ldto);
            }
        });
        recycler1.setAdapter(carAdapter);
        // An empty carList leaves the adapter with no data, so the panel opens empty instead of
        // failing.
        if (carList.size() > 0) {
            carAdapter.setNewData(carList.get(0).getL());
        }


    }


    @Override
    protected void onShow() {
        super.onShow();
        // A null menu is allowed. When present, it is checked while the panel is showing.
        if (menButtom != null) {
            menButtom.setChecked(true);
        }

    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Unchecks the menu once the panel closes, which includes the dismiss after an item is
        // chosen.
        if (menButtom != null) {
            menButtom.setChecked(false);
        }

    }

    @Override
    protected void doAttach() {
        super.doAttach();
        this.onNavigationBarChange(false);
    }

}
