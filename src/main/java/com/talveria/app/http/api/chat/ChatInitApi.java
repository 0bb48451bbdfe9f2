/*
 * Request descriptor for opening a chat with a target. It carries the target id and a message type
 * that defaults to "1". Its reply holds an integer video time and an info block describing an item
 * with an image, a title, prices, a color, several specification strings and a list of parameters.
 * Callers chain setTargetId, and setMessageType if needed, before sending. The nested classes are
 * plain holders with getter and setter pairs for the reply values.
 */
package com.talveria.app.http.api.chat;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class ChatInitApi implements IRequestApi {

    private String targetId;
    /**
     * Defaults to "1", so a request built without setMessageType still sends type "1". Passing
     * null replaces the default with null.
     */
    private String messageType = "1";

    public String getMessageType() {
        return messageType;
    }

    public ChatInitApi setMessageType(String messageType) {
        this.messageType = messageType;
        return this;
    }



    public String getTargetId() {
        return targetId;
    }

    public ChatInitApi setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }

    @Override
    public String getApi() {
        return "/message/getMessageInit";
    }


    /**
     * Reply body, which pairs the info block with an integer video time.
     */
    public final  class DataBean {

        private InfoDTO info;

        /**
         * Primitive int, so it reads 0 when nothing sets it, not null.
         */
        private int videoTime;

        public InfoDTO getInfo() {
            return info;
        }

        public void setInfo(InfoDTO info) {
            this.info = info;
        }

        public int getVideoTime() {
            return videoTime;
        }

        public void setVideoTime(int videoTime) {
            this.videoTime = videoTime;
        }


        /**
         * Item details returned when the chat opens. Every value is a string except info_pars,
         * which is a list of strings. Numbers such as prices therefore arrive as text and must be
         * parsed before any arithmetic.
         */
        public class InfoDTO {

            private String id;
            private String image;
            private String title;
            /**
             * price and guideprice are separate strings, and neither is checked or formatted here.
             */
            private String price;
            private String type2;
            private String guideprice;
            private String color;
            private String cs_nylx;
            private String ddj_zglc;
            private String fdj_pl;
            private String bsx_lx;
            private String dp_qdfs;
            /**
             * Can be null when the reply has no list, and getInfo_pars returns the stored list
             * itself.
             */
            private List<String> info_pars;

            /**
             * Accessor pair for ohterPirce; the field is declared further down next to otherCon1
             * and otherCon.
             */
            public String getOhterPirce() {
                return ohterPirce;
            }

            public void setOhterPirce(String ohterPirce) {
                this.ohterPirce = ohterPirce;
            }

            /**
             * setPrice is placed apart from getPrice, which appears further down.
             */
            public void setPrice(String price) {
                this.price = price;
            }

            /**
             * Declared after the methods that use them; Java allows this, so the order has no
             * effect.
             */
            private String otherCon1;
            private String otherCon;
            private String ohterPirce;

            public String getOtherCon1() {
                return otherCon1;
            }

            public void setOtherCon1(String otherCon1) {
                this.otherCon1 = otherCon1;
            }

            public String getOtherCon() {
                return otherCon;
            }

            public void setOtherCon(String otherCon) {
                this.otherCon = otherCon;
            }

            public List<String> getInfo_pars() {
                return info_pars;
            }

            public void setInfo_pars(List<String> info_pars) {
                this.info_pars = info_pars;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPrice() {
                return price;
            }

            public String getGuideprice() {
                return guideprice;
            }

            public void setGuideprice(String guideprice) {
                this.guideprice = guideprice;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getCs_nylx() {
                return cs_nylx;
            }

            public void setCs_nylx(String cs_nylx) {
                this.cs_nylx = cs_nylx;
            }

            public String getDdj_zglc() {
                return ddj_zglc;
            }

            public void setDdj_zglc(String ddj_zglc) {
                this.ddj_zglc = ddj_zglc;
            }

            public String getFdj_pl() {
                return fdj_pl;
            }

            public void setFdj_pl(String fdj_pl) {
                this.fdj_pl = fdj_pl;
            }

            public String getBsx_lx() {
                return bsx_lx;
            }

            public void setBsx_lx(String bsx_lx) {
                this.bsx_lx = bsx_lx;
            }

            public String getDp_qdfs() {
                return dp_qdfs;
            }

            public void setDp_qdfs(String dp_qdfs) {
                this.dp_qdfs = dp_qdfs;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getType2() {
                return type2;
            }

            public void setType2(String type2) {
                this.type2 = type2;
            }
        }
    }
}
