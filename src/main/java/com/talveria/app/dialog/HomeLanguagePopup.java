/*
 * Drop-down panel for choosing the app language from three fixed entries shown in a three-column
 * grid. The constructor fills languageList and works out defLanguagePosition from the current
 * MultiLanguages app language. initPopupContent then gives both to the adapter as the starting
 * selection. Row taps only move the adapter's selection, Clear returns it to defLanguagePosition,
 * and Commit turns the selected position into a Locale for the SelectLanguageLinsener and closes
 * the panel. The list order and the position-to-Locale mapping in Commit must stay aligned.
 */
package com.talveria.app.dialog;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.dialog.adapter.HomeLanguageAdapter;
import com.talveria.app.manager.MobStart;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.ui.base.AppActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.language.MultiLanguages;
import com.hjq.shape.view.ShapeButton;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeLanguagePopup extends PartShadowPopupView {

    /**
     * A value of -1 means no entry matches. It stays -1 when the app language is none of the
     * three, and is handed to the adapter as is.
     */
    private int defLanguagePosition = -1;
    private List<String> languageList = new ArrayList<>();
    private HomeLanguageAdapter languageAdapter;
    private RecyclerView languageRecycler;
    private ShapeButton btnClear;
    private ShapeButton btnCommit;
    private SelectLanguageLinsener selectLanguageLinsener;
    private List<String> moneyList = new ArrayList<>();
    private HomeLanguageAdapter moneyAdapter;

    private AppActivity activity;

    public HomeLanguagePopup(AppActivity context, SelectLanguageLinsener selectLanguageLinsener) {
        super(context);
        this.activity = context;
        // initLanguage runs before any view exists, so the adapter built later in initPopupContent
        // already sees the filled list and default position.
        initLanguage();
        this.selectLanguageLinsener = selectLanguageLinsener;
    }


    public void initLanguage() {
        languageList.clear();
        languageList.add("\u7b80\u4f53\u4e2d\u6587");
        languageList.add("English");
        languageList.add("P\u0443\u0441\u0441\u043a\u0438\u0439 \u044f\u0437\u044b\u043a");
        // Only the language code is compared, so every region of a language maps to the same
        // entry. For example, an app language of en_US gives "en" and position 1.
        String defaultLanguage = MultiLanguages.getAppLanguage().getLanguage();
        if (defaultLanguage.equals(Locale.CHINESE.getLanguage()) || defaultLanguage.equals("'cn'")) {
            defLanguagePosition = 0;
        } else if (defaultLanguage.equals(Locale.ENGLISH.getLanguage())) {
            defLanguagePosition = 1;
        } else if (defaultLanguage.equals("ru")) {
            defLanguagePosition = 2;
        }
    }

    public void initMoney() {
        moneyList.clear();
        moneyList.add(getContext().getString(R.string.money_cny));
        moneyList.add(getContext().getString(R.string.money_usd));
        moneyList.add(getContext().getString(R.string.money_rub));
        AppConfig.getDefaultCurrency();
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();

        languageRecycler = findViewById(R.id.languageRecyclerView);
        btnClear = findViewById(R.id.btnClear);
        btnCommit = findViewById(R.id.btnCommit);

        languageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        languageAdapter = new HomeLanguageAdapter(languageList, defLanguagePosition);
        languageRecycler.setAdapter(languageAdapter);
        languageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobStart.event(activity, "TALVERIA_SY_GD_YYQH_C");
                languageAdapter.setSelectPosition(position);
            }
        });

        btnClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets to the last committed position rather than the one read at construction,
                // because Commit overwrites defLanguagePosition.
                languageAdapter.setSelectPosition(defLanguagePosition);
            }
        });

        btnCommit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative selection reports onshowError and leaves the panel open. Positions 0,
                // 1 and 2 become Locale.CHINESE, Locale.ENGLISH and ru. With no listener set, a
                // valid selection still closes the panel.
                defLanguagePosition = languageAdapter.getSelectPosition();
                if (defLanguagePosition < 0) {
                    if (selectLanguageLinsener != null) {
                        selectLanguageLinsener.onshowError();
                    }
                    return;
                }
                if (selectLanguageLinsener != null) {
                    Locale locale = null;
                    if (defLanguagePosition == 0) {
                        locale = Locale.CHINESE;
                    } else if (defLanguagePosition == 1) {
                        locale = Locale.ENGLISH;
                    } else if (defLanguagePosition == 2) {
                        locale = new Locale("ru");
                    }
                    selectLanguageLinsener.onSelect(locale);
                }
                dismiss();
            }
        });

    }

    @Override
    protected void doAttach() {
        super.doAttach();
        onNavigationBarChange(false);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_home_language;
    }

    public interface SelectLanguageLinsener {
        void onSelect(Locale locale);

        void onshowError();
    }
}
