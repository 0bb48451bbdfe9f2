/*
 * A dropdown panel that lets the user pick one exterior and one interior color from two
 * four-column grids of color chips, built from the first and second ColorBean groups passed in.
 * Each chip tap or the clear button updates the req* fields and the select flags on the chip
 * lists, then queryCount posts the current filters and writes the returned per-chip counts and the
 * total back into the grids and the commit button. Commit dismisses the panel and hands the chosen
 * values and display texts to the listener. The DropdownMenu tab, if given, is checked while the
 * panel is shown.
 */
package com.talveria.app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.dialog.adapter.SearchColorAdapter;
import com.talveria.app.http.api.car.InfoCarCountApi;
import com.talveria.app.http.api.car.InfoCarListApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.util.DpUtils;
import com.talveria.app.widget.RadiusRelativeLayout;
import com.talveria.app.widget.view.DropdownMenu;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeButton;
import com.luck.picture.lib.utils.DensityUtil;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;
import java.util.List;

public class SearchMenuColorPopup extends PartShadowPopupView {

    /**
     * 请求参数
     */
    private String reqPsId = "";
    private String reqMId = "";
    /**
     * V value of the chosen exterior chip, or "" when none is chosen; reqColorText holds the same
     * chip's K text.
     */
    private String reqColor = "";
    /**
     * Interior counterparts of reqColor and reqColorText, filled from the second color group.
     */
    private String reqInColor = "";
    private String reqColorText = "";
    private String reqInColorText = "";

    private AppActivity activity;
    private DropdownMenu menButtom;
    private TextView tvTitle1, tvTitle2;
    private RecyclerView recycler1, recycler2;
    private ShapeButton btnClear, btnCommit;
    /**
     * Chip lists taken from the color groups via getL(); selection flags and counts are set
     * directly on their beans.
     */
    private List<InfoCarListApi.DataBean.ColorBean.LBean> colorList, inColorList;

    // 外观 内饰
    private SearchColorAdapter colorAdapter;
    private SearchColorAdapter inColorAdapter;
    private SelectColorLinstener linstener;

    private List<InfoCarListApi.DataBean.ColorBean> datas;
    /**
     * Match total shown on the commit button before the first count query returns.
     */
    private int sumcount;
    private boolean isSearch;

    /**
     * colorBeans must be non-null because initData calls size() on it; ps is later sent as both
     * the keyword and the psid of the count request.
     */
    public SearchMenuColorPopup(AppActivity activity, boolean isSearch, DropdownMenu menButtom, List<InfoCarListApi.DataBean.ColorBean> colorBeans, SelectColorLinstener linstener, String ps, String psmid, int sumcount) {
        super(activity);
        this.activity = activity;
        this.menButtom = menButtom;
        this.linstener = linstener;
        this.datas = colorBeans;
        this.reqPsId = ps;
        this.reqMId = psmid;
        this.sumcount = sumcount;
        this.isSearch = isSearch;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        RadiusRelativeLayout roomView = findViewById(R.id.roomView);
        ViewGroup.LayoutParams layoutParams = roomView.getLayoutParams();
        // Panel height is the screen height minus 280dp; if 280dp converts to 840px on a
        // 2400px-tall screen, the panel is 1560px tall.
        layoutParams.height = DensityUtil.getScreenHeight(getContext()) - DpUtils.dp2px(getContext(), 280);

        tvTitle1 = findViewById(R.id.tvTitle1);
        tvTitle2 = findViewById(R.id.tvTitle2);
        recycler1 = findViewById(R.id.recycler1);
        recycler2 = findViewById(R.id.recycler2);
        btnClear = findViewById(R.id.btnClear);
        btnCommit = findViewById(R.id.btnCommit);

        recycler1.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recycler2.setLayoutManager(new GridLayoutManager(getContext(), 4));

        // Must run after the views are found, since it sets the titles and adapters, and before
        // the clear button's listener can use the adapters.
        initData();

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties both selections and their flags, redraws both grids and
                // re-queries the counts with no color filter.
                reqColor = "";
                reqColorText = "";
                reqInColor = "";
                reqInColorText = "";
                clearSelect(colorList);
                clearSelect(inColorList);
                colorAdapter.notifyDataSetChanged();
                inColorAdapter.notifyDataSetChanged();
                queryCount();
            }
        });

        // Initial text uses sumcount; each successful queryCount replaces it with the server
        // total.
        btnCommit.setText(getResources().getString(R.string.car_popup_count, sumcount + ""));
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives empty strings for any group with no chip selected.
                dismiss();
                if (linstener != null)
                    linstener.onSelectColor(reqColor, reqColorText, reqInColor, reqInColorText);
            }
        });
    }

    /**
     * Group 0 feeds the exterior grid and group 1 the interior grid; chips already flagged as
     * selected restore the req fields, and if several are flagged the last one wins. With fewer
     * than two groups, an empty interior list and adapter are created so recycler2 and later
     * refresh calls still have an adapter.
     */
    public void initData() {
        if (datas.size() > 0) {
            tvTitle1.setVisibility(View.VISIBLE);
            tvTitle1.setText(datas.get(0).getT());
            colorList = datas.get(0).getL();
            colorAdapter = new SearchColorAdapter(colorList);
            for (int i = 0; i < colorList.size(); i++) {
                if (colorList.get(i).isSelect()) {
                    reqColor = colorList.get(i).getV();
                    reqColorText = colorList.get(i).getK();
                }
            }
        }
        if (datas.size() > 1) {
            tvTitle2.setVisibility(View.VISIBLE);
            tvTitle2.setText(datas.get(1).getT());
            inColorList = datas.get(1).getL();
            inColorAdapter = new SearchColorAdapter(inColorList);
            for (int i = 0; i < inColorList.size(); i++) {
                if (inColorList.get(i).isSelect()) {
                    reqInColor = inColorList.get(i).getV();
                    reqInColorText = inColorList.get(i).getK();
                }
            }
        } else {
            inColorList = new ArrayList<>();
            inColorAdapter = new SearchColorAdapter(inColorList);
        }
        recycler1.setAdapter(colorAdapter);
        recycler2.setAdapter(inColorAdapter);

        // Listeners are attached to both adapters unconditionally; with a single color group the
        // second adapter is empty.
        colorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the selected chip deselects it; tapping another clears the group first,
                // so at most one chip per group stays selected after a tap.
                if (colorList.get(position).isSelect()) {
                    colorList.get(position).setSelect(false);
                    reqColor = "";
                    reqColorText = "";
                } else {
                    clearSelect(colorList);
                    colorList.get(position).setSelect(true);
                    reqColor = colorList.get(position).getV();
                    reqColorText = colorList.get(position).getK();
                }
                colorAdapter.notifyDataSetChanged();
                queryCount();
            }
        });
        inColorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same toggle rule as the exterior grid, applied to the interior list and fields.
                if (inColorList.get(position).isSelect()) {
                    inColorList.get(position).setSelect(false);
                    reqInColor = "";
                    reqInColorText = "";
                } else {
                    clearSelect(inColorList);
                    inColorList.get(position).setSelect(true);
                    reqInColor = inColorList.get(position).getV();
                    reqInColorText = inColorList.get(position).getK();
                }
                inColorAdapter.notifyDataSetChanged();
                queryCount();
            }
        });
    }

    /**
     * 查询当前可以匹配的
     */
    public void queryCount() {
        // The loading dialog shown here is hidden in both the success and the failure callback.
        activity.showLoadingDialog();
        // reqPsId fills both the keyword and psid fields; the colors sent are the V values, ""
        // when nothing is chosen.
        EasyHttp.post(activity).api(new InfoCarCountApi()
                .setSearch(isSearch)
                .setKeyword(reqPsId)
                .setPsid(reqPsId)
                .setMid(reqMId)
                .setColor(reqColor)
                .setInColor(reqInColor))
                .request(new OnHttpListener<HttpData<InfoCarCountApi.DataBean>>() {
            @Override
            public void onSucceed(HttpData<InfoCarCountApi.DataBean> result) {
                activity.hideLoadingDialog();
                // Counts are matched by K text: for each chip, every entry of response group 0 is
                // scanned and an entry with an equal K copies its count. For example, a chip with
                // K "Red" and a response entry {K: "Red", count: 3} ends with count 3; chips with
                // no match keep their previous count.
                if (result.getData().getColor().size() > 0) {
                    for (int i = 0; i < colorList.size(); i++) {
                        for (int j = 0; j < result.getData().getColor().get(0).getL().size(); j++) {
                            if (colorList.get(i).getK().equals(result.getData().getColor().get(0).getL().get(j).getK()))
                                colorList.get(i).setCount(result.getData().getColor().get(0).getL().get(j).getCount());
                        }
                    }
                }
                // Response group 1 is matched against the interior chips in the same way.
                if (result.getData().getColor().size() > 1) {
                    for (int i = 0; i < inColorList.size(); i++) {
                        for (int j = 0; j < result.getData().getColor().get(1).getL().size(); j++) {
                            if (inColorList.get(i).getK().equals(result.getData().getColor().get(1).getL().get(j).getK()))
                                inColorList.get(i).setCount(result.getData().getColor().get(1).getL().get(j).getCount());
                        }
                    }
                }
                colorAdapter.notifyDataSetChanged();
                inColorAdapter.notifyDataSetChanged();
                // The button shows the page total from the response, the number of matches for the
                // current filters.
                btnCommit.setText(getContext().getString(R.string.car_popup_count, result.getData().getPage().getTotal() + ""));
            }

            @Override
            public void onFail(Exception e) {
                // On failure only the loading dialog is hidden; counts and button text keep their
                // last values.
                activity.hideLoadingDialog();
            }
        });
    }

    /**
     * 清空颜色选择
     */
    private void clearSelect(List<InfoCarListApi.DataBean.ColorBean.LBean> colors) {
        for (int j = 0; j < colors.size(); j++) {
            colors.get(j).setSelect(false);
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
        return R.layout.xpopup_search_color;
    }

    /**
     * color and inColor are the chips' V values, and colorText and inColorText their K texts.
     */
    public interface SelectColorLinstener {
        void onSelectColor(String color, String colorText, String inColor, String inColorText);
    }
}
