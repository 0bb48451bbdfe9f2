/*
 * Lets the user pick the app language from a three-column grid of three fixed entries and applies
 * the choice. initLanguage fills the list and finds the position of the current language before
 * the adapter is built, so the grid opens with that entry marked. A tap moves the mark and updates
 * defLanguagePosition. Commit maps that position to a Locale, sets it through MultiLanguages,
 * finishes all activities and starts MainActivity. initMoney builds a currency list and position
 * in the same way from AppConfig's default currency.
 */
package com.talveria.app.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.R;
import com.talveria.app.dialog.adapter.HomeLanguageAdapter;
import com.talveria.app.manager.app.ActivityManager;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.ui.base.AppActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.language.MultiLanguages;
import com.hjq.shape.view.ShapeButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageSetActivity extends AppActivity {

    private RecyclerView languageRecycler;
    private HomeLanguageAdapter languageAdapter;
    private int defLanguagePosition = -1;//0表示中文，1表示英语，2表示俄语
    private int defMoneyPosition = -1;//0表示人民币，1表示美元，2表示卢布
    private List<String> languageList = new ArrayList<>();
    private List<String> moneyList = new ArrayList<>();

    private ShapeButton btnClear;
    private ShapeButton btnCommit;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_language_set;
    }

    @Override
    protected void initView() {
        showTitle(getString(R.string.home_me_lang));
        showBackButton();
        // Must run before the adapter is created, because the adapter receives defLanguagePosition
        // as its initial selection.
        initLanguage();

        languageRecycler = findViewById(R.id.languageRecyclerView);
        btnClear = findViewById(R.id.btnClear);
        btnCommit = findViewById(R.id.btnCommit);

        languageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        languageAdapter = new HomeLanguageAdapter(languageList, defLanguagePosition);
        languageRecycler.setAdapter(languageAdapter);

        languageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                languageAdapter.setSelectPosition(position);
                defLanguagePosition = position;
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Still -1 only when the current language matched none of the three entries and
                // the user has not tapped one; commit then does nothing.
                if(defLanguagePosition<0){
                    return;
                }
                // Positions 0, 1 and 2 become zh, en and ru, matching the order in which
                // initLanguage adds the labels.
                Locale locale = null;
                if(defLanguagePosition == 0){
                    locale = Locale.CHINESE;
                }
                else if(defLanguagePosition == 1){
                    locale = Locale.ENGLISH;
                }
                else if(defLanguagePosition == 2){
                    locale = new Locale("ru");
                }
                MultiLanguages.setAppLanguage(getActivity(),locale);

                // Finishing every activity before starting MainActivity means no screen built in
                // the old language remains on the back stack.
                ActivityManager.getInstance().finishAllActivities();
                Intent intent = new Intent(LanguageSetActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initData() {

    }

    public void initLanguage(){
        languageList.clear();
        languageList.add("简体中文");
        languageList.add("English");
        languageList.add("Pусский язык");

        // Compares only the language part of the locale, so zh_CN and zh_TW both map to position
        // 0; any other language leaves -1.
        String curLanguage = MultiLanguages.getAppLanguage().getLanguage();
        if(curLanguage.equals(Locale.ENGLISH.getLanguage())){
            defLanguagePosition = 1;
        }
        else if(curLanguage.equals(Locale.CHINESE.getLanguage())){
            defLanguagePosition = 0;
        }
        else if(curLanguage.equals("ru")){
            defLanguagePosition = 2;
        }
    }

    public void initMoney(){
        moneyList.clear();
        moneyList.add(getContext().getString(R.string.money_cny));
        moneyList.add(getContext().getString(R.string.money_usd));
        moneyList.add(getContext().getString(R.string.money_rub));

        // Matches on the codes CNY, USD and RUB in the order of the labels added above; any other
        // code leaves defMoneyPosition at -1.
        String curMoney = AppConfig.getDefaultCurrency();
        if(curMoney.equals("CNY")){
            defMoneyPosition = 0;
        }
        else if(curMoney.equals("USD")){
            defMoneyPosition = 1;
        }
        else if(curMoney.equals("RUB")){
            defMoneyPosition = 2;
        }
    }
}
