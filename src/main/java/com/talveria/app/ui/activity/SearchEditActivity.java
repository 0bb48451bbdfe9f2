/*
 * Search entry screen for cars. Typed text is sent after a short delay as a suggestion request,
 * and the reply fills a user section and a car-title section; when the box is empty, stored
 * history is shown instead. initView wires the views, adapters and listeners and fills the box
 * from the intent, then initData runs the first search and raises the keyboard. Pressing Enter,
 * tapping a history row or tapping a car suggestion opens SearchCarListActivity with that title
 * and closes this screen. History is kept in SharedPreferences as a JSON array of at most ten
 * SearchCarBean entries, newest first.
 */
package com.talveria.app.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.SPUtils;
import com.talveria.app.R;
import com.talveria.app.bean.SearchCarBean;
import com.talveria.app.http.api.car.SearchInputApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.DoubleClickHelper;
import com.talveria.app.manager.MobStart;
import com.talveria.app.manager.app.ActivityManager;
import com.talveria.app.ui.adapter.SearchCarAdapter;
import com.talveria.app.ui.adapter.SearchUserAdapter;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.widget.layout.StatusLayout;
import com.talveria.app.widget.view.ClearableEditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.lanvitor.android.router.core.Router;

import java.util.ArrayList;
import java.util.List;

public class SearchEditActivity extends AppActivity {

    private LinearLayout layout_search, llContent, llCarContent, llUserContent;
    private RecyclerView historyRecycler, userRecyclerView, recyclerView;
    /**
     * searchCarAdapter holds the live suggestions shown in recyclerView, and historyAdapter holds
     * stored history shown in historyRecycler; both use SearchCarAdapter rows built from
     * SearchCarBean.
     */
    private SearchCarAdapter searchCarAdapter, historyAdapter;
    private SearchUserAdapter searchUserAdapter;
    private ClearableEditText searchKeyEdit;
    /**
     * Filled text and hint read from the intent in initView; key is also the first query run by
     * initData.
     */
    private String key = "";
    private String defHint = "";
    /**
     * Name of the SharedPreferences file that holds history under the key "history"; clearHistory
     * wipes every key in this file.
     */
    public static String SEARCH_CAR = "search_car";
    /**
     * Each edit runs searchKey with the full current text, so each keystroke restarts the 300 ms
     * delay; only onTextChanged does anything.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchKey(s.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    public StatusLayout getStatusLayout() {
        return super.getStatusLayout();
    }

    @Override
    protected void initView() {
        // Both ids are handled in onClick below, where each one closes the screen with a fade.
        setOnClickListener(R.id.ivBack, R.id.tvClear);
        layout_search = findViewById(R.id.layout_search);
        // Pads the search bar so it sits below the status bar, whose color is set in
        // createStatusBarConfig.
        ImmersionBar.setTitleBar(this, layout_search);
        llContent = findViewById(R.id.llContent);
        llCarContent = findViewById(R.id.llCarContent);
        llUserContent = findViewById(R.id.llUserContent);
        historyRecycler = findViewById(R.id.historyRecycler);
        userRecyclerView = findViewById(R.id.userRecyclerView);
        recyclerView = findViewById(R.id.recyclerView);
        searchKeyEdit = findViewById(R.id.searchKey);

        historyRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchCarAdapter = new SearchCarAdapter();
        searchUserAdapter = new SearchUserAdapter();
        historyAdapter = new SearchCarAdapter();
        recyclerView.setAdapter(searchCarAdapter);
        historyRecycler.setAdapter(historyAdapter);
        userRecyclerView.setAdapter(searchUserAdapter);
        // Header row for the history list, with a title and two clear controls; it is added as an
        // adapter header, not as a data row, so it shows whenever historyRecycler is visible.
        View view = LayoutInflater.from(this).inflate(R.layout.item_search_history_head, null);
        TextView itemTitle = view.findViewById(R.id.itemTitle);
        TextView itemContent = view.findViewById(R.id.itemContent);
        ImageView ivClear = view.findViewById(R.id.ivClear);
        ivClear.setVisibility(View.VISIBLE);
        itemTitle.setText(getResources().getString(R.string.search_history));
        itemContent.setText(getResources().getString(R.string.search_history_clear));
        // The icon and the text both call clearHistory, which empties storage and hides the whole
        // history list, header included.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearHistory();
            }
        });
        itemContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
        key = getString("key");
        defHint = getString("defHint");
        historyAdapter.addHeaderView(view);
        if (!TextUtils.isEmpty(defHint)) {
            searchKeyEdit.setHint(defHint);
        }
        // setText runs before the watcher is attached below, so filling the box does not start a
        // search; initData calls searchKey(key) itself instead. The cursor is then placed after
        // the filled text.
        searchKeyEdit.setText(key);
        searchKeyEdit.setSelection(key.length());
        searchKeyEdit.requestFocus();
        searchKeyEdit.addTextChangedListener(textWatcher);
        // Enter submits the box text as a search. Returning true consumes the key, so the box gets
        // no newline. An empty box, or a call that DoubleClickHelper reports as a repeat, returns
        // false and leaves the key unhandled.
        searchKeyEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {//修改回车键功能
                    if (DoubleClickHelper.isOnDoubleClick()) {
                        return false;
                    }
                    String keyword = searchKeyEdit.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        return false;
                    }
                    hideKeyboard(v);
                    // The keyword is stored before the result screen opens, so it heads the
                    // history list on the next visit.
                    saveHistory(keyword);
                    MobStart.event(SearchEditActivity.this, "TALVERIA_SY_SS_DJSS_C");
                    Intent intent = new Intent(SearchEditActivity.this, SearchCarListActivity.class);
                    intent.putExtra("carName", keyword);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                    // Any open CarListActivity is closed along with this screen; the result screen
                    // started above takes their place.
                    ActivityManager.getInstance().finishActivity(CarListActivity.class);
                    finish();
                    return true;
                }
                return false;
            }
        });
        // A history row reopens its title without saving it again, so the history order is left
        // unchanged.
        historyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobStart.event(SearchEditActivity.this, "TALVERIA_SY_SS_LSSS_C");
                Intent intent = new Intent(SearchEditActivity.this, SearchCarListActivity.class);
                intent.putExtra("carName", historyAdapter.getItem(position).getTitle());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                ActivityManager.getInstance().finishActivity(CarListActivity.class);
                finish();
            }
        });
        // A suggestion is saved to history after the result screen starts. isU "1" is passed only
        // on this path, not for Enter or history taps.
        searchCarAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobStart.event(SearchEditActivity.this, "TALVERIA_SY_SS_SRSSNR_C");
                Intent intent = new Intent(SearchEditActivity.this, SearchCarListActivity.class);
                intent.putExtra("carName", searchCarAdapter.getItem(position).getTitle());
                intent.putExtra("isU", "1");
                startActivity(intent);
                saveHistory(searchCarAdapter.getItem(position).getTitle());
                getActivity().overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                ActivityManager.getInstance().finishActivity(CarListActivity.class);
                finish();
            }
        });
        // A user row opens an in-app web page through the router. The inner path with the uid is
        // URL-encoded so that its ? and & stay inside the url parameter. This screen stays open.
        searchUserAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Router.start(SearchEditActivity.this, "talveria://open/htmlcontainer?url=" + EncodeUtils.urlEncode("my/userChatSet?nav=1&uid=" + searchUserAdapter.getItem(position).getUid()));
            }
        });
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                .statusBarColor(R.color.color_f5f5f5);
    }

    @Override
    protected void initData() {
        // Runs the first search for the filled key; an empty key shows history instead.
        searchKey(key);
        // A searchKey call within these 300 ms removes this post too, because searchKey clears
        // every pending message on HANDLER.
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(searchKeyEdit);
            }
        }, 300);
    }

    /**
     * Non-empty text sends one request after 300 ms. Each call cancels the previous pending one,
     * so typing "a", "ab", "abc" quickly sends only "abc". Empty text cancels it too, hides the
     * results and shows history.
     */
    public void searchKey(String s) {
        if (!TextUtils.isEmpty(s)) {
            // The loading state is shown at once, before the delay ends.
            showStatusLoading();
            // Clears every pending message and runnable on HANDLER, not only the previous search.
            HANDLER.removeCallbacksAndMessages(null);
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable captures s, so the request sends the text as it was when this
                    // call was made.
                    EasyHttp.post(SearchEditActivity.this)
                            .api(new SearchInputApi().setKey(s))
                            .request(new OnHttpListener<HttpData<SearchInputApi.DataBean>>() {
                                @Override
                                public void onSucceed(HttpData<SearchInputApi.DataBean> result) {
                                    // The answer for text that has since changed is dropped.
                                    if (!TextUtils.equals(s, searchKeyEdit.getText())) {
                                        return;
                                    }
                                    showStatusComplete();
                                    // Any result hides history, even when both lists turn out
                                    // empty.
                                    historyRecycler.setVisibility(View.GONE);
                                    // The outer section is shown when either list has rows; when
                                    // both are empty it keeps its current visibility.
                                    if ((result.getData().getL0() != null && !result.getData().getL0().isEmpty())
                                            || (result.getData().getL() != null && !result.getData().getL().isEmpty())) {
                                        llContent.setVisibility(View.VISIBLE);
                                    }
                                    if (result.getData().getL0() != null && !result.getData().getL0().isEmpty()) {
                                        llUserContent.setVisibility(View.VISIBLE);
                                        searchUserAdapter.setNewData(result.getData().getL0());
                                        searchUserAdapter.notifyDataSetChanged();
                                    } else {
                                        llUserContent.setVisibility(View.GONE);
                                    }
                                    if (result.getData().getL() != null && !result.getData().getL().isEmpty()) {
                                        // Each car title string in L is wrapped as a SearchCarBean
                                        // with type 0; for L = ["x", "y"] the adapter gets two
                                        // rows titled x and y.
                                        List<SearchCarBean> listSearch = new ArrayList<>();
                                        for (int i = 0; i < result.getData().getL().size(); i++) {
                                            listSearch.add(new SearchCarBean(result.getData().getL().get(i), 0));
                                        }
                                        searchCarAdapter.setNewData(listSearch);
                                        searchCarAdapter.notifyDataSetChanged();
                                        llCarContent.setVisibility(View.VISIBLE);
                                    } else {
                                        llCarContent.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onFail(Exception e) {
                                    // A failed request only ends the loading state; the previous
                                    // results stay on screen.
                                    showStatusComplete();
                                }
                            });
                }
            }, 300);
        } else {
            HANDLER.removeCallbacksAndMessages(null);
            showStatusComplete();
            llContent.setVisibility(View.GONE);
            // queryHistory rereads storage each time, so titles saved on earlier visits show here.
            queryHistory();
        }
    }

    /**
     * In-memory copy of the stored history. saveHistory reloads it with queryHistory and builds on
     * it.
     */
    private List<SearchCarBean> historyList = new ArrayList<>();

    /**
     * Loads history from storage into historyList and hands that same list to historyAdapter. An
     * empty or absent JSON string leaves the list empty and hides historyRecycler. parseArray
     * replaces the list object, so earlier references to historyList stop tracking it.
     */
    public void queryHistory() {
        historyList.clear();
        String historyJson = SPUtils.getInstance(SEARCH_CAR).getString("history");
        if (!TextUtils.isEmpty(historyJson)) {
            historyList = JSONObject.parseArray(historyJson, SearchCarBean.class);
        }
        if (historyList.size() > 0) {
            historyRecycler.setVisibility(View.VISIBLE);
            historyAdapter.setNewData(historyList);
        } else {
            historyRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads stored history, puts title first and writes back at most ten entries. With ten
     * stored, adding one gives eleven and the oldest is dropped. A title already present is added
     * again rather than moved. queryHistory also changes the history list's visibility as a side
     * effect. Any exception while reading or writing wipes the whole history through clearHistory.
     */
    public void saveHistory(String title) {
        try {
            queryHistory();
            List<SearchCarBean> savedList = new ArrayList<>();
            historyList.add(0, new SearchCarBean(title, 0));
            if (historyList.size() > 10) {
                for (int i = 0; i < 10; i++) {
                    savedList.add(historyList.get(i));
                }
            } else {
                savedList.addAll(historyList);
            }
            SPUtils.getInstance(SEARCH_CAR).put("history", JSONObject.toJSONString(savedList));
        } catch (Exception e) {
            clearHistory();
        }
    }

    /**
     * Clears the whole SEARCH_CAR preferences file, then empties the cached list and hides the
     * history view.
     */
    public void clearHistory() {
        SPUtils.getInstance(SEARCH_CAR).clear();
        historyList.clear();
        historyRecycler.setVisibility(View.GONE);
    }

    /**
     * Both buttons close the screen the same way onBackPressed does: no enter animation and a
     * fade-out exit.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
            getActivity().overridePendingTransition(0, R.anim.activity_alpha_out);
        } else if (id == R.id.tvClear) {
            finish();
            getActivity().overridePendingTransition(0, R.anim.activity_alpha_out);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_edit;
    }

    @Override
    public void onBackPressed() {
        // Back also uses the fade-out exit instead of the default transition.
        finish();
        getActivity().overridePendingTransition(0, R.anim.activity_alpha_out);
    }
}
