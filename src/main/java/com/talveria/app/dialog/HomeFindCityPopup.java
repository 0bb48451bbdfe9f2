/*
 * Drop-down list of areas shown under a DropdownMenu, built from the menuList and countryId given
 * to the constructor. Picking a row does four things in order: it marks that area's key as
 * selected in the adapter, writes the area's label onto the menu button, reports label and row
 * position to the optional OnItemClick listener, then dismisses. onShow and onDismiss keep the
 * button's checked state in step with the popup being open.
 */
package com.talveria.app.dialog;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.dialog.adapter.HomeFindCityAdapter;
import com.talveria.app.http.api.main.FindCarIndexApi;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.widget.view.DropdownMenu;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.List;

public class HomeFindCityPopup extends PartShadowPopupView {

    private RecyclerView recycler1;
    private HomeFindCityAdapter cityAdapter;
    private AppActivity activity;
    private OnItemClick onItemClick;
    private DropdownMenu menuButton;
    private String countryId;
    private List<FindCarIndexApi.DataBean.AreaBean> menuList;

    /**
     * May be set before or after showing, since the click handler reads it at click time and skips
     * it when null.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public HomeFindCityPopup(AppActivity context, DropdownMenu menuButton, List<FindCarIndexApi.DataBean.AreaBean> menuList, String countryId) {
        super(context);
        this.activity = context;
        this.menuList = menuList;
        this.menuButton = menuButton;
        this.countryId = countryId;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        recycler1 = findViewById(R.id.recycler1);
        recycler1.setLayoutManager(new LinearLayoutManager(getContext()));
        cityAdapter = new HomeFindCityAdapter(R.layout.xpopup_item_homefind_city, menuList, countryId);
        recycler1.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // setSelectPosition receives the area key from getK rather than the row index, so
                // the adapter's selection is kept by key. The label from getV goes to both the
                // button and the listener.
                cityAdapter.setSelectPosition(cityAdapter.getItem(position).getK());
                menuButton.setText(cityAdapter.getItem(position).getV());
                if (onItemClick != null) {
                    onItemClick.onSelect(cityAdapter.getItem(position).getV(), position);
                }
                dismiss();
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // menuButton may be null; this hook and onDismiss then do nothing beyond the base class.
        if (menuButton != null) {
            menuButton.setChecked(true);
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (menuButton != null) {
            menuButton.setChecked(false);
        }
    }

    @Override
    protected void doAttach() {
        super.doAttach();
        onNavigationBarChange(false);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_search_brand;
    }


    public interface OnItemClick {
        void onSelect(String label, int position);
    }
}
