/*
 * Runs the one-to-one chat screen for the partner whose id arrives in the "uid" extra. It loads
 * history pages from the server, sends text, image, voice, video, car-card and call-invite
 * messages, and appends incoming messages delivered to a non-exported receiver listening for the
 * action "normal message". Text, image and voice sends first add a placeholder to messageAdapter
 * under a temporary id, then either copy the server's id and metadata onto it or mark it failed
 * with isLoading "2"; video, card and call invites are appended only after the server returns
 * them. History is paged backwards: lastId holds the id of the top message, and initMessage puts
 * each new page above the list kept in messages_bak. When a carID extra is present, a car header
 * can be shown, and after each successful send a card for that car goes out unless one has already
 * succeeded, which isSendCardMessage tracks.
 */
package com.talveria.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.talveria.app.R;
import com.talveria.app.dialog.ChatFileSharePopup;
import com.talveria.app.dialog.XpopupHelper;
import com.talveria.app.http.AliyunUploadUtil;
import com.talveria.app.http.api.UpdateImageApi;
import com.talveria.app.http.api.chat.ActionsBean;
import com.talveria.app.http.api.chat.ChatInitApi;
import com.talveria.app.http.api.chat.ChatMessageListApi;
import com.talveria.app.http.api.chat.ChatSendCarApi;
import com.talveria.app.http.api.chat.ChatSendMessageApi;
import com.talveria.app.http.api.chat.MessageBean;
import com.talveria.app.http.api.chat.UpdateUnreadApi;
import com.talveria.app.http.api.chat.alichat.GetChanneIDApi;
import com.talveria.app.http.glide.GlideUtils;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.MobStart;
import com.talveria.app.manager.app.UserConfig;
import com.talveria.app.manager.imageselect.ImageSelectorHelper;
import com.talveria.app.manager.permission.PermissionCheckUtil;
import com.talveria.app.ui.adapter.chat.ChatMenuAdapter;
import com.talveria.app.ui.adapter.chat.ChatMessageAdapter;
import com.talveria.app.ui.adapter.chat.FaceGVAdapter;
import com.talveria.app.ui.adapter.chat.FaceVPAdapter;
import com.talveria.app.ui.adapter.chat.YjhAdapter;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.ui.rtc.AliRtcChatActivity;
import com.talveria.app.ui.rtc.bean.AliUserInfoResponse;
import com.talveria.app.ui.rtc.utils.UIHandlerUtil;
import com.talveria.app.util.DpUtils;
import com.talveria.app.util.FaceUtils;
import com.talveria.app.util.LogUtils;
import com.talveria.app.util.voice.EaseVoiceRecorderView;
import com.talveria.app.util.voice.PcmToWavUtil;
import com.talveria.librarys.base.action.HandlerAction;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.Router;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import timber.log.Timber;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 消息详情
 */
public class ChatActivity extends AppActivity {

    /**
     * uid is the chat partner read from the extras and sent with every request; carID and type
     * come from the extras too. A type of "3" stops initData from loading the car header and makes
     * sendMessageOrderAndCar send card type 3 instead of 0.
     */
    public String uid, carID, type;
    /**
     * Avatar given to locally built placeholder bubbles. It starts empty and is overwritten from
     * each successful send reply, so only placeholders created after the first reply show the
     * server's avatar.
     */
    public String avatar = "";
    private SwipeRefreshLayout refreshLayout;
    /**
     * Paging cursor for loadMessageList. "0" asks for the latest page; after a load it becomes the
     * id of the top item of the merged list. Pull-to-refresh only loads while it is not "0", so a
     * chat whose first load returned no messages never pages further.
     */
    private String lastId = "0";
    public RecyclerView messageRecycler;
    /**
     * List handed to the adapter. initMessage replaces it with a new list on every page load
     * instead of adding to it.
     */
    private List<MessageBean> messages = new ArrayList<>();
    /**
     * Messages already on screen from earlier pages, appended after each newly loaded page. It
     * must be cleared whenever lastId is reset to "0", or the fresh latest page would be shown
     * above a second copy of the old one.
     */
    private List<MessageBean> messages_bak = new ArrayList<>();
    private ChatMessageAdapter messageAdapter;
    private EditText textEditor;
    private RecyclerView menuRecycler;
    private ChatMenuAdapter menuAdapter = new ChatMenuAdapter();
    /**
     * Emoji grid size: 6 × 4 = 24 cells per page, of which 23 hold faces and the last holds the
     * delete key, so every page calculation below uses columns * rows - 1.
     */
    private int columns = 6, rows = 4;
    /**
     * One grid view per emoji page, built in initFaceView and handed to FaceVPAdapter in page
     * order.
     */
    private List<View> views = new ArrayList<>();
    private LinearLayout mDotsLayout;
    private LinearLayout chat_face_container;
    private ViewPager mViewPager;
    private List<String> staticFacesList;
    private RelativeLayout titleBar;

    //语音
    private EaseVoiceRecorderView voiceRecorder;
    private ImageView image_voice;
    private FrameLayout iv_voice_btn;
    /**
     * True while the hold-to-talk button replaces the text editor. resetVoice sets it back to
     * false.
     */
    private boolean isVoice = false;

    private ImageView sendBtn, ivTitleRightIcon;

    private TextView tvNoYjh, tvUserTime, tvUserTitle;

    private String uName;
    private RecyclerView yjhRecyclerView;
    private YjhAdapter yjhAdapter;

    /**
     * Starts true and is set to false after any card send succeeds, including a manual pick. Once
     * false, calls with isMessageBeanType true (the automatic sends after each message and the
     * header button) return early, while a pick from the car list page (isMessageBeanType false)
     * still goes through.
     */
    private boolean isSendCardMessage = true;

    /**
     * Created on the first finished recording and reused for later ones.
     */
    private PcmToWavUtil pcmToWavUtil;

    //车辆悬浮框
    private ConstraintLayout llCarRoot;
    private ImageView ivCarImage, ivCarClose;
    private TextView tvCarTitle, tvCarPrice, tvCarAddress,
            tvCarOther, tvCarGuidePrice;
    private TextView btnCarSendCar;
    private RecyclerView carRecyclerView;

    //多选情况
    private int selectCount = 0;

    /**
     * Set by toChatActivity just before the call screen opens, so that onResume reloads the
     * history from the latest page once the user comes back.
     */
    private boolean isRefresh;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_chat;
    }

    /**
     * Looks up and wires every view. textEditor and chat_face_container are assigned in
     * initEditView and initFaceView before any listener that reads them can fire. The menu adapter
     * is attached here with no data; its entries arrive with the first history load.
     */
    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);

        tvUserTitle = findViewById(R.id.tvUserTitle);
        ivTitleRightIcon = findViewById(R.id.ivTitleRightIcon);

        tvUserTime = findViewById(R.id.tvUserTime);
        tvNoYjh = findViewById(R.id.tvNoYjh);

        menuRecycler = findViewById(R.id.menuRecycler);
        yjhRecyclerView = findViewById(R.id.yjhRecyclerView);
        menuRecycler.setAdapter(menuAdapter);

        yjhAdapter = new YjhAdapter();
        // Tapping a common phrase sends its getV() text at once as a new text message, without
        // placing it in the editor.
        yjhAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                MobStart.event(getActivity(), "TALVERIA_XXXQ_CYY_C");
                ChatMessageListApi.DataBean.LanguageListBean.LanguageBean item = yjhAdapter.getItem(position);
                String content = item.getV();
                sendMessage(content, null);
            }
        });
        yjhRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        yjhRecyclerView.setAdapter(yjhAdapter);

        //编辑框
        initEditView();

        initVoice();

        //表情
        initFaceView();

        // All four ids are handled by the shared onClick switch below.
        setOnClickListener(R.id.send_button, R.id.ivBack, R.id.ivTitleRightIcon, R.id.ivyjhAdd);

        //消息recyclerview
        messageRecycler = findViewById(R.id.recyclerView);
        messageRecycler.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new ChatMessageAdapter(this);
        // Only the avatar is registered as a clickable child, so the listener below sees only
        // avatar clicks.
        messageAdapter.addChildClickViewIds(R.id.chatting_avatar);
        messageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.chatting_avatar) {
                    // Items of type 0 open the profile for getMyuid(), any other type opens it for
                    // getUid(). The inner path is URL-encoded so its own "?", "&" and "=" stay
                    // inside the router link's single url parameter.
                    if (messageAdapter.getItem(position).getType() == 0) {
                        String url = EncodeUtils.urlEncode("/car/carUser/carUserInfo?nav=1&uid=" + messageAdapter.getItem(position).getMyuid());
                        Router.start(getActivity(), "talveria://open/htmlcontainer?url=" + url);
                    } else {
                        String url = EncodeUtils.urlEncode("/car/carUser/carUserInfo?nav=1&uid=" + messageAdapter.getItem(position).getUid());
                        Router.start(getActivity(), "talveria://open/htmlcontainer?url=" + url);
                    }
                }
            }
        });
        messageRecycler.setAdapter(messageAdapter);
        // The adapter starts on the empty messages list; loadMessageList replaces it once the
        // first page arrives.
        messageAdapter.setNewData(messages);
        // Any touch on the list drops editor focus, hides the keyboard and closes the emoji panel.
        // Returning false leaves the touch unconsumed, so the list still scrolls.
        messageRecycler.setOnTouchListener((v, event) -> {
            textEditor.clearFocus();
            hideKeyboard(textEditor);
            if (chat_face_container.getVisibility() == View.VISIBLE)
                chat_face_container.setVisibility(View.GONE);
            return false;
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down fetches the page above the current top message. With no cursor yet,
                // the spinner is stopped at once and nothing is requested.
                if (!"0".equals(lastId)) {
                    loadMessageList();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        initFilePdfDialog();
    }

    /**
     * Shows the file-share popup only on the first chat ever opened: the "file_dialog" key in the
     * "chat" preferences is written as "1" before showing, so every later call finds it non-empty
     * and skips the popup.
     */
    public void initFilePdfDialog() {
        //弹窗
        String fileDialog = SPUtils.getInstance("chat").getString("file_dialog", "");
        if (TextUtils.isEmpty(fileDialog)) {
            SPUtils.getInstance("chat").put("file_dialog", "1");
            ChatFileSharePopup chatFileSharePopup = new ChatFileSharePopup(this);
            new XPopup.Builder(this)
                    .asCustom(chatFileSharePopup)
                    .show();
        }
    }

    /**
     * The receiver is created and registered only on the first resume, then reused until onDestroy
     * unregisters it. Later resumes only check whether a reload was requested.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("normal message");
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from within this app reach the
        // receiver.
        if (receiver == null) {
            receiver = new MessageNormalReceiver();
            //注册广播
            ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        //是否需要刷新 Activity
        if (isRefresh) {
            // Full reload after returning from the call screen: the cursor and cached messages are
            // reset so the latest page, which may now hold the call record, replaces everything
            // shown. isRefresh is cleared so plain resumes do not reload.
            lastId = "0";
            messages_bak.clear();
            loadMessageList();
            isRefresh = false;
        }
    }

    /**
     * Fills the bottom action menu with the server's action list and dispatches taps by the
     * action's code string; codes not handled below do nothing. It runs after every history load,
     * so the listener is set again each time and the newest list wins.
     */
    private void initMenuView(List<ActionsBean> data) {
        menuAdapter.setNewData(data);
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // "biaoqing" hides the keyboard, toggles the emoji panel, and resetVoice brings
                // the text editor back so a face can be inserted into it.
                if (menuAdapter.getItem(position).getCode().equals("biaoqing")) {
                    MobStart.event(getActivity(), "TALVERIA_SY_XXLB_XQ_FSBQ_C");
                    hideKeyboard(textEditor);
                    if (chat_face_container.getVisibility() == View.GONE) {
                        chat_face_container.setVisibility(View.VISIBLE);
                    } else {
                        chat_face_container.setVisibility(View.GONE);
                    }
                    resetVoice();
                } else if (menuAdapter.getItem(position).getCode().equals("cheyuan")) {
                    MobStart.event(getActivity(), "TALVERIA_XX_FSCY");
                    //车源列表的信息分享
                    String url = EncodeUtils.urlEncode("car/carUser/chatSendCar?nav=1&touid=" + uid + "&carInfoId=");
                    Router.parse("talveria://open/htmlcontainer?url=" + url).call(ChatActivity.this, new Callback() {
                        @Override
                        public void onResult(Map<String, Object> map) {
                            Timber.v(map.toString());

                            if (map.get("status").equals("success")) {

                                Map<String, Object> content = (Map<String, Object>) map.get("content");
                                int carId = (int) content.get("id");

                                //延迟 500ms 发送
                                HANDLER.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendMessageOrderAndCar("" + carId, "0", false);
                                    }
                                }, 500);
                            }
                        }
                    });
                } else if (menuAdapter.getItem(position).getCode().equals("xiangce")) {
                    // "xiangce" offers two choices: index 0 is the camera and index 1 is the
                    // library, each behind its own permission check.
                    String[] titleName = {getResources().getString(R.string.camera_title),
                            getResources().getString(R.string.library_title)};
                    XpopupHelper.showBottomList(ChatActivity.this, "", titleName, new OnSelectListener() {
                        @Override
                        public void onSelect(int index, String text) {
                            if (index == 0) {
                                MobStart.event(getActivity(), "TALVERIA_SY_XXLB_XQ_FSTP_C");
                                PermissionCheckUtil.checkSystemCameraAndStart(ChatActivity.this, new PermissionCheckUtil.PermissionCheckCallback() {
                                    @Override
                                    public void onSuccess() {
                                        ImageSelectorHelper.openCamera(ChatActivity.this, new ImageSelectorHelper.PictureSelectorCallback() {
                                            @Override
                                            public void onResult(@NonNull List<LocalMedia> result) {
                                                // The camera returns a single shot, so the
                                                // pending-image count selectCount is set to 1 before
                                                // the upload starts.
                                                selectCount = 1;
                                                uploadImage(result.get(0).getRealPath());
                                            }
                                        });
                                    }
                                });
                            } else if (index == 1) {
                                MobStart.event(getActivity(), "TALVERIA_SY_XXLB_XQ_FSTP_C");
                                PermissionCheckUtil.checkStoragePermission(ChatActivity.this, new PermissionCheckUtil.PermissionCheckCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // The library picker allows up to 9 images.
                                        ImageSelectorHelper.openPicture(ChatActivity.this, ImageSelectorHelper.ofImage(), 9, null, new ImageSelectorHelper.PictureSelectorCallback() {
                                            @Override
                                            public void onResult(@NonNull List<LocalMedia> result) {
                                                // The pending-image count is set to the number of
                                                // picked images before any upload starts. Each
                                                // compression error, send success or send failure
                                                // then takes one off; for example, 3 picked images
                                                // go 3 → 2 → 1 → 0, and at 0 the loading dialog is
                                                // hidden.
                                                selectCount = result.size();

                                                List<String> paths = new ArrayList<>();
                                                for (LocalMedia localMedia : result) {
                                                    paths.add(localMedia.getRealPath());
                                                }

                                                // Each path starts its own independent compress →
                                                // upload → send chain, so the bubbles appear in
                                                // whatever order the chains finish.
                                                for (String path : paths) {
                                                    uploadImage(path);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                } else if (menuAdapter.getItem(position).getCode().equals("shipin")) {
                    // "shipin" asks for video permission, then opens the recorder route. Its
                    // result's videoId and imgUrl are renamed to url and imageUrl for sendVideo.
                    MobStart.event(getActivity(), "TALVERIA_XX_FSSP");
                    //调用拍摄视频
                    PermissionCheckUtil.checkSystemVideoAndStart(ChatActivity.this, new PermissionCheckUtil.PermissionCheckCallback() {
                        @Override
                        public void onSuccess() {
                            Router.parse("talveria://openVideoRecord/talveriaRouter?timer=15000").call(ChatActivity.this, new Callback() {
                                @Override
                                public void onResult(Map<String, Object> map) {
                                    Map<String, String> params = new HashMap<>();
                                    //视频 id
                                    params.put("url", (String) map.get("videoId"));
                                    //视频截图
                                    params.put("imageUrl", (String) map.get("imgUrl"));

                                    sendVideo(params);
                                }
                            });
                        }
                    });
                } else if (menuAdapter.getItem(position).getCode().equals("panzhao")) {
                    // "panzhao" opens the camera directly and uploads the single shot, with the
                    // pending count set to 1 as for the camera choice above.
                    MobStart.event(getActivity(), "TALVERIA_SY_XXLB_XQ_FSTP_C");
                    ImageSelectorHelper.openCamera(ChatActivity.this, new ImageSelectorHelper.PictureSelectorCallback() {
                        @Override
                        public void onResult(@NonNull List<LocalMedia> result) {
                            selectCount = 1;
                            uploadImage(result.get(0).getRealPath());
                        }
                    });
                } else if (menuAdapter.getItem(position).getCode().equals("yuyindianhua")) {
                    // "yuyindianhua" starts a voice call through createVoiceCelRoom.
                    MobStart.event(getActivity(), "TALVERIA_SY_XXLB_XQ_YYDH_C");
                    //语音电话
                    createVoiceCelRoom();
                }
            }
        });
    }

    /**
     * Connects the text editor, its focus and touch behaviour, and the send button, which is shown
     * only while the editor holds text.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initEditView() {
        textEditor = findViewById(R.id.text_editor);
        sendBtn = findViewById(R.id.send_button);

        textEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(textEditor);
                }
            }
        });

        // The 300 ms delay lets the keyboard open and the list resize before the emoji panel is
        // hidden and the list is scrolled to its last item. Returning false leaves the touch to
        // the editor, so the cursor still moves and the keyboard still opens.
        textEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //聊天界面点击编辑框时,应该让表情消失
                        if (chat_face_container.getVisibility() == View.VISIBLE) {
                            chat_face_container.setVisibility(View.GONE);
                        }

                        //输入框点击后,列表滚动到最后
                        if (messageAdapter.getData().size() > 1) {
                            // Scrolls only when the list holds more than one message.
                            messageRecycler.smoothScrollToPosition(messageAdapter.getData().size() - 1);
                        }
                    }
                }, 300);
                return false;
            }
        });

        textEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change that leaves the editor empty hides the send button, for example after
                // onClick clears the text, and any non-empty text shows it.
                if (s.toString().equals("")) {
                    sendBtn.setVisibility(View.GONE);
                    return;
                }
                sendBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Handles the send button, the back arrow, the title-bar icon that opens chat settings, and
     * the add-phrase button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_button:
                MobStart.event(this, "TALVERIA_SY_XXLB_XQ_FS_C");
                String text = textEditor.getText().toString();
                if (text != null) {
                    // Trims the text and strips every carriage return, tab and form feed, while
                    // inner newlines stay. For example " hi\t there \r" becomes "hi there". If
                    // nothing is left, no message is sent, but the editor is still cleared.
                    String message = text.trim().replaceAll("\r", "").replaceAll("\t", "").replaceAll("\f", "");
                    if (!message.equals(""))
                        sendMessage(message, null);
                }
                textEditor.setText("");
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivTitleRightIcon:
                MobStart.event(this, "TALVERIA_SY_XXLB_XQ_GRZY_C");
                String url = EncodeUtils.urlEncode("/my/userChatSet?nav=1&uid=" + uid);
                // The settings page may return a new remark for the partner; a non-empty remark
                // replaces the title text, while an empty or missing one leaves the title
                // unchanged.
                Router.parse("talveria://open/htmlcontainer?url=" + url).call(this, new Callback() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        Timber.v("DaLongaaa_" + map.toString());
                        String remark = (String) map.get("remark");
                        if (!TextUtils.isEmpty(remark)) {
                            tvUserTitle.setText(remark);
                        }
                    }
                });
                break;
            case R.id.ivyjhAdd:
                MobStart.event(this, "TALVERIA_XXXQ_CYY_ADD");
                String messageLanguageUrl = EncodeUtils.urlEncode("/message/addUsefulWord?nav=1");
                // The add-phrase page returns the whole phrase list as the JSON string
                // dataListStr. A non-empty parsed list replaces the phrase bar; a null or empty
                // one shows the placeholder text instead.
                Router.parse("talveria://open/htmlcontainer?url=" + messageLanguageUrl).call(this, new Callback() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        Timber.v("DaLong" + map.get("dataListStr"));

                        String dataListStr = (String) map.get("dataListStr");
                        List<ChatMessageListApi.DataBean.LanguageListBean.LanguageBean> dataList = GsonUtils.fromJson(dataListStr, GsonUtils.getListType(ChatMessageListApi.DataBean.LanguageListBean.LanguageBean.class));
                        if (dataList != null && dataList.size() > 0) {
                            tvNoYjh.setVisibility(View.GONE);

                            yjhAdapter.setNewData(dataList);
                            yjhAdapter.notifyDataSetChanged();

                            yjhRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            tvNoYjh.setVisibility(View.VISIBLE);

                            yjhRecyclerView.setVisibility(View.GONE);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Reads the extras and starts loading. A chat with the signed-in user's own uid only shows a
     * warning tip and loads nothing. Otherwise the car header is requested when carID is non-empty
     * and type is not "3", then the first history page is loaded and the whole conversation is
     * marked read with an empty message id.
     */
    @Override
    protected void initData() {
        uid = getString("uid");
        carID = getString("carID");
        type = getString("type");

        Router.start(this, "talveria://information/talveriaRouter?type=2");

        if (uid.equals(UserConfig.getInstance().getUserUid())) {
            showTipDialog(R.drawable.icon_tip_warning, getResources().getString(R.string.chat_not_me));
        } else {
            //数据初始化
            Timber.v("Chat_type_" + type);
            if (!TextUtils.isEmpty(carID) && !TextUtils.equals(type, "3")) {
                loadCarInit();
            }
            loadMessageList();
            setRead("");
        }
    }

    /**
     * 是否已读接口
     */
    public void setRead(String messageId) {
        // Reports read state to the server: an empty id comes from initData, and a specific
        // message id comes from each incoming message in the receiver. Failures are ignored.
        EasyHttp.post(this)
                .api(new UpdateUnreadApi()
                        .setUid(uid)
                        .setMsgId(messageId))
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onSucceed(HttpData result) {
                        LogUtils.v("DaLong", "标识我已读了");
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * 获取消息列表
     */
    private void loadMessageList() {
        // Requests the page before lastId ("0" for the latest page). On success it sets, in order,
        // the voice and settings icons, the common-phrase bar, the title and last-seen time, the
        // messages, the action menu and finally the new cursor. The cursor is read only after
        // initMessage has merged the page.
        EasyHttp.post(this)
                .api(new ChatMessageListApi()
                        .setLastId(lastId)
                        .setUid(uid))
                .request(new OnHttpListener<HttpData<ChatMessageListApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChatMessageListApi.DataBean> result) {
                        refreshLayout.setRefreshing(false);

                        // A reply without its l object changes nothing apart from stopping the
                        // spinner.
                        if (result.getData().getL() == null) return;

                        // An isKefu of 1 hides both the voice toggle and the settings icon; any
                        // other value shows both again.
                        if (result.getData().getL().getIsKefu() == 1) {
                            image_voice.setVisibility(View.GONE);
                            ivTitleRightIcon.setVisibility(View.GONE);
                        } else {
                            image_voice.setVisibility(View.VISIBLE);
                            ivTitleRightIcon.setVisibility(View.VISIBLE);
                        }

                        //常用语
                        if (result.getData().getL().getLanguage() != null) {
                            tvNoYjh.setText(result.getData().getL().getLanguage().getPlaceText());

                            if (result.getData().getL().getLanguage().getList() != null && result.getData().getL().getLanguage().getList().size() > 0) {
                                tvNoYjh.setVisibility(View.GONE);

                                yjhAdapter.setNewData(result.getData().getL().getLanguage().getList());
                                yjhAdapter.notifyDataSetChanged();

                                yjhRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                tvNoYjh.setVisibility(View.VISIBLE);
                                yjhRecyclerView.setVisibility(View.GONE);
                            }
                        }

                        //标题栏标题和时间
                        if (!TextUtils.isEmpty(result.getData().getL().getTitle())) {
                            tvUserTitle.setText(result.getData().getL().getTitle());
                            // The title is also kept in uName so the call screen can show the
                            // partner's name.
                            uName = result.getData().getL().getTitle();
                        }

                        if (!TextUtils.isEmpty(result.getData().getL().getLastTime())) {
                            tvUserTime.setText(result.getData().getL().getLastTime());
                        }

                        //消息
                        List<MessageBean> messageList = result.getData().getL().getL();
                        if (messageList != null) {
                            initMessage(messageList);
                        }

                        //表情 等选项
                        List<ActionsBean> actionsList = result.getData().getL().getActions();
                        initMenuView(actionsList);

                        if (messages.size() > 0) {
                            // The top item of the merged list becomes the cursor, so the next
                            // pull-down asks for messages above it.
                            lastId = messages.get(0).getId();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    /**
     * Builds a new list with the fetched page first and all earlier messages after it, shows it,
     * and keeps the view on the message that was visible. The last visible position is read before
     * the data changes. For example, with 20 new messages while position 5 was last visible, it
     * scrolls to 20 + 5 - 1 = 24. On the first load nothing is visible (-1), so 20 messages give
     * position 18, near the bottom.
     */
    public void initMessage(List<MessageBean> data) {
        messages = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                messages.add(data.get(i));
            }
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) messageRecycler.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        for (int i = 0; i < messages_bak.size(); i++) {
            messages.add(messages_bak.get(i));
        }
        // From here messages and messages_bak are the same list object, so the next page is put in
        // front of everything shown now.
        messages_bak = messages;
        messageAdapter.setRuid(uid);
        messageAdapter.setNewData(messages);
        messageAdapter.notifyDataSetChanged();
        if (data != null && data.size() > 0) {
            messageRecycler.scrollToPosition(data.size() + lastVisibleItemPosition - 1);
        }
    }

    /////////////////////////////////////卡片消息////////////////////////////////////
    private void loadCarInit() {
        // Asks for the car identified by carID with message type "1". Only a reply carrying info
        // builds the car header; failures leave it hidden.
        EasyHttp.post(this)
                .api(new ChatInitApi()
                        .setTargetId(carID)
                        .setMessageType("1"))
                .request(new OnHttpListener<HttpData<ChatInitApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChatInitApi.DataBean> result) {
                        if (result.getData().getInfo() == null) return;

                        ChatInitApi.DataBean.InfoDTO car = result.getData().getInfo();

                        if (car != null) {
                            initCarRoom(car);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * The header views are looked up only here, so llCarRoot stays null when no car was loaded,
     * which is why sendMessageOrderAndCar checks it before hiding it. The parameter strings fill a
     * one-text-per-row list, the close icon only hides the header, and the send button posts the
     * card through the once-only path.
     */
    private void initCarRoom(ChatInitApi.DataBean.InfoDTO car) {
        llCarRoot = findViewById(R.id.llCarRoot);
        ivCarImage = findViewById(R.id.ivCarImg);
        ivCarClose = findViewById(R.id.ivCarClose);
        tvCarTitle = findViewById(R.id.tvCarTitle);
        tvCarPrice = findViewById(R.id.tvCarPrice);
        tvCarAddress = findViewById(R.id.tvCarAddress);
        tvCarOther = findViewById(R.id.tvCarOther);
        tvCarGuidePrice = findViewById(R.id.tvCarGuidePrice);
        carRecyclerView = findViewById(R.id.carParmsRecyclerView);
        carRecyclerView.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_chat_car_parms, car.getInfo_pars()) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, String item) {
                helper.setText(R.id.tvCarT1, item);
            }
        });
        btnCarSendCar = findViewById(R.id.btnCarSendCar);
        ivCarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llCarRoot.setVisibility(View.GONE);
            }
        });
        btnCarSendCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessageOrderAndCar(carID, type, true);
            }
        });

        llCarRoot.setVisibility(View.VISIBLE);

        // Loads the car image with corners rounded by 4 dp, converted to pixels for the current
        // screen.
        GlideUtils.loadImgRound2(getContext(), car.getImage(), ivCarImage, DpUtils.dp2px(getContext(), 4));

        tvCarTitle.setText(car.getTitle());
        tvCarPrice.setText(car.getPrice());


        // The address row is shown only when otherCon has text; the other fields are set even when
        // empty.
        if (!TextUtils.isEmpty(car.getOtherCon())) {
            tvCarAddress.setText(car.getOtherCon());
            tvCarAddress.setVisibility(View.VISIBLE);
        } else {
            tvCarAddress.setVisibility(View.GONE);
        }
        tvCarOther.setText(car.getOtherCon1());
        tvCarGuidePrice.setText(car.getGuideprice());
        tvCarTitle.setText(car.getTitle());
    }
    /////////////////////////////////////卡片消息////////////////////////////////////

    /**
     * 发送文字消息
     */
    public void sendMessage(String content, MessageBean messageBean) {
        // Sends a text message or resends a failed one. With a bean, its id and stored content are
        // reused and the existing bubble is marked isLoading "1". Without one, a placeholder is
        // added under a temporary id. The server reply then updates the bubble found by that id.
        String messageId = "";
        if (messageBean != null) {
            messageId = messageBean.getId();
            content = messageBean.getContent();
            for (int j = 0; j < messageAdapter.getData().size(); j++) {
                if (!messageBean.getId().equals(messageAdapter.getItem(j).getId()))
                    continue;

                messageAdapter.getItem(j).setIsLoading("1");
                messageAdapter.notifyDataSetChanged();
                break;
            }
        } else {
            Random random = new Random();
            // The temporary id has the form "<current millis>,<0-999>", for example
            // "1234567890123,42". It only has to match this placeholder until the server id
            // replaces it.
            messageId = System.currentTimeMillis() + "," + random.nextInt(1000);

            messageBean = new MessageBean(
                    messageId,
                    UserConfig.getInstance().getUserUid(),
                    uid,
                    "",
                    content,
                    avatar,
                    "",
                    "",
                    "0",
                    0,
                    0,
                    new MessageBean.ExtraobjBean(),
                    "", "", "1");

            messageAdapter.addData(messageBean);
            messageAdapter.notifyDataSetChanged();

            // The 10 ms delay lets the adapter lay out the new row before scrolling to it.
            HANDLER.postDelayed(() -> messageRecycler.smoothScrollToPosition(messageAdapter.getData().size() - 1), 10);
        }

        String finalMessageId = messageId;
        String finalContent = content;
        EasyHttp.post(this)
                .api(new ChatSendMessageApi()
                        .setType(0)
                        .setContent(finalContent)
                        .setUid(uid))
                .request(new OnHttpListener<HttpData<ChatSendMessageApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChatSendMessageApi.DataBean> result) {

                        if (result.getData().getL() == null) return;

                        // Finds the placeholder by its temporary id and copies the server's id,
                        // avatar, dates and flags onto it, clearing isLoading. If no item carries
                        // that id, for example after a full reload, nothing is updated.
                        MessageBean messageInfo = result.getData().getL();
                        for (int i = 0; i < messageAdapter.getData().size(); i++) {
                            if (!finalMessageId.equals(messageAdapter.getData().get(i).getId()))
                                continue;

                            // Keeps the server's avatar so the next placeholders show it.
                            avatar = messageInfo.getAvatar();

                            messageAdapter.getData().get(i).setId(messageInfo.getId());
                            messageAdapter.getData().get(i).setAvatar(messageInfo.getAvatar());
                            messageAdapter.getData().get(i).setPdate(messageInfo.getPdate());
                            messageAdapter.getData().get(i).setPdate_txt(messageInfo.getPdate_txt());
                            messageAdapter.getData().get(i).setIsLoading("");
                            messageAdapter.getData().get(i).setIs_black(messageInfo.getIs_black());
                            messageAdapter.getData().get(i).setIs_read(messageInfo.getIs_read());
                            messageAdapter.getData().get(i).setLocalTime(messageInfo.getLocalTime());

                            messageAdapter.notifyDataSetChanged();

                            HANDLER.postDelayed(() -> messageRecycler.smoothScrollToPosition(messageAdapter.getData().size() - 1), 100);
                            break;
                        }

                        // After every successful text send, the pending car card is tried;
                        // sendMessageOrderAndCar returns early for an empty id or once a card has
                        // already succeeded.
                        if (carID != null) {
                            sendMessageOrderAndCar(carID, type, true);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure only the matching bubble is marked "2"; its text stays in the
                        // list so it can be resent with the same id.
                        for (int i = 0; i < messageAdapter.getData().size(); i++) {
                            if (!finalMessageId.equals(messageAdapter.getData().get(i).getId()))
                                continue;

                            messageAdapter.getData().get(i).setIsLoading("2");
                            //发送失败
                            messageAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                });
    }

    /**
     * 发送车源消息
     */
    private void sendMessageOrderAndCar(String carId, String type, boolean isMessageBeanType) {
        // Posts a car card. It returns without a request for an empty car id, or when
        // isMessageBeanType is true and a card has already succeeded. Otherwise it hides the car
        // header, shows the loading dialog, and appends the server's message on success.
        if (TextUtils.isEmpty(carId)) return;

        if (!isSendCardMessage && isMessageBeanType) return;

        MobStart.event(this, "TALVERIA_SY_XXLB_XQ_FSCY_C");
        if (llCarRoot != null)
            llCarRoot.setVisibility(View.GONE);

        showLoadingDialog();
        // The card type is 3 only when type parses to 3, otherwise 0; for example "3" → 3 and "1"
        // → 0. type must hold digits, since Integer.parseInt throws on anything else.
        EasyHttp.post(this)
                .api(new ChatSendCarApi()
                        .setType(Integer.parseInt(type) == 3 ? 3 : 0)
                        .setContent(carId)
                        .setUid(uid))
                .request(new OnHttpListener<HttpData<ChatSendMessageApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChatSendMessageApi.DataBean> result) {
                        if (result.getData().getL() == null) return;

                        // Set before anything else on success, so any later automatic or
                        // header-button card is skipped.
                        isSendCardMessage = false;

                        hideLoadingDialog();
                        MessageBean messageInfo = result.getData().getL();

                        messageAdapter.addData(messageInfo);
                        messageAdapter.notifyDataSetChanged();

                        HandlerAction.HANDLER.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                messageRecycler.smoothScrollToPosition(messageAdapter.getData().size() - 1);
                            }
                        },100);
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideLoadingDialog();
                    }
                });
    }

    /////////////////////////////////////视频消息////////////////////////////////////
    public void sendVideo(Map<String, String> params) {
        // Sends a recorded video as message type 8 with no placeholder. The params map (url and
        // imageUrl) is turned into JSON and URL-encoded to form the content, and the bubble
        // appears only once the server returns the stored message.
        showLoadingDialog();
        EasyHttp.post(this)
                .api(new ChatSendMessageApi()
                        .setType(8)
                        .setContent(EncodeUtils.urlEncode(new Gson().toJson(params)))
                        .setUid(uid))
                .request(new OnHttpListener<HttpData<ChatSendMessageApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChatSendMessageApi.DataBean> result) {
                        hideLoadingDialog();
                        if (result.getData().getL() == null) return;

                        MessageBean messageInfo = result.getData().getL();
                        messageInfo.setIsLoading("");
                        messageAdapter.addData(messageInfo);
                        messageAdapter.notifyDataSetChanged();

                        HANDLER.postDelayed(() -> messageRecycler.smoothScrollToPosition(messageAdapter.getData().size() - 1), 100);

                        // A successful video send also tries the pending car card.
                        if (carID != null) {
                            sendMessageOrderAndCar(carID, type, true);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideLoadingDialog();
                        showToast("网络连接失败");
                    }
                });
    }
    /////////////////////////////////////视频消息////////////////////////////////////

    /////////////////////////////////////图片消息////////////////////////////////////
    public void sendImage(String path, String url, String urlBig, MessageBean messageBean) {
        // Sends an uploaded image or resends a failed one, following sendMessage. A new
        // placeholder shows the small and large URLs under the content "[图片]", while the server
        // receives the uploaded file's path as the content. A resend reuses the bean's stored
        // content and id.
        String messageId ="";
        String content = "";
        if (messageBean != null) {
            messageId = messageBean.getId();
            content = messageBean.getContent();
            for (int j = 0; j < messageAdapter.getData().size(); j++) {
                if (!messageBean.getId().equals(messageAdapter.getData().get(j).getId()))
                    continue;

                messageAdapter.getData().get(j).setIsLoading("1");
                messageAdapter.notifyDataSetChanged();
                break;
            }
        } else {
            Random random = new Random();
            messageId = System.currentTimeMillis() + "," + random.nextInt(1000);

            messageBean = new MessageBean(
                    messageId,
                    UserConfig.getInstance().getUserUid(),
                    uid,
                    "",
                    "[图片]",
                    avatar,
                    "",
                    "",
                    "0",
                    0,
                    1,
                    new MessageBean.ExtraobjBean(),
                    url, urlBig, "1"
            );

            messageAdapter.addData(messageBean);
            // Scrolls without a delay, unlike the text path.
            messageRecycler.smoothScrollToPosition(messageAdapter.getData().size() - 1);
            // The path returned by the upload becomes the message content sent to the server.
            content = path;
        }

        String finalMessageId = messageId;
        String finalContent = content;
        EasyHttp.post(this)
                .api(new ChatSendMessageApi()
                        .setType(1)
                        .setContent(finalContent)
                        .setUid(uid))
                .request(new OnHttpListener<HttpData<ChatSendMessageApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChatSendMessageApi.DataBean> result) {

                        if (result.getData().getL() == null) return;

                        // One fewer image is pending; the same count is shared by every image
                        // picked in the same batch.
                        selectCount -= 1;

                        MessageBean messageInfo = result.getData().getL();

                        for (int i = 0; i < messageAdapter.getData().size(); i++) {

                            if (!finalMessageId.equals(messageAdapter.getData().get(i).getId()))
                                continue;

                            avatar = messageInfo.getAvatar();

                            messageAdapter.getData().get(i).setId(messageInfo.getId());
                            messageAdapter.getData().get(i).setAvatar(messageInfo.getAvatar());
                            messageAdapter.getData().get(i).setPdate(messageInfo.getPdate());
                            messageAdapter.getData().get(i).setPdate_txt(messageInfo.getPdate_txt());
                            messageAdapter.getData().get(i).setIsLoading("");
                            messageAdapter.getData().get(i).setIs_black(messageInfo.getIs_black());
                            messageAdapter.getData().get(i).setIs_read(messageInfo.getIs_read());
                            messageAdapter.getData().get(i).setLocalTime(messageInfo.getLocalTime());

                            messageAdapter.notifyDataSetChanged();

                            HANDLER.postDelayed(() -> messageRecycler.smoothScrollToPosition(messageAdapter.getData().size() - 1), 100);
                            break;
                        }

                        // Only the last image of a batch hides the loading dialog and tries the
                        // pending car card, so the card follows the whole batch instead of its
                        // first image.
                        if (selectCount == 0) {
                            hideLoadingDialog();
                            if (carID != null) {
                                sendMessageOrderAndCar(carID, type, true);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        for (int j = 0; j < messageAdapter.getData().size(); j++) {
                            if (!finalMessageId.equals(messageAdapter.getData().get(j).getId()))
                                continue;

                            messageAdapter.getData().get(j).setIsLoading("2");
                            //发送失败
                            messageAdapter.notifyDataSetChanged();
                            break;
                        }

                        // A failed send counts down as well, so one failure does not keep the
                        // dialog open once the rest of the batch is done.
                        selectCount -= 1;
                        if (selectCount == 0) {
                            hideLoadingDialog();
                        }
                    }
                });
    }

    /**
     * Compresses the picked image, uploads the compressed file, then passes the returned path and
     * URLs to sendImage as a new message. An empty path only hides the loading dialog and returns.
     */
    private void uploadImage(String path) {
        if (TextUtils.isEmpty(path)) {
            hideLoadingDialog();
            return;
        }

        // Compression runs asynchronously, and onSuccess receives the compressed file that is then
        // uploaded.
        Luban.with(this)
                .load(path)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件

                        //上传图片
                        EasyHttp.post(ChatActivity.this)
                                .api(new UpdateImageApi()
                                        .setFileData(file))
                                .request(new HttpCallback<HttpData<UpdateImageApi.DataBean>>(ChatActivity.this) {
                                    @Override
                                    public void onSucceed(HttpData<UpdateImageApi.DataBean> result) {
                                        if (result.getData() != null) {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("url", result.getData().getUrl_big());
                                            map.put("smallUrl", result.getData().getUrl());
                                            map.put("path", result.getData().getPath());

                                            // getPath() becomes the message content, while
                                            // getUrl() and getUrl_big() are used only for the
                                            // local bubble.
                                            sendImage(result.getData().getPath(), result.getData().getUrl(), result.getData().getUrl_big(), null);
                                        } else {
                                            // A reply without data ends with an error toast;
                                            // selectCount is not counted down on this path.
                                            hideLoadingDialog();
                                            ToastUtils.showLong("error");
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        ToastUtils.showLong("error");
                        // A compression error counts as a finished image, so the batch can still
                        // reach zero.
                        selectCount -= 1;
                        if (selectCount == 0) {
                            hideLoadingDialog();
                        }
                    }
                }).launch();
    }
    /////////////////////////////////////图片消息////////////////////////////////////

    /////////////////////////////////////语音消息////////////////////////////////////
    @SuppressLint("ClickableViewAccessibility")
    private void initVoice() {
        // Sets up voice messages. The voice toggle is hidden when uid is "1". Holding the talk
        // button records; each finished recording is converted from PCM to WAV, uploaded, then
        // sent by sendVoice with the local WAV path for playback.
        voiceRecorder = findViewById(R.id.voice_recorder);
        image_voice = findViewById(R.id.image_voice);
        iv_voice_btn = findViewById(R.id.iv_voice_btn);

        if ("1".equals(uid)) {
            image_voice.setVisibility(View.GONE);
        } else {
            image_voice.setVisibility(View.VISIBLE);
        }

        iv_voice_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                voiceRecorder.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        File file = new File(voiceFilePath);
                        // The WAV file sits next to the recording with ".pcm" removed and ".wav"
                        // appended; for example ".../v.pcm" becomes ".../v.wav", and a path
                        // without ".pcm" such as "a.raw" becomes "a.raw.wav".
                        File wavFile = new File(voiceFilePath.replace(".pcm", "") + ".wav");

                        if (pcmToWavUtil == null) {
                            // The format arguments (16000, mono, 16-bit PCM) are written into the
                            // WAV header, so they have to match how the recorder captured the PCM
                            // data.
                            pcmToWavUtil = new PcmToWavUtil(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        }

                        pcmToWavUtil.pcmToWav(voiceFilePath, wavFile.getAbsolutePath());

                        ArrayList<String> files = new ArrayList<>();
                        files.add(wavFile.getAbsolutePath());
                        // The transcript text passed on is always empty from this path.
                        uploadVoice(files, voiceTimeLength, "");
                    }
                });
                // Consuming every event keeps the full down, move and up sequence going to the
                // recorder.
                return true;
            }
        });

        image_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Entering voice mode needs microphone permission, and the editor is swapped for
                // the talk button only once it is granted. Leaving voice mode restores the editor,
                // gives it focus and opens the keyboard.
                if (!isVoice) {
                    PermissionCheckUtil.checkVoicePermission(ChatActivity.this, new PermissionCheckUtil.PermissionCheckCallback() {
                        @Override
                        public void onSuccess() {
                            image_voice.setImageResource(R.drawable.ch_chat_toolbar_keyboard);
                            iv_voice_btn.setVisibility(View.VISIBLE);
                            textEditor.setVisibility(View.GONE);
                            hideKeyboard(textEditor);
                        }
                    });
                } else {
                    image_voice.setImageResource(R.drawable.ch_chat_toolbar_voice);
                    iv_voice_btn.setVisibility(View.GONE);
                    textEditor.setVisibility(View.VISIBLE);
                    textEditor.setFocusable(true);
                    textEditor.setFocusableInTouchMode(true);
                    textEditor.requestFocus();
                    showKeyboard(textEditor);
                }

                isVoice = isVoice ? false : true;

                //默认表情状态为隐藏, 点击写语音的时候隐藏
                if (chat_face_container.getVisibility() == View.VISIBLE)
                    chat_face_container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 重置声音状态
     */
    private void resetVoice() {
        // Returns the bottom bar to text input without touching the keyboard; called when the
        // emoji panel is toggled.
        image_voice.setImageResource(R.drawable.ch_chat_toolbar_voice);
        iv_voice_btn.setVisibility(View.GONE);
        textEditor.setVisibility(View.VISIBLE);
        isVoice = false;
    }


    /**
     * 上传语音
     */
    private void uploadVoice(ArrayList<String> uris, int voiceTimeLength, String contentText) {

        // Uploads the WAV file list under "voice". The success handler switches to the UI thread
        // itself before touching views. Only the first uploaded URL and the first local path are
        // used, and upload failures are ignored.
        new AliyunUploadUtil().upLoadVoice("voice", this, uris, new OnHttpListener<ArrayList<String>>() {
            @Override
            public void onSucceed(ArrayList<String> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<>();
                        map.put("url", result.get(0));
                        map.put("content", contentText);
                        map.put("length", voiceTimeLength + "");
                        sendVoice(map, uris.get(0), null);
                    }
                });
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }

    /**
     * 发送语音消息
     */
    public void sendVoice(Map<String, String> map, String path, MessageBean messageBean) {
        // Sends a voice message as type 7 or resends a failed one. A resend refills the map from
        // the bean's extraobj and marks the existing bubble loading. A new message gets a
        // placeholder whose extraobj holds the local path for playback plus the remote url,
        // content and length. The content sent is the map as JSON with the keys url, content and
        // length.
        String messageId = "";
        if (messageBean != null) {
            messageId = messageBean.getId();
            // The map is filled in place on resend, so callers must pass a mutable map.
            map.put("url", messageBean.getExtraobj().getUrl());
            map.put("content", messageBean.getExtraobj().getContent());
            map.put("length", messageBean.getExtraobj().getLength() + "");

            for (int j = 0; j < messageAdapter.getData().size(); j++) {
                if (!messageBean.getId().equals(messageAdapter.getData().get(j).getId()))
                    continue;

                messageAdapter.getData().get(j).setIsLoading("1");
                messageAdapter.notifyDataSetChanged();
                break;
            }

        } else {
            Random random = new Random();
            messageId = System.currentTimeMillis() + "," + random.nextInt(1000);
            MessageBean.ExtraobjBean extraobjBean = new MessageBean.ExtraobjBean();
            extraobjBean.setLocationUrl(path);
            extraobjBean.setUrl(map.get("url"));
            extraobjBean.setContent(map.get("content"));
            extraobjBean.setLength(map.get("length"));

            messageBean = new MessageBean(
                    messageId,
                    UserConfig.getInstance().getUserUid(),
                    uid,
                    "",
                    "",
                    avatar,
                    "",
                    "",
                    "0",
                    0,
                    7,
                    extraobjBean,
                    "", "", "1"
            );

            // The placeholder carries message type 7 with the voice details in its extraobj, so it
            // can be drawn and played before the server replies.
            messageAdapter.addData(messageBean);
            messageRecycler.smoothScrollToPosition(messageAdapter.getData().size() - 1);
        }

        String finalMessageId = messageId;
        EasyHttp.post(this)
                .api(new ChatSendMessageApi()
                        .setType(7)
                        .setContent(GsonUtils.toJson(map))
                        .setUid(uid))
                .request(new OnHttpListener<HttpData<ChatSendMessageApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChatSendMessageApi.DataBean> result) {

                        if (result.getData().getL() == null) return;

                        MessageBean messageInfo = result.getData().getL();

                        for (int i = 0; i < messageAdapter.getData().size(); i++) {

                            if (!finalMessageId.equals(messageAdapter.getData().get(i).getId()))
                                continue;

                            avatar = messageInfo.getAvatar();

                            messageAdapter.getData().get(i).setId(messageInfo.getId());
                            messageAdapter.getData().get(i).setAvatar(messageInfo.getAvatar());
                            messageAdapter.getData().get(i).setPdate(messageInfo.getPdate());
                            messageAdapter.getData().get(i).setPdate_txt(messageInfo.getPdate_txt());
                            messageAdapter.getData().get(i).setIsLoading("");
                            messageAdapter.getData().get(i).setIs_black(messageInfo.getIs_black());
                            messageAdapter.getData().get(i).setIs_read(messageInfo.getIs_read());
                            messageAdapter.getData().get(i).setLocalTime(messageInfo.getLocalTime());

                            messageAdapter.notifyDataSetChanged();

                            HANDLER.postDelayed(() -> messageRecycler.smoothScrollToPosition(messageAdapter.getData().size() - 1), 100);
                            break;
                        }

                        // A successful voice send also tries the pending car card.
                        if (carID != null) {
                            sendMessageOrderAndCar(carID, type, true);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                        for (int j = 0; j < messageAdapter.getData().size(); j++) {
                            if (!finalMessageId.equals(messageAdapter.getData().get(j).getId()))
                                continue;

                            messageAdapter.getData().get(j).setIsLoading("2");
                            //发送失败
                            messageAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                });
    }
    /////////////////////////////////////语音消息////////////////////////////////////

    /**
     * 发送声音房间消息
     */
    public void createVoiceCelRoom() {
        // 检测权限
        PermissionCheckUtil.checkVoicePermission(this, new PermissionCheckUtil.PermissionCheckCallback() {
            @Override
            public void onSuccess() {
                // After microphone permission is granted, a channel id is requested for this
                // partner. If the reply holds data, the call invite is posted as a message, and 50
                // ms later the call screen opens with the same data as the caller (isMyPublish
                // true). A failed request only hides the loading dialog.
                EasyHttp.post(ChatActivity.this)
                        .api(new GetChanneIDApi()
                                .setUid(uid))
                        .request(new OnHttpListener<HttpData<GetChanneIDApi.DataBean>>() {
                            @Override
                            public void onSucceed(HttpData<GetChanneIDApi.DataBean> result) {

                                GetChanneIDApi.DataBean voiceResponse = result.getData();

                                if (voiceResponse.getData() != null) {
                                    //生成消息
                                    sendVoiceCel(voiceResponse.getData().getChannelId());

                                    //跳转
                                    UIHandlerUtil.getInstance().postRunnableDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            toChatActivity(voiceResponse.getData(), true);
                                        }
                                    }, 50);
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                hideLoadingDialog();
                            }
                        });
            }
        });
    }

    // 跳转到聊天界面
    public void toChatActivity(AliUserInfoResponse.AliUserInfo rtcAuthInfo, boolean isMyPublish) {
        // Flags a history reload for when this screen resumes, then opens the call screen with the
        // channel, the partner's avatar from the call data, uName from the last history load (null
        // if no title was loaded) and the full call data.
        isRefresh = true;
        Intent intent = new Intent(this, AliRtcChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("channel", rtcAuthInfo.getChannelId());
        bundle.putString("avatar", rtcAuthInfo.getToUserAvatar());
        bundle.putString("name", uName);
        bundle.putSerializable("rtcAuthInfo", rtcAuthInfo);
        bundle.putBoolean("isMyPublish", isMyPublish);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.alivc_voice_call_login_fade_in, R.anim.alivc_voice_call_login_fade_out);
    }

    /**
     * 给用户双方发送声音电话邀请
     */
    public void sendVoiceCel(String channelId) {
        // Posts the call invite as message type 9 with the channel id as content. The bubble is
        // appended only after the server returns the message, and a successful send also tries the
        // pending car card. Failures are ignored.
        EasyHttp.post(this)
                .api(new ChatSendMessageApi()
                        .setType(9)
                        .setContent(channelId)
                        .setUid(uid))
                .request(new OnHttpListener<HttpData<ChatSendMessageApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChatSendMessageApi.DataBean> result) {
                        if (result.getData().getL() == null) return;

                        MessageBean messageInfo = result.getData().getL();
                        messageInfo.setIsLoading("");
                        messageAdapter.addData(messageInfo);
                        messageAdapter.notifyDataSetChanged();

                        HANDLER.postDelayed(() ->
                                messageRecycler.smoothScrollToPosition(messageAdapter.getData().size() - 1), 100);

                        if (carID != null) {
                            sendMessageOrderAndCar(carID, type, true);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * 设置表情
     */
    private void initFaceView() {
        // Loads the face list, then builds one grid page and one 16 × 16 pixel dot per page, in
        // the same order, so that page i and dot i match. The first dot starts selected, matching
        // the pager's first page.
        initStaticFaces();
        chat_face_container = findViewById(R.id.chat_face_container);

        mViewPager = findViewById(R.id.face_viewpager);
        mViewPager.setOnPageChangeListener(new PageChange());

        //表情下面的点
        mDotsLayout = findViewById(R.id.face_dots_container);

        for (int i = 0; i < getPagerCount(); i++) {
            views.add(viewPagerItem(i));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
            mDotsLayout.addView(FaceUtils.dotsItem(this, i), params);
        }

        mViewPager.setAdapter(new FaceVPAdapter(views));
        mDotsLayout.getChildAt(0).setSelected(true);
    }

    /**
     * Each page holds columns * rows - 1 = 23 faces, since one cell is kept for delete. Example:
     * 50 faces give 50 / 23 = 2 with remainder 4, so 3 pages; 46 faces divide evenly into 2 pages.
     */
    private int getPagerCount() {
        int count = staticFacesList.size();
        return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1) : count / (columns * rows - 1) + 1;
    }

    /**
     * On failure the error is printed and staticFacesList stays unset.
     */
    private void initStaticFaces() {
        try {
            staticFacesList = FaceUtils.getFaceList(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param position 表情页的序号
     */
    private View viewPagerItem(int position) {
        // Builds the grid for one emoji page: faces from index 23 * position up to but not
        // including the smaller of 23 * (position + 1) and the list size, followed by the delete
        // key. For example, page 2 of 50 faces takes indices 46 to 49, so 4 faces plus delete.
        // Tapping a face inserts it into the editor, and tapping the delete key removes from the
        // editor through FaceUtils.delete.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //表情布局
        View layout = inflater.inflate(R.layout.view_chat_face_gridview, null);
        //表情列表
        GridView gridview = layout.findViewById(R.id.chart_face_gv);

        List<String> subList = new ArrayList<>();
        //获取单个viewpager对应的表情数据.左闭右开
        subList.addAll(staticFacesList.subList((columns * rows - 1) * position, (columns * rows - 1) * (position + 1) > staticFacesList.size() ? staticFacesList.size() : (columns * rows - 1) * (position + 1)));

        //再添加一个删除按钮
        subList.add("emotion_del_normal.png");

        FaceGVAdapter gridAdapter = new FaceGVAdapter(subList, this);
        gridview.setAdapter(gridAdapter);
        gridview.setNumColumns(columns);
        // 单击表情执行的操作
        gridAdapter.setmOnItemClickListener(new FaceGVAdapter.OnItemClickListener() {
            @Override
            public void setOnItemListener(int position) {
                try {
                    // The tapped position indexes subList, whose last entry is the delete key.
                    String png = subList.get(position);
                    if (!png.contains("emotion_del_normal")) {
                        // 如果不是删除图标
                        FaceUtils.insert(textEditor, FaceUtils.getFace(png));
                    } else {
                        FaceUtils.delete(textEditor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return gridview;
    }

    /**
     * 表情页改变时，dots效果也要跟着改变
     */
    class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Clears every dot, then selects the dot of the page just shown, so exactly one dot is
            // highlighted.
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);
            }
            mDotsLayout.getChildAt(position).setSelected(true);
        }
    }

    /**
     * Handles each broadcast message: the "obj" extra is parsed as a MessageBean. Messages from
     * the current partner are marked read and shown, while messages from other senders change only
     * read state here. Any exception, such as a missing or malformed extra, is swallowed, so that
     * broadcast is dropped.
     */
    class MessageNormalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String json = intent.getStringExtra("obj");
                MessageBean bean = GsonFactory.getSingletonGson().fromJson(json, MessageBean.class);

                // Only messages whose uid is the current partner are shown in this chat; others
                // fall through to the read-state check below.
                if (bean.getUid().equals(uid)) {
                    //消息已读
                    setRead(bean.getId());

                    //接受交易过的
                    if (bean.getType2() == 109 && "refuse".equals(bean.getExtraobj().getStatus())) {
                        // A type2 of 109 whose extraobj status is "refuse" triggers a full reload
                        // from the latest page instead of an append, with cursor and cache reset
                        // as in onResume.
                        lastId = "0";
                        messages_bak.clear();
                        loadMessageList();
                    } else {
                        messageAdapter.addData(bean);
                        Timber.v("DaLong_查看是否自动回复的" + bean.getIs_auto());
                        // When is_auto is empty, every message in the list is set to is_read 1,
                        // including the user's own earlier ones; a message with is_auto set is
                        // only appended.
                        if (TextUtils.isEmpty(bean.getIs_auto())) {
                            //将自己发送的设置为已读
                            for (int i = 0; i < messageAdapter.getData().size(); i++) {
                                messageAdapter.getData().get(i).setIs_read(1);
                            }
                        }
                        messageAdapter.notifyDataSetChanged();

                        HANDLER.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                messageRecycler.smoothScrollToPosition(messageAdapter.getData().size() - 1);
                            }
                        }, 100);
                    }
                } else {
                    // A type2 of 110 whose myuid is the current partner marks every listed message
                    // read without adding anything.
                    if (bean.getType2() == 110 && bean.getMyuid().equals(uid)) {
                        //将自己发送的设置为已读
                        for (int i = 0; i < messageAdapter.getData().size(); i++) {
                            messageAdapter.getData().get(i).setIs_read(1);
                        }
                        messageAdapter.notifyDataSetChanged();
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Created on the first onResume and unregistered in onDestroy.
     */
    private MessageNormalReceiver receiver;

    /**
     * Unregisters the receiver that onResume registered, so no broadcasts reach this destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * titleBarMarginTop offsets titleBar by the status-bar height, so the title sits below the
     * status bar.
     */
    @Override
    public ImmersionBar getStatusBarConfig() {
        return super.getStatusBarConfig()
                .keyboardEnable(true) // 解决软键盘和底部输入框冲突问题
                .titleBarMarginTop(titleBar);
    }
}
