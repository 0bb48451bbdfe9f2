/*
 * Shows a bottom sheet for editing up to four prices, titled EXW, FOB, CIP and DAF, as rows of an
 * XpopupEditPriceAdapter. The constructor stores a string map. onCreate reads the header, the
 * currency and the initial prices from that map to build the rows, and wires the cancel and OK
 * actions. OK reads the current price from each row's bean and refuses to continue while any price
 * is empty. Otherwise it hands the four prices to the listener from setEditActionLinstener and
 * dismisses. The listener must therefore be set before the user confirms.
 */
package com.talveria.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.talveria.app.R;
import com.talveria.app.bean.EditPriceBean;
import com.talveria.app.dialog.adapter.XpopupEditPriceAdapter;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.HashMap;
import java.util.Map;

public class CommonBottomEditPopup extends BottomPopupView  {
    private RecyclerView recyclerView;
    private XpopupEditPriceAdapter mAdapter;

    /**
     * Replaced by the constructor's map. Keys read: "guidePrice", "currency", "priceExw",
     * "priceFob", "priceCip" and "priceDaf".
     */
    private Map<String,String> infoMap = new HashMap<>();
    private EditActionLinstener editActionLinstener;

    public interface EditActionLinstener {
        /**
         * The prices arrive in this fixed order; a price with no row arrives as "".
         */
        void onAction(String priceExw,String priceFob,String priceCip,String priceDaf);
    }

    /**
     * The OK handler calls this listener directly whenever the list has rows, so it has to be set
     * before the popup is confirmed.
     */
    public void setEditActionLinstener(EditActionLinstener editActionLinstener) {
        this.editActionLinstener = editActionLinstener;
    }

    public CommonBottomEditPopup(@NonNull Context context, Map<String,String>  infoMap) {
        super(context);
        this.infoMap = infoMap;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView titleText = findViewById(R.id.titleText);
        // The header shows the map's "guidePrice" value.
        titleText.setText(infoMap.get("guidePrice"));
        findViewById(R.id.cancelText).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener.
                dismiss();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        mAdapter = new XpopupEditPriceAdapter();

        findViewById(R.id.okText).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows, OK does nothing and the popup stays open.
                if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
                    String priceExw = "";
                    String priceFob = "";
                    String priceCip = "";
                    String priceDaf = "";

                    for (int i = 0; i <  mAdapter.getData().size(); i++) {
                        EditPriceBean editPriceBean = mAdapter.getData().get(i);
                        // The first row with an empty price shows the toast "price cannot be
                        // empty" and returns. The popup stays open and the listener is not called.
                        if (TextUtils.isEmpty(editPriceBean.getPrice())) {
                            ToastUtils.showLong("价格不能为空");
                            return;
                        }
                        // Titles are matched exactly. For example, rows EXW "100" and FOB "120"
                        // lead to onAction("100", "120", "", ""). A row whose title matches none
                        // of the four is validated but not passed on.
                        if (editPriceBean.getTitle().equals("EXW")) {
                            priceExw = editPriceBean.getPrice();
                        }

                        if (editPriceBean.getTitle().equals("FOB")) {
                            priceFob = editPriceBean.getPrice();
                        }

                        if (editPriceBean.getTitle().equals("CIP")) {
                            priceCip = editPriceBean.getPrice();
                        }

                        if (editPriceBean.getTitle().equals("DAF")) {
                            priceDaf = editPriceBean.getPrice();
                        }
                    }
                    // Unlike the confirm dialogs, the listener runs before dismissal starts.
                    editActionLinstener.onAction(priceExw,priceFob,priceCip,priceDaf);
                    dismiss();
                }
            }
        });
        recyclerView.setAdapter(mAdapter);

        String currency = "";
        // A missing or empty "currency" becomes "", and every row receives the same currency.
        if (!TextUtils.isEmpty(infoMap.get("currency"))) {
            currency = infoMap.get("currency");
        }

        // A row is added only for a non-empty price, always in the order EXW, FOB, CIP, DAF. For
        // example, a map holding only priceFob and priceDaf yields two rows, FOB then DAF.
        if (!TextUtils.isEmpty(infoMap.get("priceExw"))) {
            mAdapter.addData(new EditPriceBean(infoMap.get("priceExw"),"EXW",currency));
        }

        if (!TextUtils.isEmpty(infoMap.get("priceFob"))) {
            mAdapter.addData(new EditPriceBean(infoMap.get("priceFob"),"FOB",currency));
        }

        if (!TextUtils.isEmpty(infoMap.get("priceCip"))) {
            mAdapter.addData(new EditPriceBean(infoMap.get("priceCip"),"CIP",currency));
        }

        if (!TextUtils.isEmpty(infoMap.get("priceDaf"))) {
            mAdapter.addData(new EditPriceBean(infoMap.get("priceDaf"),"DAF",currency));
        }
        // Refreshes the list once after all initial rows have been added.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_editprice;
    }
}
