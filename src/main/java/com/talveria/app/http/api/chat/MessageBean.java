// One chat message, as the server sends it and as ChatActivity builds it locally.
package com.talveria.app.http.api.chat;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.talveria.app.ui.adapter.chat.ChatMessageAdapter;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 聊天消息。从看消息的人的角度：myuid 是自己，uid 是对方；type 0 为自己发出，其他为收到。
 * type2 为消息种类：0 文字，1 图片（extracontent 小图、extracontent2 大图），2 车源卡片，3 求购卡片，
 * 4 文件，7 语音，8 视频，9 语音通话邀请，≥100 系统通知（109 交易状态、110 已读回执）。
 * isLoading 只在本地用："1" 发送中，"2" 发送失败，其余为已发送。
 */
@Getter
public class MessageBean implements MultiItemEntity {

    @Setter
    private String id;
    private String myuid;
    private String uid;
    private String translate;
    private String content;
    @Setter
    private String avatar;
    /** 发送时间，epoch 秒 */
    @Setter
    private String pdate;
    /** 服务端给出的时间文字；非 null 时优先于 pdate */
    @Setter
    private String pdate_txt;
    @Setter
    private String is_black;
    private int type;
    private int type2;
    private ExtraobjBean extraobj;
    private String extracontent;
    private String extracontent2;
    @Setter
    private String isLoading;
    /** 1 对方已读 */
    @Setter
    private int is_read;
    @Setter
    private String localTime;
    /** 非空表示自动回复 */
    private String is_auto;
    /** 本地：译文是否已展开 */
    @Setter
    private boolean clickFanyi;

    public MessageBean() {
    }

    /** ChatActivity 发送前先放进列表的本地消息 */
    public MessageBean(String id, String myuid, String uid, String translate, String content, String avatar,
                       String pdate, String pdate_txt, String is_black, int type, int type2,
                       ExtraobjBean extraobj, String extracontent, String extracontent2, String isLoading) {
        this.id = id;
        this.myuid = myuid;
        this.uid = uid;
        this.translate = translate;
        this.content = content;
        this.avatar = avatar;
        this.pdate = pdate;
        this.pdate_txt = pdate_txt;
        this.is_black = is_black;
        this.type = type;
        this.type2 = type2;
        this.extraobj = extraobj;
        this.extracontent = extracontent;
        this.extracontent2 = extracontent2;
        this.isLoading = isLoading;
    }

    // item type: type2 >= 100 -> TYPE_MESSAGE; else the FROM_* type of type2 (unknown -> text), plus 1 (TO_*) when type == 0 (sent by me)
    @Override
    public int getItemType() {
        if (type2 >= 100) {
            return ChatMessageAdapter.TYPE_MESSAGE;
        }
        int from;
        switch (type2) {
            case 1:
                from = ChatMessageAdapter.TYPE_FROM_IMG;
                break;
            case 2:
                from = ChatMessageAdapter.TYPE_FROM_CAR;
                break;
            case 3:
                from = ChatMessageAdapter.TYPE_FROM_FindCar;
                break;
            case 4:
                from = ChatMessageAdapter.TYPE_FROM_PDF;
                break;
            case 7:
                from = ChatMessageAdapter.TYPE_FROM_VOICE;
                break;
            case 8:
                from = ChatMessageAdapter.TYPE_FROM_VIDEO;
                break;
            case 9:
                from = ChatMessageAdapter.TYPE_FROM_YuYin;
                break;
            default:
                from = ChatMessageAdapter.TYPE_FROM_TEXT;
        }
        return type == 0 ? from + 1 : from;
    }

    /** 消息附带的数据，按 type2 用到其中一部分 */
    @Getter
    public static class ExtraobjBean {
        /** 车源 / 求购卡片 */
        private String id;
        private String title;
        private String image;
        private String price;
        private String guideprice;
        private String otherCon;
        private String otherCon1;
        private List<String> info_pars;
        private String color;
        private String timelimit;
        private String isMy;
        /** 文件 */
        private String fileName;
        private String fileType;
        private String fileSize;
        /** 文件、语音、视频的地址（视频为 videoId） */
        @Setter
        private String url;
        /** 视频封面 */
        private String imageUrl;
        /** 语音：时长（秒）、识别文字、本地文件 */
        @Setter
        private String length;
        @Setter
        private String content;
        @Setter
        private String locationUrl;
        /** 通知：交易状态（"refuse"）、可点文字、动作（含 "open" 走 routeUrl，含 "downloadApp" 检查更新） */
        private String status;
        private String buttonText;
        private String buttonType;
        private String routeUrl;
    }
}
