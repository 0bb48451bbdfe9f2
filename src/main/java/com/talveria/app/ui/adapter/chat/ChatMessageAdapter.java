/*
 * Binds chat messages to RecyclerView rows. The constructor maps each view type to a layout, and
 * convert sends each row to a set*View helper based on the type the MessageBean reports; sent (TO)
 * rows also get read-receipt state. Most helpers map the bean's isLoading flag to a spinner or
 * error icon, then set the avatar and time. Tapping an image or video gathers every image and
 * video message in the adapter into a JSON list and routes to a media browser. Voice playback
 * state (the last tapped icon, its type and id, and the running animation) lives in adapter fields
 * shared by all rows.
 */
package com.talveria.app.ui.adapter.chat;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.vod.common.utils.MD5Util;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.talveria.app.R;
import com.talveria.app.bean.kotlin.MediaBean;
import com.talveria.app.http.api.chat.MessageBean;
import com.talveria.app.http.glide.GlideUtils;
import com.talveria.app.manager.MobStart;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.manager.app.UserConfig;
import com.talveria.app.ui.activity.ChatActivity;
import com.talveria.app.util.DpUtils;
import com.talveria.app.util.voice.EaseChatRowVoicePlayer;
import com.talveria.app.widget.MessageTextView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;
import com.lanvitor.android.router.core.Router;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder> {


    /**
     * View type for system notice rows. Its value sits apart from the 0..15 pairs below, where
     * each message kind has an even received (FROM) type and an odd sent (TO) type.
     */
    public static final int TYPE_MESSAGE = 100;
    public static final int TYPE_FROM_TEXT = 0;
    public static final int TYPE_TO_TEXT = 1;

    public static final int TYPE_FROM_IMG = 2;
    public static final int TYPE_TO_IMG = 3;
    public static final int TYPE_FROM_VOICE = 4;
    public static final int TYPE_TO_VOICE = 5;

    public static final int TYPE_FROM_CAR = 6;
    public static final int TYPE_TO_CAR = 7;

    /**
     * The voice-text pair differs from plain text only in two ways in convert: ivVoiceIcon is
     * shown, and the received variant skips setFanyi.
     */
    public static final int TYPE_FROM_YuYin = 8;
    public static final int TYPE_TO_YuYin = 9;

    public static final int TYPE_FROM_FindCar = 10;
    public static final int TYPE_TO_FindCar = 11;

    public static final int TYPE_FROM_VIDEO = 12;
    public static final int TYPE_TO_VIDEO = 13;

    //文件
    public static final int TYPE_FROM_PDF = 14;
    public static final int TYPE_TO_PDF = 15;

    /**
     * Host screen used for routing, analytics events, downloads and resending failed text or image
     * messages.
     */
    private ChatActivity exActivity;

    /**
     * Single player from EaseChatRowVoicePlayer.getInstance. Every bubble's play, stop and
     * isPlaying calls go through this one instance.
     */
    private EaseChatRowVoicePlayer player;

    /**
     * Animation started by the latest startVoicePlayAnimation call. stopVoicePlayAnimation stops
     * whatever this holds, regardless of the view passed to it.
     */
    private AnimationDrawable voiceAnimation;

    /**
     * Icon view passed to the most recent startVoicePlayAnimation call.
     */
    private ImageView imageView;


    /**
     * Voice icon of the most recently tapped bubble; lastType and lastId below record its row type
     * and message id. The next tap uses them to reset that icon to its static drawable, and to
     * detect a second tap on the same message, which stops playback instead of restarting it.
     */
    private ImageView lastImage;

    private int lastType;
    private String lastId;

    private String ruid;

    public void setRuid(String ruid) {
        this.ruid = ruid;
    }

    /**
     * Registers one layout per view type handled in convert and fetches the shared voice player
     * once for all rows.
     */
    public ChatMessageAdapter(ChatActivity exActivity) {

        this.exActivity = exActivity;
        addItemType(TYPE_FROM_TEXT, R.layout.item_chatting_from_text);
        addItemType(TYPE_TO_TEXT, R.layout.item_chatting_to_text);
        addItemType(TYPE_FROM_IMG, R.layout.item_chatting_from_img);
        addItemType(TYPE_TO_IMG, R.layout.item_chatting_to_img);

        addItemType(TYPE_FROM_VOICE, R.layout.item_chatting_from_voice);
        addItemType(TYPE_TO_VOICE, R.layout.item_chatting_to_voice);
        addItemType(TYPE_FROM_CAR, R.layout.item_chatting_from_car);
        addItemType(TYPE_TO_CAR, R.layout.item_chatting_to_car);

        // The voice-text types reuse the text layouts, which is why setTextView finds ivVoiceIcon
        // on these rows too.
        addItemType(TYPE_FROM_YuYin, R.layout.item_chatting_from_text);
        addItemType(TYPE_TO_YuYin, R.layout.item_chatting_to_text);
        addItemType(TYPE_FROM_FindCar, R.layout.item_chatting_from_findcar);
        addItemType(TYPE_TO_FindCar, R.layout.item_chatting_to_findcar);


        addItemType(TYPE_FROM_VIDEO, R.layout.item_chatting_from_video);
        addItemType(TYPE_TO_VIDEO, R.layout.item_chatting_to_video);

        addItemType(TYPE_FROM_PDF, R.layout.item_chatting_from_pdf);
        addItemType(TYPE_TO_PDF, R.layout.item_chatting_to_pdf);

        // Notice rows use a single layout regardless of sender.
        addItemType(TYPE_MESSAGE, R.layout.item_chatting_from_message);
        player = EaseChatRowVoicePlayer.getInstance(exActivity);


    }


    /**
     * Dispatches on the holder's view type. Each case fills its layout, and each sent (TO) case
     * also runs setReadMessage for the read label and date. A view type not listed here matches no
     * case, so nothing in the row is bound.
     */
    @Override
    protected void convert(BaseViewHolder holder, MessageBean bean) {


        switch (holder.getItemViewType()) {
            case TYPE_FROM_TEXT:
                setTextView(holder, bean);
                setFanyi(holder, bean);
                // setTextView already hides ivVoiceIcon; plain received text keeps it hidden.
                holder.setGone(R.id.ivVoiceIcon, true);
                break;
            case TYPE_TO_TEXT:


                setTextView(holder, bean);
                setReadMessage(holder, bean);
                break;


            case TYPE_FROM_IMG:
                setImageView(holder, bean);
                break;
            case TYPE_TO_IMG:
                setImageView(holder, bean);
                setReadMessage(holder, bean);
                break;
            case TYPE_FROM_VOICE:

                setVoiceView(holder, bean, holder.getItemViewType());

                setFanyi(holder, bean);


                break;
            case TYPE_TO_VOICE:
                setVoiceView(holder, bean, holder.getItemViewType());
                setReadMessage(holder, bean);
                break;
            case TYPE_FROM_CAR:
                setCarView(holder, bean);
                break;
            case TYPE_TO_CAR:
                setCarView(holder, bean);
                setReadMessage(holder, bean);
                break;

            case TYPE_FROM_YuYin:
                setTextView(holder, bean);
                // Re-shows the icon that setTextView just hid. This call must stay after
                // setTextView or the icon would end up hidden.
                holder.setGone(R.id.ivVoiceIcon, false);
                break;
            case TYPE_TO_YuYin:
                setTextView(holder, bean);
                holder.setGone(R.id.ivVoiceIcon, false);
                setReadMessage(holder, bean);

                break;
            case TYPE_FROM_FindCar:
                setFindCarView(holder, bean);
                break;
            case TYPE_TO_FindCar:
                // setReadMessage and setFindCarView touch different views, so their order here
                // does not matter.
                setReadMessage(holder, bean);
                setFindCarView(holder, bean);

                break;
            case TYPE_FROM_VIDEO:
                setVideoView(holder, bean);
                break;
            case TYPE_TO_VIDEO:
                setVideoView(holder, bean);
                setReadMessage(holder, bean);
                break;
            case TYPE_FROM_PDF:
                setPdfView(holder, bean);
                break;
            case TYPE_TO_PDF:
                setPdfView(holder, bean);
                setReadMessage(holder, bean);
                break;


            // System notices get only text and time: no avatar, status or read state.
            case TYPE_MESSAGE:
                setNotificationText(holder, bean);
                break;
        }


    }


    /**
     * Builds the notice text, preferring the translation over the original content. When extraobj
     * is present, the text is split on the marker @%s@ and the button text is inserted as a
     * clickable span where the first marker was. For example, "Update @%s@ now" becomes "Update ",
     * then the button, then " now". Only the first two pieces are used, so any text after a second
     * marker is dropped.
     */
    private void setNotificationText(BaseViewHolder holder, MessageBean message) {

        MessageTextView textView = holder.getView(R.id.chatting_content_itv);

        String content = "";

        if (!TextUtils.isEmpty(message.getTranslate())) {
            content = message.getTranslate();
        } else {
            content = message.getContent();
        }

        // Without extraobj the content is shown as is.
        if (message.getExtraobj() != null) {
            // String.split takes a regex, but @, % and s are all literal in it, so it matches
            // exactly those four characters. Trailing empty pieces are discarded: content ending
            // with the marker yields one piece, and content made only of markers yields none.
            String[] strings = content.split("@%s@");
            if (strings.length >= 2) {
                SpanUtils.with(textView).
                        append(strings[0]).
                        append(message.getExtraobj().getButtonText()).setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // The action is chosen by substring. A type containing "open"
                                // routes to routeUrl, and one containing "downloadApp" runs the
                                // version check with 0. Any other type makes the tap do nothing.
                                if (message.getExtraobj().getButtonType().contains("open")) {
                                    Router.start(exActivity, message.getExtraobj().getRouteUrl());
                                } else if (message.getExtraobj().getButtonType().contains("downloadApp")) {
                                    AppConfig.checkVersion(exActivity, 0);
                                }
                            }

                        }).


                        append(strings[1])
                        .create();
            } else if (strings.length > 0) {
                // Reached when there is no marker, or the marker appears only at the end; the
                // button is appended after the single piece.
                SpanUtils.with(textView).append(strings[0]).
                        append(message.getExtraobj().getButtonText()).setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {

                                if (message.getExtraobj().getButtonType().contains("open")) {
                                    Router.start(exActivity, message.getExtraobj().getRouteUrl());
                                } else if (message.getExtraobj().getButtonType().contains("downloadApp")) {
                                    AppConfig.checkVersion(exActivity, 0);
                                }

                            }
                        }).create();
            } else {
                // Content made only of markers splits into nothing, so the raw content is shown,
                // markers included, with no button.
                SpanUtils.with(textView).append(content).create();
            }

        } else {
            SpanUtils.with(textView).append(content).create();
        }


        // Whether chatting_time_tv appears depends on pdate_txt and pdate, as for every other row.
        setTime(holder, message);
    }


    /**
     * Read receipt for sent rows. ivisSend is shown only when is_read equals 1, and tvRead
     * switches between the read text in #8D8E99 and the unread text in color_264aff. Any other
     * value, including 0 or 2, counts as unread.
     */
    private void setReadMessage(BaseViewHolder holder, MessageBean bean) {


        holder.setGone(R.id.ivisSend, bean.getIs_read() != 1);
        // tvDate takes the bean's localTime as is; it is separate from the chatting_time_tv label
        // that setTime fills.
        holder.setText(R.id.tvDate, bean.getLocalTime());

        if (bean.getIs_read() == 1) {
            holder.setText(R.id.tvRead, getContext().getString(R.string.chat_message_read_yes));
            holder.setTextColor(R.id.tvRead, Color.parseColor("#8D8E99"));

        } else {
            holder.setText(R.id.tvRead, getContext().getString(R.string.chat_message_read_no));
            holder.setTextColor(R.id.tvRead, getContext().getResources().getColor(R.color.color_264aff));

        }

    }

    /**
     * Fills text rows: content, send status, avatar and time. Status follows isLoading: "1" shows
     * the spinner, "2" shows the error icon, and anything else, including null, shows neither. The
     * voice icon is always hidden here, so callers that need it must show it afterwards.
     */
    private void setTextView(final BaseViewHolder holder, MessageBean bean) {


        MessageTextView textView = holder.getView(R.id.chatting_content_itv);
        ProgressBar progressBar = holder.getView(R.id.progress_loading);
        ImageView iv_erro = holder.getView(R.id.iv_erro);
        ImageView ivVoiceIcon = holder.getView(R.id.ivVoiceIcon);
        String content = bean.getContent();
        String isLoading = bean.getIsLoading();

        textView.setText(content);
        ivVoiceIcon.setVisibility(View.GONE);


        textView.setLinkTextColor(Color.parseColor("#111111"));

        // Calling equals on the literal keeps a null isLoading from throwing; null falls through
        // to the last branch.
        if ("1".equals(isLoading)) {
            progressBar.setVisibility(View.VISIBLE);
            iv_erro.setVisibility(View.GONE);
        } else if ("2".equals(isLoading)) {
            progressBar.setVisibility(View.GONE);
            iv_erro.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            iv_erro.setVisibility(View.GONE);
        }
        // Tapping the error icon passes the same bean back to ChatActivity.sendMessage, with an
        // empty string as the first argument.
        iv_erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exActivity.sendMessage("", bean);
            }
        });


        // Avatar and time are set last, after content and status, as in the other bubble helpers.
        setHeard(holder, bean);
        setTime(holder, bean);
    }


    /**
     * Card for a purchase request: extraobj supplies the title, colour and time limit, and tapping
     * the card routes to the web container. There is no null check on extraobj here, so these rows
     * need one.
     */
    private void setFindCarView(BaseViewHolder holder, MessageBean message) {
        ProgressBar progressBar = holder.getView(R.id.progress_loading);
        ImageView iv_erro = holder.getView(R.id.iv_erro);

        String isLoading = message.getIsLoading();

        ConstraintLayout llCarRoot = holder.getView(R.id.llCarRoot);
        llCarRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The inner path and its own query (nav, isMy, buyId) are URL-encoded as one
                // value, so its & and = stay inside the outer url parameter. isMy and id are read
                // when the card is tapped, not when it is bound.
                Router.start(exActivity, "talveria://open/htmlcontainer?url=" + EncodeUtils.urlEncode("/findcar/purchaseDetail?nav=0&isMy=" + message.getExtraobj().getIsMy() + "&buyId=" + message.getExtraobj().getId()));
            }
        });


        if ("1".equals(isLoading)) {
            progressBar.setVisibility(View.VISIBLE);
            iv_erro.setVisibility(View.GONE);
        } else if ("2".equals(isLoading)) {
            progressBar.setVisibility(View.GONE);
            iv_erro.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            iv_erro.setVisibility(View.GONE);
        }
        iv_erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        setHeard(holder, message);
        setTime(holder, message);

        MessageBean.ExtraobjBean extraobj = message.getExtraobj();

        // The colour goes to tvColor and the timelimit value to tvDesc.
        holder.setText(R.id.tvCarTitle, extraobj.getTitle());
        holder.setText(R.id.tvColor, extraobj.getColor());
        holder.setText(R.id.tvDesc, extraobj.getTimelimit());


    }


    /**
     * Car card: a rounded image, title, price, guide price and two extra lines from extraobj, plus
     * a nested list built from the info_pars strings.
     */
    private void setCarView(BaseViewHolder holder, MessageBean message) {
        ProgressBar progressBar = holder.getView(R.id.progress_loading);
        ImageView iv_erro = holder.getView(R.id.iv_erro);

        String isLoading = message.getIsLoading();

        ConstraintLayout llCarRoot = holder.getView(R.id.llCarRoot);
        llCarRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same encoding scheme as the purchase card, but only carId travels in
                // the inner path.
                Router.start(exActivity, "talveria://open/htmlcontainer?url=" + EncodeUtils.urlEncode("/car/carDetail/carInfoDetail?nav=0&carId=" + message.getExtraobj().getId()));

            }
        });


        if ("1".equals(isLoading)) {
            progressBar.setVisibility(View.VISIBLE);
            iv_erro.setVisibility(View.GONE);
        } else if ("2".equals(isLoading)) {
            progressBar.setVisibility(View.GONE);
            iv_erro.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            iv_erro.setVisibility(View.GONE);
        }
        iv_erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        setHeard(holder, message);
        setTime(holder, message);

        ImageView ivCarImg = holder.getView(R.id.ivCarImg);


        MessageBean.ExtraobjBean extraobj = message.getExtraobj();

        GlideUtils.loadImgRound(getContext(), extraobj.getImage(), ivCarImg, DpUtils.dp2px(getContext(), 4));

        holder.setText(R.id.tvCarTitle, extraobj.getTitle());
        holder.setText(R.id.tvCarPrice, extraobj.getPrice());
        holder.setText(R.id.tvCarAddress, extraobj.getOtherCon());
        // The address line is hidden when otherCon is null or empty, so the card shows no blank
        // line there.
        holder.setGone(R.id.tvCarAddress, TextUtils.isEmpty(extraobj.getOtherCon()));
        holder.setText(R.id.tvCarOther, extraobj.getOtherCon1());

        holder.setText(R.id.tvCarGuidePrice, extraobj.getGuideprice());


        RecyclerView carParmsRecyclerView = holder.getView(R.id.carParmsRecyclerView);

        // A new inner adapter is built on every bind, so a recycled holder shows the current
        // bean's parameters, not the previous ones.
        carParmsRecyclerView.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_chat_car_parms, extraobj.getInfo_pars()) {
            @Override
            protected void convert(BaseViewHolder holder, String s) {
                holder.setText(R.id.tvCarT1, s);
            }
        });


    }

    /**
     * File bubble: the name, the size, an icon chosen from fileType, and a tap that opens the
     * document viewer with the file name and URL.
     */
    private void setPdfView(BaseViewHolder holder, MessageBean message) {

        TextView chatting_content_itv = holder.getView(R.id.chatting_content_itv);
        RelativeLayout llCenter = holder.getView(R.id.llCenter);
        ImageView ivType = holder.getView(R.id.ivType);

        TextView tvSize = holder.getView(R.id.tvSize);
        TextView tvType = holder.getView(R.id.tvType);


        ProgressBar progressBar = holder.getView(R.id.progress_loading);
        ImageView iv_erro = holder.getView(R.id.iv_erro);

        String isLoading = message.getIsLoading();


        chatting_content_itv.setText(message.getExtraobj().getFileName());


        // fileType is matched exactly and case-sensitively. pdf, xlsx and doc/docx/dot each get
        // their own icon and hide tvType. Any other value, for example "zip" or "PDF", gets the
        // generic icon, with the raw type shown in tvType.
        if (TextUtils.equals(message.getExtraobj().getFileType(), "pdf")) {
            tvType.setVisibility(View.GONE);
            ivType.setImageResource(R.drawable.ic_file_pdf);
        } else if (TextUtils.equals(message.getExtraobj().getFileType(), "xlsx")) {
            tvType.setVisibility(View.GONE);
            ivType.setImageResource(R.drawable.ic_file_excel);
        } else if (TextUtils.equals(message.getExtraobj().getFileType(), "docx") || TextUtils.equals(message.getExtraobj().getFileType(), "dot") || TextUtils.equals(message.getExtraobj().getFileType(), "doc")) {
            tvType.setVisibility(View.GONE);
            ivType.setImageResource(R.drawable.ic_file_word);
        } else {
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(message.getExtraobj().getFileType());
            ivType.setImageResource(R.drawable.ic_file_file);
        }


        // fileSize is shown as given; it is not formatted here.
        tvSize.setText(message.getExtraobj().getFileSize());


        chatting_content_itv.setLinkTextColor(Color.parseColor("#111111"));

        if ("1".equals(isLoading)) {
            progressBar.setVisibility(View.VISIBLE);
            iv_erro.setVisibility(View.GONE);
        } else if ("2".equals(isLoading)) {
            progressBar.setVisibility(View.GONE);
            iv_erro.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            iv_erro.setVisibility(View.GONE);
        }


        llCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // title and filePath are URL-encoded so separators in the file name or the document
                // URL do not split the outer query.
                Router.start(exActivity, "talveria://openDocument/talveriaRouter?title=" + EncodeUtils.urlEncode(message.getExtraobj().getFileName()) + "&filePath=" + EncodeUtils.urlEncode(message.getExtraobj().getUrl()));
            }
        });
        iv_erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        setHeard(holder, message);
        setTime(holder, message);


    }

    /**
     * Video bubble: a thumbnail from imageUrl, status from isLoading, and a play button whose tag
     * holds the video URL. PicOnClickListener uses that tag to find the video's position in the
     * gallery.
     */
    private void setVideoView(BaseViewHolder holder, MessageBean bean) {

        ImageView chatting_content_itv = holder.getView(R.id.chatting_image_itv);
        ImageView iv_play = holder.getView(R.id.iv_play);


        ProgressBar progressBar = holder.getView(R.id.progress_loading);
        ImageView iv_erro = holder.getView(R.id.iv_erro);

        String isLoading = bean.getIsLoading();

        MessageBean.ExtraobjBean extraobj = bean.getExtraobj();


        // Rows without extraobj, or without a URL, return here. Status, play tag, avatar and time
        // are then not set for them.
        if (extraobj == null) {
            return;
        }


        if (extraobj.getUrl() == null) {
            return;
        }

        // Glide is called only for a non-empty thumbnail URL.
        if (!TextUtils.isEmpty(extraobj.getImageUrl())) {
            GlideUtils.loadImgRound(getContext(), extraobj.getImageUrl(), chatting_content_itv, DpUtils.dp2px(getContext(), 6));
        }

        if ("1".equals(isLoading)) {
            progressBar.setVisibility(View.VISIBLE);
            iv_erro.setVisibility(View.GONE);
        } else if ("2".equals(isLoading)) {
            progressBar.setVisibility(View.GONE);
            iv_erro.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            iv_erro.setVisibility(View.GONE);
        }


        iv_erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });


        // The tag must equal the URL that PicOnClickListener collects for type2 8 messages (the
        // extraobj url), or the browser opens at index 0.
        iv_play.setTag(extraobj.getUrl());
        iv_play.setOnClickListener(new PicOnClickListener());


        setHeard(holder, bean);
        setTime(holder, bean);

    }

    /**
     * 设置图片
     *
     */
    private void setImageView(BaseViewHolder holder, MessageBean message) {
        // Image bubble. extracontent is the URL drawn in the bubble, and extracontent2 is the URL
        // used for the preview; extracontent2 must match what PicOnClickListener collects for
        // type2 1.
        ImageView chatting_content_itv = holder.getView(R.id.chatting_image_itv);
        ProgressBar progressBar = holder.getView(R.id.progress_loading);
        ImageView iv_erro = holder.getView(R.id.iv_erro);

        String isLoading = message.getIsLoading();

        if (!TextUtils.isEmpty(message.getExtracontent())) {
            GlideUtils.loadImgRound(getContext(), message.getExtracontent(), chatting_content_itv, DpUtils.dp2px(getContext(), 6));
        }

        if ("1".equals(isLoading)) {
            progressBar.setVisibility(View.VISIBLE);
            iv_erro.setVisibility(View.GONE);
        } else if ("2".equals(isLoading)) {
            progressBar.setVisibility(View.GONE);
            iv_erro.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            iv_erro.setVisibility(View.GONE);
        }

        iv_erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry passes the failed bean to ChatActivity.sendImage, with three empty strings
                // as the other arguments.
                exActivity.sendImage("", "", "", message);

            }
        });

        // This tag links the view to its entry in the media list built when the view is tapped.
        chatting_content_itv.setTag(message.getExtracontent2());
        chatting_content_itv.setOnClickListener(new PicOnClickListener());

        setHeard(holder, message);
        setTime(holder, message);
    }

    /**
     * Opens the media browser for the tapped image or video, using every image and video message
     * in the adapter as the gallery.
     */
    class PicOnClickListener implements View.OnClickListener {

        public PicOnClickListener() {

        }

        @Override
        public void onClick(View v) {
            //聚合一下图片 传过去
            List<MediaBean> mediaBeans = new ArrayList<>();
            // Scans all adapter data in order. A type2 of 1 adds extracontent2 as an image, and a
            // type2 of 8 adds the extraobj url as a video when both exist; other messages are
            // skipped. For data [image A, text, video V, image B], tapping B gives the list [A, V,
            // B] and index 2.
            for (int i = 0; i < getData().size(); i++) {

                if (1 == getData().get(i).getType2()) {
                    mediaBeans.add(new MediaBean(getData().get(i).getExtracontent2(), "image"));
                } else if (8 == getData().get(i).getType2()) {
                    if (getData().get(i).getExtraobj() != null && getData().get(i).getExtraobj().getUrl() != null) {
                        mediaBeans.add(new MediaBean(getData().get(i).getExtraobj().getUrl(), "video"));
                    }
                }
            }
            // The first matching URL wins, so duplicate URLs resolve to the earlier entry. If
            // nothing matches, index stays 0.
            int index = 0;
            String imgTag = (String) v.getTag();
            for (int i = 0; i < mediaBeans.size(); i++) {

                if (imgTag.equals(mediaBeans.get(i).getUrl())) {
                    index = i;
                    break;
                }
            }

            // With no image or video messages there is nothing to preview, so no navigation
            // happens.
            if (mediaBeans.size() <= 0) {
                return;
            }
            // 组装用于 传递到 预览页面的列表
            String photos = GsonUtils.toJson(mediaBeans);

            // The JSON list is URL-encoded so its quotes, commas and brackets survive as one query
            // value; index is appended as a plain integer.
            Router.start(exActivity, "talveria://openMedia/carPhotoBrowser?mediaArray=" + EncodeUtils.urlEncode(photos) + "&index=" + index);

        }
    }

    /**
     * 语音
     *
     */
    private void setVoiceView(BaseViewHolder holder, MessageBean message, int type) {

        // Voice bubble: the clip length sets the label and bubble width, status comes from
        // isLoading, and a tap handler plays, stops or downloads the clip. extraobj must be
        // non-null for voice rows.
        ImageView iv_voice = holder.getView(R.id.iv_voice);
        TextView tv_length = holder.getView(R.id.tv_length);
        ProgressBar progress_bar = holder.getView(R.id.progress_bar);
        ImageView iv_erro = holder.getView(R.id.iv_erro);
        LinearLayout bubble = holder.getView(R.id.bubble);


        // The label shows the length as given, with two apostrophes appended; "5" becomes 5''.
        tv_length.setText(message.getExtraobj().getLength() + "''");

        // Drives the padding set below: SizeUtils.dp2px(voiceLength) * 10 pixels. At density 2
        // and length 5 that is 10 * 10 = 100 px. TO rows put it on the left with 6dp on the right;
        // FROM rows put it only on the right.
        int voiceLength = 0;


        // 长度限制在 2 到 10 之间
        try {

            // Clamp the voice length to 2..10 before using it for width: "15" gives 10, "1" gives
            // 2, "5" gives 5. If getLength() is not numeric, parseInt throws before any clamp
            // runs, so voiceLength stays 0 rather than 2, and the bubble gets no extra padding.
            if (Integer.parseInt(message.getExtraobj().getLength()) > 10) {
                voiceLength = 10;
            } else {
                voiceLength = Integer.parseInt(message.getExtraobj().getLength());
            }

            if (voiceLength < 2) {
                voiceLength = 2;
            }


        } catch (Exception e) {

        }


        //计算paddingR
        tv_length.setPadding(type == TYPE_TO_VOICE ? SizeUtils.dp2px(voiceLength) * 10 : 0, 0, type == TYPE_TO_VOICE ? SizeUtils.dp2px(6f) : SizeUtils.dp2px(voiceLength) * 10, 0);


        if ("1".equals(message.getIsLoading())) {
            progress_bar.setVisibility(View.VISIBLE);
            iv_erro.setVisibility(View.GONE);
        } else if ("2".equals(message.getIsLoading())) {
            progress_bar.setVisibility(View.GONE);
            iv_erro.setVisibility(View.VISIBLE);
        } else {
            progress_bar.setVisibility(View.GONE);
            iv_erro.setVisibility(View.GONE);
        }


        iv_erro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });


        // If a clip is playing, it is stopped first, and a second tap on the same message ends
        // there. Otherwise the previously tapped icon is reset and this bubble becomes the tracked
        // one. The clip then plays from locationUrl, from the per-user cache, or after a download.
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                MobStart.event(exActivity, "TALVERIA_SY_XXLB_XQ_YY_C");

                // 正在播放时先停止
                if (player.isPlaying()) {
                    player.stop();
                    stopVoicePlayAnimation(iv_voice, type);
                    // A repeat tap on the same message id restores its static icon and returns, so
                    // the tap acts as stop rather than restart.
                    if (TextUtils.equals(lastId, message.getId()) && lastImage != null) {


                        // The static drawable follows the stored direction, not this row's type,
                        // because lastImage may belong to another row.
                        if (lastType == TYPE_FROM_VOICE) {
                            lastImage.setImageResource(R.drawable.ease_chatfrom_voice_playing);

                        } else {
                            lastImage.setImageResource(R.drawable.ease_chatto_voice_playing);
                        }
                        return;
                    }


                }

                // No earlier tap has been recorded, so there is no icon to reset.
                if (lastImage == null) {
                    lastImage = iv_voice;
                    lastType = type;
                    lastId = message.getId();
                } else {

                    // Puts the previously tapped bubble back to its static icon before tracking
                    // this one.
                    if (lastType == TYPE_FROM_VOICE) {
                        lastImage.setImageResource(R.drawable.ease_chatfrom_voice_playing);

                    } else {
                        lastImage.setImageResource(R.drawable.ease_chatto_voice_playing);
                    }


                    lastImage = iv_voice;
                    lastType = type;
                    lastId = message.getId();
                }


                //本地播放
                if (!TextUtils.isEmpty(message.getExtraobj().getLocationUrl())) {

                    // A locationUrl recorded earlier, after a download or a cache hit, lets
                    // repeated taps skip the file check.
                    LogUtils.v("DaLong", "播放本地视频" + message.getExtraobj().getLocationUrl());
                    playVoice(message.getExtraobj().getLocationUrl(), iv_voice, type);

                } else {

                    //是否已经下载
                    String voiceFile = isDownVoice(message.getExtraobj());
                    // A cache hit is written back into locationUrl so later taps take the first
                    // branch.
                    if (!TextUtils.isEmpty(voiceFile)) {
                        message.getExtraobj().setLocationUrl(voiceFile);
                        LogUtils.v("DaLong", "播放下载本地的视频" + message.getExtraobj().getLocationUrl());
                        playVoice(message.getExtraobj().getLocationUrl(), iv_voice, type);
                    } else {

                        // The spinner is hidden again when the download completes or fails.
                        progress_bar.setVisibility(View.VISIBLE);
                        LogUtils.v("DaLong", "开始下载视频");

                        //下载在播放
                        downVoice(message.getExtraobj(), progress_bar, iv_voice, type, iv_erro);

                    }
                }
            }
        });


        setHeard(holder, message);
        setTime(holder, message);
    }


    /**
     * Translation block under received text and voice rows; it is hidden when there is no
     * translation. Otherwise the line count is read in a posted runnable, because a TextView
     * reports its line count only after layout. Multi-line translations start collapsed to a 47dp
     * box with an expand arrow, unless the bean's clickFanyi flag is already set.
     */
    private void setFanyi(BaseViewHolder holder, MessageBean message) {


        LinearLayout llFanyi = holder.getView(R.id.llFanyi);
        RelativeLayout rlFanyi = holder.getView(R.id.rlFanyi);
        LinearLayout llBottom = holder.getView(R.id.llBottom);
        ImageView ivGoMore = holder.getView(R.id.ivGoMore);
        TextView tvFanyi = holder.getView(R.id.tvFanyi);


        if (!TextUtils.isEmpty(message.getTranslate())) {


            tvFanyi.setText(message.getTranslate());
            rlFanyi.setVisibility(View.VISIBLE);


            tvFanyi.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.v("DaLong", tvFanyi.getLineCount());
                    if (tvFanyi.getLineCount() > 1) {

                        //收起  多行
                        if (!message.isClickFanyi()) {


                            // Collapsed state: a fixed 47dp height and zero bottom padding clip
                            // the text, while the bottom bar and arrow are shown for expansion.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DpUtils.dp2px(getContext(), 47));

                            llFanyi.setLayoutParams(layoutParams);

                            llFanyi.setPadding(DpUtils.dip2px(getContext(), 10), DpUtils.dip2px(getContext(), 10), DpUtils.dip2px(getContext(), 10), DpUtils.dip2px(getContext(), 0));


                            ivGoMore.setVisibility(View.VISIBLE);
                            llBottom.setVisibility(View.VISIBLE);
                        } else {

                            //直接   点击过了的   直接显示完全

                            llBottom.setVisibility(View.GONE);
                            // This bean was already expanded, so it gets full height with 10dp
                            // padding on every side, and the arrow and bar are hidden.
                            ivGoMore.setVisibility(View.GONE);

                            RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            llFanyi.setPadding(DpUtils.dip2px(getContext(), 10), DpUtils.dip2px(getContext(), 10), DpUtils.dip2px(getContext(), 10), DpUtils.dip2px(getContext(), 10));

                            llFanyi.setLayoutParams(wrapParams);

                        }
                    } else {


                        //直接显示所有
                        RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                        // A single line needs no collapse, so the same expanded layout is applied.
                        llFanyi.setPadding(DpUtils.dip2px(getContext(), 10), DpUtils.dip2px(getContext(), 10), DpUtils.dip2px(getContext(), 10), DpUtils.dip2px(getContext(), 10));

                        llFanyi.setLayoutParams(wrapParams);
                        llBottom.setVisibility(View.GONE);
                        ivGoMore.setVisibility(View.GONE);

                    }
                }
            });


        } else {
            rlFanyi.setVisibility(View.GONE);

        }

        // Expanding sets clickFanyi on the bean, so the block stays expanded when the row is
        // rebound after scrolling.
        ivGoMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobStart.event(exActivity, "TALVERIA_XXXQ_ZKFY");

                message.setClickFanyi(true);

                llBottom.setVisibility(View.GONE);
                ivGoMore.setVisibility(View.GONE);

                RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                llFanyi.setPadding(DpUtils.dip2px(getContext(), 10), DpUtils.dip2px(getContext(), 10), DpUtils.dip2px(getContext(), 10), DpUtils.dip2px(getContext(), 10));

                llFanyi.setLayoutParams(wrapParams);

            }
        });


    }


    /**
     * Loads the bean's avatar, rounded with a 4dp radius.
     */
    private void setHeard(BaseViewHolder holder, MessageBean bean) {
        ImageView headView = holder.getView(R.id.chatting_avatar);


        GlideUtils.loadImgRound(getContext(), bean.getAvatar(), headView, DpUtils.dp2px(getContext(), 4));
    }

    /**
     * pdate_txt wins whenever it is non-null; if it is empty, the label is hidden. Otherwise pdate
     * is read as seconds and formatted as HH:mm in the device's default time zone; for example,
     * "90" becomes 90000 ms, shown as 00:01 in UTC. Any exception, such as a null or non-numeric
     * pdate, is swallowed and leaves the label as it was.
     */
    private void setTime(BaseViewHolder holder, MessageBean bean) {
        try {
            TextView date = holder.getView(R.id.chatting_time_tv);

            String content;
            if (bean.getPdate_txt() != null) {
                content = bean.getPdate_txt();
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                content = sdf.format(new Date(Long.valueOf(bean.getPdate()) * 1000L));
            }


            if (!TextUtils.isEmpty(content)) {
                date.setText(content);
                date.setVisibility(View.VISIBLE);
            } else {
                date.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 播放声音
     *
     */
    public void playVoice(String filePath, final ImageView img, final int type) {
        // Starts the animation before playback. On completion, it stops the shared animation and
        // sets this icon to its static drawable; any type other than TYPE_FROM_VOICE gets the
        // outgoing icon.
        startVoicePlayAnimation(img, type);
        player.play(filePath, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                stopVoicePlayAnimation(img, type);
                if (type == TYPE_FROM_VOICE) {
                    img.setImageResource(R.drawable.ease_chatfrom_voice_playing);

                } else {
                    img.setImageResource(R.drawable.ease_chatto_voice_playing);
                }
            }
        });
    }

    /**
     * 开始播放动画
     */
    public void startVoicePlayAnimation(ImageView imageView, int type) {
        // getDrawable is cast to AnimationDrawable, so these resources must stay animation-list
        // drawables. The started animation replaces voiceAnimation, which stopVoicePlayAnimation
        // later stops.
        if (type == TYPE_FROM_VOICE) {
            imageView.setImageResource(R.anim.voice_from_icon);

        } else {
            imageView.setImageResource(R.anim.voice_to_icon);
        }
        voiceAnimation = (AnimationDrawable) imageView.getDrawable();
        voiceAnimation.start();
        this.imageView = imageView;
    }


    /**
     * 是否下载过语音
     *
     * @param voiceBean
     */
    private String isDownVoice(MessageBean.ExtraobjBean voiceBean) {

        // Cached clips live in the app's external files directory under talveria/voice.
        // isDownVoice and downVoice must build identical names: user uid, then the MD5 hex of the
        // voice URL, then .wav.
        String cachePath = getContext().getExternalFilesDir(("/talveria/voice")).getAbsolutePath();


        File voiceDir = new File(cachePath);
        if (!voiceDir.exists()) {
            voiceDir.mkdir();
        }

        String voiceDirPath = voiceDir.getPath();

        String filename = MD5Util.encryptToHexStr(voiceBean.getUrl());
        // Prefixing the uid keeps cached clips of different accounts apart; for uid u1, the name
        // is u1 followed by the hex digest and .wav.
        String localAudioPath = voiceDirPath + "/" + UserConfig.getInstance().getUserUid() + filename + ".wav";
        File file = new File(localAudioPath);
        if (file.exists()) {

            return localAudioPath;
        } else {


            return "";
        }

    }


    /**
     * Downloads the clip with a GET into the cache path. On completion it records locationUrl,
     * plays the clip and hides both status views; on error it hides the spinner and shows the
     * error icon. The views passed in are the ones captured when the bubble was tapped.
     */
    private void downVoice(MessageBean.ExtraobjBean voiceBean, ProgressBar progress_bar, ImageView img, int type, ImageView iv_erro) {

        String cachePath = getContext().getExternalFilesDir(("/talveria/voice")).getAbsolutePath();
        File voiceDir = new File(cachePath);
        if (!voiceDir.exists()) {
            voiceDir.mkdir();
        }

        String voiceDirPath = voiceDir.getPath();

        String filename = MD5Util.encryptToHexStr(voiceBean.getUrl());
        // This name must match the one isDownVoice checks, or downloaded clips would never be
        // found again.
        String localAudioPath = voiceDirPath + "/" + UserConfig.getInstance().getUserUid() + filename + ".wav";

        EasyHttp.download(exActivity).method(HttpMethod.GET).file(new File(localAudioPath))
                .url(voiceBean.getUrl())
                .listener(new OnDownloadListener() {
                    @Override
                    public void onStart(File file) {
                        Timber.v("下载开始" + voiceBean.getUrl());

                    }

                    @Override
                    public void onProgress(File file, int progress) {

                        Timber.v("下载进度" + progress);

                    }

                    @Override
                    public void onComplete(File file) {
                        Timber.v("下载结束");

                        // Recording the path lets the next tap play locally without repeating the
                        // cache check.
                        voiceBean.setLocationUrl(localAudioPath);

                        playVoice(localAudioPath, img, type);
                        progress_bar.setVisibility(View.GONE);
                        iv_erro.setVisibility(View.GONE);


                    }

                    @Override
                    public void onError(File file, Exception e) {
                        Timber.v("下载失败" + e.getMessage());
                        progress_bar.setVisibility(View.GONE);
                        iv_erro.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onEnd(File file) {

                    }
                }).start();
    }


    /**
     * 停止播放动画
     */
    public void stopVoicePlayAnimation(ImageView imageView, int type) {

        // Both parameters are ignored: the stored voiceAnimation is stopped, whichever bubble it
        // belongs to. Callers restore the static icon themselves.
        if (voiceAnimation != null) {
            voiceAnimation.stop();

        }

    }


}
