// The voice-call screen. It gets the channel's credentials
// from RctTokenApi, joins the channel through the RTC engine (com.alivc.rtc.AliRtcEngine; a plain stand-in here),
// reports joining (status 1) and leaving (status 2) with RctStatusUpdateApi, shows the channel's start time
// (ChannelStartTimeApi) and keeps its users count fresh (ChannelUserApi), and hangs up with its button or Back.
package com.talveria.app.ui.rtc;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.bumptech.glide.Glide;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.talveria.app.R;
import com.talveria.app.http.api.chat.alichat.ChannelStartTimeApi;
import com.talveria.app.http.api.chat.alichat.ChannelUserApi;
import com.talveria.app.http.api.chat.alichat.RctStatusUpdateApi;
import com.talveria.app.http.api.chat.alichat.RctTokenApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.app.UserConfig;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.ui.rtc.bean.AliUserInfoResponse;
import com.talveria.app.ui.rtc.utils.ToastUtils;

/**
 * Extras: channel, avatar, name (Strings), rtcAuthInfo (AliUserInfoResponse.AliUserInfo, absent when opened from a
 * push), isMyPublish (true for the caller, who sees "Calling…" until someone else is in the channel).
 */
public class AliRtcChatActivity extends AppActivity implements AliRtcEngine.EventListener {

    /** RctStatusUpdateApi status values. */
    private static final int STATUS_JOINED = 1;
    /**
     * Reported after leaving the channel; STATUS_JOINED is reported after a successful join.
     */
    private static final int STATUS_LEFT = 2;
    /**
     * Delay between users-count requests while the screen is open and no hang-up has begun.
     */
    private static final long USERS_REFRESH_MS = 3000;

    private String mChannel;
    private boolean mIsMyPublish;
    private TextView mStatusView;
    private TextView mUsersView;
    private TextView mStartTimeView;
    private AliRtcEngine mEngine;
    /**
     * True only from a successful join result until hangUp. It decides whether hangUp must leave
     * the channel and report STATUS_LEFT before finishing.
     */
    private boolean mJoined;
    /**
     * Set by the first hangUp and never cleared. It turns later hang-ups into no-ops, drops a join
     * result that arrives afterwards and stops the users poll from rescheduling.
     */
    private boolean mHangingUp;
    /**
     * A single stored Runnable lets removeCallbacks cancel the queued poll; a fresh lambda for
     * each post could not be matched.
     */
    private final Runnable mRefreshUsers = this::loadUsers;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ali_rtc_chat;
    }

    @Override
    protected void initView() {
        mChannel = getString("channel");
        // Without this extra the screen acts as the callee and shows "in call" from the first
        // users answer on.
        mIsMyPublish = getIntent().getBooleanExtra("isMyPublish", false);
        String avatar = getString("avatar");
        AliUserInfoResponse.AliUserInfo info = (AliUserInfoResponse.AliUserInfo) getIntent().getSerializableExtra("rtcAuthInfo");
        // The avatar extra wins. When it is empty and auth info was passed, the auth info's
        // toUserAvatar is shown instead.
        if (TextUtils.isEmpty(avatar) && info != null) {
            avatar = info.getToUserAvatar();
        }

        TextView nameView = findViewById(R.id.rtc_name);
        nameView.setText(getString("name"));
        ImageView avatarView = findViewById(R.id.rtc_avatar);
        Glide.with(this).load(avatar).circleCrop().into(avatarView);
        mStatusView = findViewById(R.id.rtc_status);
        mUsersView = findViewById(R.id.rtc_users);
        mStartTimeView = findViewById(R.id.rtc_start_time);
        findViewById(R.id.rtc_hang_up).setOnClickListener(v -> hangUp());
    }

    @Override
    protected void initData() {
        // The listener is set before the token request, so the engine's join result reaches
        // onJoinChannelResult.
        mEngine = AliRtcEngine.getInstance(this);
        mEngine.setRtcEngineEventListener(this);
        EasyHttp.post(this)
                .api(new RctTokenApi().setChannelId(mChannel))
                .request(new OnHttpListener<HttpData<RctTokenApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<RctTokenApi.DataBean> result) {
                        // Both the response data and its inner data must be present; if either is
                        // missing, the call counts as failed.
                        AliUserInfoResponse.AliUserInfo auth = result.getData() == null ? null : result.getData().getData();
                        if (auth == null) {
                            callFailed();
                            return;
                        }
                        mEngine.joinChannel(authInfo(auth), auth.getUserId());
                    }

                    @Override
                    public void onFail(Exception e) {
                        callFailed();
                    }
                });
    }

    /** The engine's answer to joinChannel (main thread). */
    @Override
    public void onJoinChannelResult(int result, String channel, String userId) {
        // A join result that arrives after hang-up has begun is ignored, so it cannot mark the
        // call joined or restart polling on a closing screen.
        if (mHangingUp) {
            return;
        }
        if (result != AliRtcEngine.ERR_OK) {
            callFailed();
            return;
        }
        mJoined = true;
        // The start time is requested once the join report has been answered either way, while the
        // users poll starts at once.
        reportStatus(STATUS_JOINED, this::loadStartTime);
        loadUsers();
    }

    private AliRtcAuthInfo authInfo(AliUserInfoResponse.AliUserInfo auth) {
        AliRtcAuthInfo info = new AliRtcAuthInfo();
        // Empty channel or user ids in the answer fall back to this screen's channel and the
        // signed-in user's uid; the other fields are copied as given.
        info.setChannelId(TextUtils.isEmpty(auth.getChannelId()) ? mChannel : auth.getChannelId());
        info.setAppId(auth.getAppId());
        info.setUserId(TextUtils.isEmpty(auth.getUserId()) ? UserConfig.getInstance().getUserUid() : auth.getUserId());
        info.setNonce(auth.getNonce());
        info.setTimestamp(auth.getTimestamp());
        info.setToken(auth.getToken());
        return info;
    }

    private void loadStartTime() {
        EasyHttp.post(this)
                .api(new ChannelStartTimeApi().setChannelId(mChannel))
                .request(new OnHttpListener<HttpData<ChannelStartTimeApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChannelStartTimeApi.DataBean> result) {
                        ChannelStartTimeApi.DataBean.NumBean num = result.getData() == null ? null : result.getData().getData();
                        // Only a non-empty start time is shown. After a failure or an empty value
                        // the view stays empty, which lets loadUsers ask again.
                        if (num != null && !TextUtils.isEmpty(num.getChannelStartTimeUtc())) {
                            mStartTimeView.setText(getString(R.string.rtc_started, num.getChannelStartTimeUtc()));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    /** Shows the users count (and whether the call is answered), then asks again after USERS_REFRESH_MS. */
    private void loadUsers() {
        EasyHttp.post(this)
                .api(new ChannelUserApi().setChannelId(mChannel))
                .request(new OnHttpListener<HttpData<ChannelUserApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<ChannelUserApi.DataBean> result) {
                        ChannelUserApi.DataBean.NumBean num = result.getData() == null ? null : result.getData().getData();
                        // A missing body counts as 0 users.
                        int count = num == null ? 0 : num.getCommTotalNum();
                        mUsersView.setText(getString(R.string.rtc_users, count));
                        // For the caller, 1 user shows "calling" and 2 show "in call"; the callee
                        // always sees "in call".
                        mStatusView.setText(mIsMyPublish && count < 2 ? R.string.rtc_calling : R.string.rtc_in_call);
                        // the channel starts when the call is answered: the caller asks for the start time again then
                        if (count >= 2 && mStartTimeView.length() == 0) {
                            loadStartTime();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }

                    @Override
                    public void onEnd(okhttp3.Call call) {
                        // Each finished request schedules the next one 3 s later unless hang-up
                        // has begun. Together with hangUp's removeCallbacks, this ends the loop
                        // both for a queued poll and for one still in flight.
                        if (!mHangingUp) {
                            HANDLER.postDelayed(mRefreshUsers, USERS_REFRESH_MS);
                        }
                    }
                });
    }

    /**
     * then runs after success and failure alike, so a failed report never blocks the next step
     * (loading the start time after joining, finishing after leaving).
     */
    private void reportStatus(int status, Runnable then) {
        EasyHttp.post(this)
                .api(new RctStatusUpdateApi().setStatus(status).setChannelId(mChannel))
                .request(new OnHttpListener<HttpData<RctStatusUpdateApi.DataBean>>() {
                    @Override
                    public void onSucceed(HttpData<RctStatusUpdateApi.DataBean> result) {
                        then.run();
                    }

                    @Override
                    public void onFail(Exception e) {
                        then.run();
                    }
                });
    }

    /** Leaves the channel, reports it, then closes the screen. */
    private void hangUp() {
        // The hang-up button, Back and callFailed can all reach this method; only the first call
        // acts.
        if (mHangingUp) {
            return;
        }
        mHangingUp = true;
        // Drops a queued poll so that no request starts while the screen closes.
        HANDLER.removeCallbacks(mRefreshUsers);
        if (mJoined) {
            mJoined = false;
            mEngine.leaveChannel();
            // The screen finishes only after the leave report has been answered.
            reportStatus(STATUS_LEFT, this::finish);
        } else {
            // Not joined yet (still waiting for the token or the join result), so there is nothing
            // to leave or report.
            finish();
        }
    }

    private void callFailed() {
        // ToastUtils uses the application context, so the message still shows after hangUp
        // finishes this screen.
        ToastUtils.show(this, getString(R.string.rtc_failed));
        hangUp();
    }

    @Override
    public void onBackPressed() {
        // Back goes through hangUp instead of the default finish, so a joined call is left and
        // reported first; super is not called.
        hangUp();
    }

    @Override
    protected void onDestroy() {
        // Removed again for the case where the screen is destroyed without hangUp, so no poll runs
        // on a destroyed screen.
        HANDLER.removeCallbacks(mRefreshUsers);
        // Releases, through the engine's static destroy, the engine that initData got from
        // getInstance.
        AliRtcEngine.destroy();
        super.onDestroy();
    }
}
