/*
 * Collects a display name, identity, area, language and currency to finish a registration, then
 * posts them with the phone, code and phone code received in the launching intent. Identity,
 * language and currency are each picked from a list passed in the intent, shown in a bottom-list
 * popup. Area comes from a web page opened through the router, whose callback returns names and
 * ids. Each pick is stored in a field that the submit handler checks before postSumbit sends the
 * request. When the answer logs the user in, the login data, currency and language are saved and
 * push-id registration runs; MainActivity then starts as a fresh task whichever way that
 * registration ends.
 */
package com.talveria.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.talveria.app.R;
import com.talveria.app.bean.LoginBean;
import com.talveria.app.bean.MenuItemBean;
import com.talveria.app.dialog.CommonBottomListPopup;
import com.talveria.app.http.api.login.LoginBySmsApi;
import com.talveria.app.http.api.login.RegisterApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.MobStart;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.manager.app.UserConfig;
import com.talveria.app.ui.base.AppActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class ImproveInformationActivity extends AppActivity {

    /**
     * Set from the intent extras in initView; Bundle.getString gives null for a missing key, so
     * these can end up null despite the empty-string start.
     */
    private String code = "";
    private String phone = "";
    private String phoneCode = "";
    /**
     * Set only by the pickers and null until then. Submit is blocked while identity, countryId,
     * lang or currency is empty; provinceId and cityId are not checked.
     */
    private String countryId;
    private String provinceId;
    private String cityId;
    private String identity;
    private String lang;
    private String currency;
    /**
     * Option lists from the intent. A popup row's position is used directly as an index into the
     * matching list, so rows are built in list order.
     */
    private List<LoginBySmsApi.DataBean.IdentitysBean> identitys;
    private List<LoginBySmsApi.DataBean.LangsBean> langs;
    private List<LoginBySmsApi.DataBean.CurrencysBean> currencys;

    private AppCompatEditText name_text;
    private AppCompatTextView identity_text;
    private AppCompatTextView area_text;
    private AppCompatTextView language_text;
    private AppCompatTextView currency_text;

    /**
     * Each popup is built on first tap and kept, so later taps reopen the same instance with the
     * rows fixed at that first build.
     */
    public BasePopupView identitysBottomListPopup;
    public BasePopupView langsBottomListPopup;
    public BasePopupView currencysBottomListPopup;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_improveinformation;
    }

    @Override
    protected void initView() {
        // getExtras() is dereferenced without a check, so the activity must be started with these
        // extras present.
        code = getIntent().getExtras().getString("code");
        phone = getIntent().getExtras().getString("phone");
        phoneCode = getIntent().getExtras().getString("phoneCode");
        // Unchecked casts: the extras must hold lists of exactly these bean types, or a later
        // get() fails with ClassCastException.
        identitys = (List<LoginBySmsApi.DataBean.IdentitysBean>) getIntent().getExtras().getSerializable("identitys");
        langs = (List<LoginBySmsApi.DataBean.LangsBean>) getIntent().getExtras().getSerializable("langs");
        currencys = (List<LoginBySmsApi.DataBean.CurrencysBean>) getIntent().getExtras().getSerializable("currencys");

        showBackButton();
        name_text = findViewById(R.id.name_text);
        name_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard once the name field loses focus, for example when the
                // user taps one of the picker rows.
                if (!hasFocus) {
                    final InputMethodManager imm = (InputMethodManager) global.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });

        name_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only for an insertion at offset 0, e.g. typing the first character into an
                // empty field (start 0, count 1); a fifth character (start 4) or a deletion (count
                // 0) does not fire it.
                if (start == 0) {
                    if (count > 0) {
                        MobStart.event(ImproveInformationActivity.this,"TALVERIA_ZC_SRXM_C");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        identity_text = findViewById(R.id.identity_text);
        findViewById(R.id.identity_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobStart.event(ImproveInformationActivity.this,"TALVERIA_ZC_XZSF_C");

                if (identitysBottomListPopup == null) {
                    List<MenuItemBean> menuItemBeans = new ArrayList<>();
                    // Each row uses the bean's name as its label and the whole bean, converted to
                    // JSON and back into a Map by Gson, as its payload.
                    for (int i=0; i<identitys.size(); i++) {
                        menuItemBeans.add(new MenuItemBean(identitys.get(i).getName(), GsonUtils.fromJson(GsonUtils.toJson(identitys.get(i)), Map.class)));
                    }
                    identitysBottomListPopup = new XPopup.Builder(getActivity())
                            .asCustom(new CommonBottomListPopup(getActivity(), CommonBottomListPopup.TYPE_SELECT, "", getString(R.string.common_cancel), menuItemBeans, new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // Stores the bean's value for the request; the shown text is
                                    // only the label.
                                    identity = identitys.get(position).getValue();
                                    identity_text.setText(text);
                                }
                            }));
                    identitysBottomListPopup.show();
                } else {
                    identitysBottomListPopup.show();
                }

            }
        });


        area_text = findViewById(R.id.area_text);
        findViewById(R.id.area_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobStart.event(ImproveInformationActivity.this,"TALVERIA_ZC_XZDQ_C");

                // The page path is URL-encoded as a whole, with its title encoded once more inside
                // it, so the nested query reaches the page intact as the single url parameter of
                // the router link.
                Router.parse("talveria://open/htmlcontainer?url="+ EncodeUtils.urlEncode("common/selectCountry?nav=1&title="+EncodeUtils.urlEncode("选择地区"))).call(ImproveInformationActivity.this, new Callback() {
                    @Override
                    public void onResult(Map<String, Object> result) {
                        // Only status "success" changes anything; any other result keeps the
                        // earlier area and ids. The content is turned into a Map through Gson, and
                        // each entry is cast to String.
                        if (TextUtils.equals("success",(String)result.get("status"))) {
                            Map<String,Object> map= GsonUtils.fromJson(GsonUtils.toJson(result.get("content")), Map.class);
                            String countryName = (String)map.get("countryName");
                            String provinceName = (String)map.get("provinceName");
                            String cityName = (String)map.get("cityName");
                            countryId = (String)map.get("countryId");
                            provinceId = (String)map.get("provinceId");
                            cityId = (String)map.get("cityId");
                            // Names "A", "B", "C" give "A-B-C"; a missing name appears as "null"
                            // because of string concatenation.
                            String areaName = countryName+"-"+provinceName+"-"+cityName;
                            System.out.println(areaName);
                            area_text.setText(areaName);
                        }
                    }
                });
            }
        });


        language_text = findViewById(R.id.language_text);
        findViewById(R.id.language_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobStart.event(ImproveInformationActivity.this,"TALVERIA_ZC_XZYY_C");

                if (langsBottomListPopup == null) {
                    List<MenuItemBean> menuItemBeans = new ArrayList<>();
                    for (int i=0; i<langs.size(); i++) {
                        menuItemBeans.add(new MenuItemBean(langs.get(i).getName(), GsonUtils.fromJson(GsonUtils.toJson(langs.get(i)), Map.class)));
                    }
                    langsBottomListPopup = new XPopup.Builder(getActivity())
                            .asCustom(new CommonBottomListPopup(getActivity(), CommonBottomListPopup.TYPE_SELECT, "", getString(R.string.common_cancel), menuItemBeans, new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    lang = langs.get(position).getValue();
                                    language_text.setText(text);
                                }
                            }));
                    langsBottomListPopup.show();
                } else {
                    langsBottomListPopup.show();
                }

            }
        });

        currency_text = findViewById(R.id.currency_text);
        findViewById(R.id.currency_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobStart.event(ImproveInformationActivity.this,"TALVERIA_ZC_XZHB_C");

                if (currencysBottomListPopup == null) {
                    List<MenuItemBean> menuItemBeans = new ArrayList<>();
                    for (int i=0; i<currencys.size(); i++) {
                        menuItemBeans.add(new MenuItemBean(currencys.get(i).getName(), GsonUtils.fromJson(GsonUtils.toJson(currencys.get(i)), Map.class)));
                    }
                    currencysBottomListPopup = new XPopup.Builder(getActivity())
                            .asCustom(new CommonBottomListPopup(getActivity(), CommonBottomListPopup.TYPE_SELECT, "", getString(R.string.common_cancel), menuItemBeans, new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    currency = currencys.get(position).getValue();
                                    currency_text.setText(text);
                                }
                            }));
                    currencysBottomListPopup.show();
                } else {
                    currencysBottomListPopup.show();
                }

            }
        });
        findViewById(R.id.sumbitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, so at most one toast
                // shows: name, then identity, country, language and currency.
                if (TextUtils.isEmpty(name_text.getText().toString())) {
                    showToast(R.string.register_name_input);
                    return;
                } else if (TextUtils.isEmpty(identity)) {
                    showToast(R.string.register_identity_input);
                    return;
                } else if (TextUtils.isEmpty(countryId)) {
                    showToast(R.string.register_location_input);
                    return;
                } else if (TextUtils.isEmpty(lang)) {
                    showToast(R.string.register_language_input);
                    return;
                } else if (TextUtils.isEmpty(currency)) {
                    showToast(R.string.register_currency_input);
                    return;
                }

                MobStart.event(ImproveInformationActivity.this,"TALVERIA_ZC_TJ_C");

                postSumbit();
            }
        });
    }


    @Override
    protected void initData() {
        MobStart.event(ImproveInformationActivity.this,"TALVERIA_ZC_P");

    }

    public void postSumbit() {
        // The dialog is hidden on failure and on an answer that does not log in. On a login it
        // stays up until push-id registration reports back.
        showLoadingDialog(getResources().getString(R.string.http_loading),false);
        // The chosen language is not part of this request; it is only applied locally after a
        // successful login.
        EasyHttp.post(this).api(new RegisterApi().setCode(code)
                .setPhone(phone)
                .setCurrency(currency)
                .setPhoneCode(phoneCode)
                .setCityId(cityId)
                .setCountryId(countryId)
                .setIdentity(identity)
                .setProvinceId(provinceId)
                .setTitle(name_text.getText().toString())).request(new HttpCallback<HttpData<LoginBySmsApi.DataBean>>(null) {

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideLoadingDialog();
            }

            @Override
            public void onSucceed(HttpData<LoginBySmsApi.DataBean> result) {
                super.onSucceed(result);

                // isLogin is compared as a string, so any value other than "1" only hides the
                // dialog and leaves the user on this screen.
                if (result.getData().getIsLogin().equals("1")) {
                    LoginBean loginBean = new LoginBean();
                    loginBean.setU(result.getData().getU());
                    loginBean.setUid(result.getData().getUid());
                    loginBean.setAvatar(result.getData().getAvatar());
                    // Saves the token-related fields and the avatar, keyed together with the phone
                    // number, before any navigation.
                    UserConfig.getInstance().saveLoginData(loginBean, phone);
                    AppConfig.setCurrency(currency);

                    // The value "cn" becomes Locale.CHINESE's string "zh"; any other value is used
                    // as the language code unchanged, e.g. "en" or "ru".
                    if (lang.equals("cn")) {
                        lang = Locale.CHINESE.toString();
                    }
                    AppConfig.setLanguage(getActivity(),new Locale(lang));

                    // Both outcomes run identical code, so a failed push-id registration still
                    // hides the dialog and enters MainActivity.
                    AppConfig.registrationPushId(ImproveInformationActivity.this, new OnHttpListener() {
                        @Override
                        public void onSucceed(Object result) {
                            hideLoadingDialog();
                            Intent intent = new Intent(ImproveInformationActivity.this, MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes this screen and the rest
                            // of the registration flow, so Back from MainActivity cannot return
                            // here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_alpha_in,R.anim.activity_alpha_out);
                        }

                        @Override
                        public void onFail(Exception e) {
                            hideLoadingDialog();
                            Intent intent = new Intent(ImproveInformationActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_alpha_in,R.anim.activity_alpha_out);
                        }
                    });

                } else {
                    hideLoadingDialog();
                }
            }
        });
    }

}
