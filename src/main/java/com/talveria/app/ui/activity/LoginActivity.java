/*
 * Runs a phone-number login screen. It fetches area codes from the server, lets the user pick one
 * in a bottom popup, and enables the login button only when a number is typed and the agreement
 * box is ticked. On login it sends the number, the area code and an AES-encrypted "code,phone"
 * key, then opens either the verification-code screen or a web safety check, depending on the
 * response field t. A successful safety-check result (request code 1) leads to the
 * verification-code screen with that check's token, sessionid and sig. The steps share state
 * through fields, and initData writes into lalocation_text, which initView looks up.
 */
package com.talveria.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.talveria.app.R;
import com.talveria.app.bean.MenuItemBean;
import com.talveria.app.dialog.AreaBottomListPopup;
import com.talveria.app.dialog.CommonBottomListPopup;
import com.talveria.app.http.api.login.GetAreaCodeApi;
import com.talveria.app.http.api.login.GetVerifySetApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.MobStart;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.manager.permission.PermissionCheckUtil;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.util.AESOperator;
import com.talveria.app.util.ScreenUtils;
import com.talveria.app.widget.view.span.UserAgreementAbleSpan;
import com.talveria.app.widget.view.span.UserPolicyAbleSpan;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeButton;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class LoginActivity extends AppActivity {
    private AppCompatEditText unameEdit;

    private ShapeButton loginButton;


    /**
     * Copied from the edit box only after toLogin passes its checks, so postLogin and
     * onActivityResult use the number from the last accepted attempt.
     */
    private String phone = "";
    /**
     * Empty until initData sets "86". Any server entry with choose == 1, or a popup selection,
     * overwrites it. toLogin refuses to proceed while it is empty.
     */
    private String phoneCode = "";

    /**
     * Agreement checkbox state, flipped by the agreement layout click. toLogin returns silently
     * while it is false, and the button colour depends on it.
     */
    private boolean isChooseYs = false;

    private LinearLayout llYsXy;
    private ImageView ivYsXy;
    private TextView tvYsXy;
    private TextView lalocation_text;
    /**
     * Kept from the last postLogin response so onActivityResult can forward it to the verification
     * screen after the safety check.
     */
    private GetVerifySetApi.DataBean verifySetBean;
    /**
     * Entries from every server group other than "common", in response order. areaCommonCodeList
     * holds the "common" group, and areaCodeList is whichever list the popup's select handler
     * reads.
     */
    private List<MenuItemBean> areaListCodeList;
    private List<MenuItemBean> areaCommonCodeList;
    private List<MenuItemBean> areaCodeList;
    public BasePopupView bottomListPopup;
    private AreaBottomListPopup areaBottomListPopup;
    /**
     * Selection passed to the popup when it is built and when its list is swapped. Nothing in this
     * class reassigns it.
     */
    private int defaultPosition = -1;

    /**
     * Hashes the first signing certificate with SHA-256 and joins the bytes as two-digit uppercase
     * hex separated by colons. For example, bytes 0x0A and 0xFF give "0A:FF". It returns null if
     * the package lookup fails or the digest algorithm name is rejected.
     */
    public String getSignatures(Activity context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature[] signatures = packageInfo.signatures;
            Signature signature = signatures[0];
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            messageDigest.update(signature.toByteArray());
            byte[] digest = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < digest.length; ++i) {
                // Masking with 0xff turns a signed byte such as -1 into 255, so it prints as "FF"
                // and not "FFFFFFFF".
                String digestStr = Integer.toHexString(digest[i] & 0xff).toUpperCase(Locale.US);
                // A value below 16, such as 0x0A, yields the single digit "A", so a leading zero
                // is added to keep two digits per byte.
                if (digestStr.length() == 1) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(digestStr).append(":");
            }
            String fingerprint = stringBuffer.toString();
            Log.d("LoginActivity", "SHA256:" + fingerprint.substring(0, fingerprint.length() - 1));
            // Drops the trailing colon. A SHA-256 digest is 32 bytes, so the string is 95
            // characters after trimming.
            return fingerprint.substring(0, fingerprint.length() - 1);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void initView() {

        System.out.println(getSignatures(this));
        LinearLayout left_layout = findViewById(R.id.left_layout);


        lalocation_text = findViewById(R.id.lalocation_text);
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaCodeList == null || areaCodeList.size() <= 0) {
                    getAreaCodeData();
                    // No popup before the list has come: it would keep the empty list.
                    return;
                }
                // The popup is built once and then reused. Later clicks only show it again, so the
                // list and defaultPosition passed here are fixed at the first build.
                if (bottomListPopup == null) {
                    // In both branches the edit box loses focus and the keyboard is hidden before
                    // the popup appears.
                    unameEdit.clearFocus();
                    hideKeyboard(unameEdit);

                    areaBottomListPopup = new AreaBottomListPopup(getActivity(), CommonBottomListPopup.TYPE_SELECT, getString(R.string.login_area), getString(R.string.common_cancel), areaCodeList, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String key) {
                            // An entry whose "value" is an empty string selects no code. Instead
                            // it replaces the shown list with the full list and keeps the popup
                            // open. After this, areaCodeList stays the full list for later
                            // selections.
                            if (((String) areaCodeList.get(position).getOtherValue().get("value")).equals("")) {
                                areaBottomListPopup.setSelectPosition(defaultPosition);
                                areaCodeList = areaListCodeList;
                                areaBottomListPopup.update(areaCodeList);

                            } else {
                                // otherValue is the entry bean turned into a Map by a Gson round
                                // trip, so "value" and "name" are the bean's JSON field names.
                                phoneCode = (String) areaCodeList.get(position).getOtherValue().get("value");
                                lalocation_text.setText((CharSequence) areaCodeList.get(position).getOtherValue().get("name"));

                                // The popup closes only on a real code selection, never on the
                                // list swap above.
                                bottomListPopup.dismiss();
                            }
                        }
                    });

                    // Wraps the area popup with defaultPosition as its initial selection and caps
                    // its height at 600dp.
                    bottomListPopup = new XPopup.Builder(getActivity())
                            .moveUpToKeyboard(false)//true表示选择弹窗随键盘弹起
                            .maxHeight(ScreenUtils.dp2px(LoginActivity.this, 600))
                            .asCustom(areaBottomListPopup.setSelectPosition(defaultPosition))
                            .show();
                } else {
                    unameEdit.clearFocus();
                    hideKeyboard(unameEdit);
                    bottomListPopup.show();
                }


            }
        });

        unameEdit = findViewById(R.id.unameEdit);

        // Pre-fills the number stored under the "phone" preference key. The text watcher is added
        // afterwards, so this pre-fill neither logs the event nor touches loginButton, which is
        // not assigned until later.
        unameEdit.setText(SPUtils.getInstance().getString("phone", ""));
        unameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // True when characters are inserted at position 0, for example the first typed
                // digit or a paste into an empty box.
                if (start == 0 && count > 0) {
                    MobStart.event(LoginActivity.this, "TALVERIA_DL_SRSJH_C");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the agreement click: blue only when agreed and the number is
                // non-empty, otherwise the pale colour.
                if (isChooseYs && s.length() >= 1) {
                    loginButton.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.btn_bg_blue)).intoBackground();
                } else {
                    loginButton.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_d4dbff)).intoBackground();
                }
            }
        });


        // Places the cursor after a pre-filled number.
        if (!TextUtils.isEmpty(unameEdit.getText().toString())) {
            unameEdit.setSelection(unameEdit.getText().toString().length());
        }

        // Runs before loginButton is assigned. This works because its click handler reads
        // loginButton only when clicked.
        setYsxy();

        loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });

        Button servicePhone = findViewById(R.id.servicePhone);
        servicePhone.setText("4001234567");
        servicePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobStart.event(LoginActivity.this, "TALVERIA_DL_KF_C");
                PermissionCheckUtil.goPhone(LoginActivity.this, "4001234567");
            }
        });
        // The service button shows only when the network language setting equals "cn".
        if (AppConfig.getLanguageNet().equals("cn")) {
            servicePhone.setVisibility(View.VISIBLE);
        } else {
            servicePhone.setVisibility(View.GONE);
        }


    }

    /**
     * The checks run in a set order. An empty number shows a toast, and an unticked agreement
     * returns silently. Otherwise the number is stored and the event is logged, and only then is
     * the area code checked, so the event fires even when that last check fails.
     */
    private void toLogin() {
        if (TextUtils.isEmpty(unameEdit.getText().toString())) {
            showToast(getString(R.string.login_input));
            return;
        }

        if (!isChooseYs) {
            return;
        }

        phone = unameEdit.getText().toString();

        MobStart.event(LoginActivity.this, "TALVERIA_DL_HQYZM_C");
        /**
         * 区号不能为空
         */
        if (TextUtils.isEmpty(phoneCode)) {
            showToast(R.string.register_location_input);
            return;
        }

        postLogin();
    }

    @Override
    protected void initData() {
        MobStart.event(LoginActivity.this, "TALVERIA_DL_P");
        showStatusLoading();
        // The default code and label are set before the request, so login still works if it fails.
        // A server entry with choose == 1 replaces them.
        phoneCode = "86";
        lalocation_text.setText("CN +86");
        getAreaCodeData();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    /**
     * Rebuilds both lists on each success. Entries in group "common" go to the common list and all
     * other groups are appended to the full list. Each entry with choose == 1 sets phoneCode and
     * the label, so the last such entry in response order wins.
     */
    private void getAreaCodeData() {
        EasyHttp.post(this)

                .api(new GetAreaCodeApi()).request(new HttpCallback<HttpData<GetAreaCodeApi.DataBean>>(null) {
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onSucceed(HttpData<GetAreaCodeApi.DataBean> data) {
                super.onSucceed(data);

                areaCommonCodeList = new ArrayList<>();
                areaListCodeList = new ArrayList<>();
                for (int i = 0; i < data.getData().getCodes().size(); i++) {
                    GetAreaCodeApi.DataBean.CodesBean codesBean = data.getData().getCodes().get(i);
                    if (codesBean.getT().equals("common")) {


                        for (int j = 0; j < codesBean.getL().size(); j++) {
                            GetAreaCodeApi.DataBean.CodesBean.LBeanX codeBean = codesBean.getL().get(j);
                            areaCommonCodeList.add(new MenuItemBean(codeBean.getName1(), GsonUtils.fromJson(GsonUtils.toJson(codeBean), Map.class)));

                            if (codeBean.getChoose() == 1) {
                                phoneCode = codeBean.getValue();
                                lalocation_text.setText(codeBean.getName());
                            }
                        }
                    } else {

                        for (int j = 0; j < codesBean.getL().size(); j++) {
                            GetAreaCodeApi.DataBean.CodesBean.LBeanX codeBean = codesBean.getL().get(j);
                            if (codeBean.getChoose() == 1) {
                                phoneCode = codeBean.getValue();
                                lalocation_text.setText(codeBean.getName());
                            }
                            areaListCodeList.add(new MenuItemBean(codeBean.getName1(), GsonUtils.fromJson(GsonUtils.toJson(codeBean), Map.class)));
                        }
                    }

                }


                // Each success points the shown list back at the fresh common list.
                areaCodeList = areaCommonCodeList;
                showStatusComplete();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // The login goes on with the default code; the area click asks for the list again.
                showStatusComplete();
            }
        });
    }


    /**
     * Shows a non-cancellable loading dialog, which is hidden again in onEnd and onFail. The
     * secret key is the AES encryption of "phoneCode,phone", for example "86,5551234", URL-encoded
     * with the single-argument encoder.
     */
    public void postLogin() {
        showLoadingDialog(getResources().getString(R.string.http_loading), false);

        EasyHttp.post(this)
                .api(new GetVerifySetApi().setPhone(phone).setPhoneCode(phoneCode).setSecretKey(URLEncoder.encode(AESOperator.encrypt(phoneCode + "," + phone, AESOperator.KEY_AEXVERIFY)))).request(new HttpCallback<HttpData<GetVerifySetApi.DataBean>>(null) {
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                hideLoadingDialog();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideLoadingDialog();
            }

            @Override
            public void onSucceed(HttpData<GetVerifySetApi.DataBean> data) {
                super.onSucceed(data);

                verifySetBean = data.getData();
                // When t is "0", the verification-code screen opens directly with empty token,
                // sessionid and sig under request code 2. Any other t opens the web safety check
                // with its url, appkey, scene and token under request code 1.
                if (data.getData().getT().equals("0")) {
                    Intent intent = new Intent(LoginActivity.this, VerifyCodeActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("phoneCode", phoneCode);
                    intent.putExtra("verify_token", "");

                    intent.putExtra("verifySetBean", verifySetBean);
                    intent.putExtra("sessionid", "");
                    intent.putExtra("sig", "");


                    startActivityForResult(intent, 2);
                } else {
                    Intent intent = new Intent(LoginActivity.this, SafetyCheckWebActivity.class);
                    intent.putExtra("url", data.getData().getUrl());
                    intent.putExtra("appkey", data.getData().getAppkey());
                    intent.putExtra("scene", data.getData().getScene());
                    intent.putExtra("token", data.getData().getToken());
                    startActivityForResult(intent, 1);
                }

            }
        });
    }


    /**
     * 设置隐私协议底色等
     */
    private void setYsxy() {

        llYsXy = findViewById(R.id.layout_agree);
        ivYsXy = findViewById(R.id.itemUnImg);
        tvYsXy = findViewById(R.id.tv_ys_xy);
        // Each span covers its whole string, so the agreement and policy texts are clickable as
        // units between the plain texts 1 and 3.
        SpannableString spanUserAgree = new SpannableString(getString(R.string.login_agree_text_2));
        SpannableString spanUserPrivity = new SpannableString(getString(R.string.login_agree_text_4));
        UserAgreementAbleSpan userAgreementAbleSpan = new UserAgreementAbleSpan(getString(R.string.login_agree_text_2), this, tvYsXy);
        UserPolicyAbleSpan userPolicyAbleSpan = new UserPolicyAbleSpan(getString(R.string.login_agree_text_4), this, tvYsXy);

        spanUserAgree.setSpan(userAgreementAbleSpan, 0, getString(R.string.login_agree_text_2).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanUserPrivity.setSpan(userPolicyAbleSpan, 0, getString(R.string.login_agree_text_4).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvYsXy.setText(getString(R.string.login_agree_text_1));
        tvYsXy.append(spanUserAgree);
        tvYsXy.append(getString(R.string.login_agree_text_3));
        tvYsXy.append(spanUserPrivity);
        // Without this movement method the clickable spans would not receive taps.
        tvYsXy.setMovementMethod(LinkMovementMethod.getInstance());
        llYsXy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is swapped before the flag flips, so the event is logged only when the
                // box is being ticked.
                if (isChooseYs) {
                    ivYsXy.setImageResource(R.drawable.login_agree_un);
                } else {
                    MobStart.event(LoginActivity.this, "TALVERIA_DL_TYXY_C");

                    ivYsXy.setImageResource(R.drawable.login_agree_on);
                }

                isChooseYs = !isChooseYs;

                // The button colour is recomputed here because ticking the box does not change the
                // text and so does not reach the text watcher.
                if (isChooseYs && unameEdit.getText().length() >= 1) {
                    loginButton.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.btn_bg_blue)).intoBackground();
                } else {
                    loginButton.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.color_d4dbff)).intoBackground();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK with extras. Only request code 1 is handled, so results from the
        // verification screen (code 2) are ignored.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            switch (requestCode) {
                case 1:
                    //to 滑动验证，校验==1自动跳转到 校验验证码界面
                    Intent intent = new Intent(LoginActivity.this, VerifyCodeActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("phoneCode", phoneCode);
                    // The token, sessionid and sig returned by the safety check replace the empty
                    // values sent on the direct path.
                    intent.putExtra("verify_token", data.getExtras().getString("token"));
                    intent.putExtra("sessionid", data.getExtras().getString("sessionid"));
                    intent.putExtra("sig", data.getExtras().getString("sig"));
                    // verifySetBean is assigned before the safety check is launched, so it is
                    // normally set. The extra is simply left out when it is null.
                    if (verifySetBean != null) {
                        intent.putExtra("verifySetBean", verifySetBean);
                    }
                    startActivityForResult(intent, 2);

                    break;
            }
        }
    }


}
