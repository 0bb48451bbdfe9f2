/*
 * Request descriptor for a call channel's start time. It sends the channel id and reads back a
 * data block with the start time as UTC text and a total count as an integer. Callers go through
 * getData() and then its getters, and should check data for null first.
 */
package com.talveria.app.http.api.chat.alichat;

import com.hjq.http.config.IRequestApi;

public class ChannelStartTimeApi implements IRequestApi {

    /**
     * channelId
     * <p>
     * 频道ID
     */

    private String channelId;


    public ChannelStartTimeApi setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    @Override
    public String getApi() {
        return "/message/getChannelStartTime";
    }


    public final class DataBean {

        public NumBean getData() {
            return data;
        }

        public void setData(NumBean data) {
            this.data = data;
        }

        /**
         * Declared after its accessors, which has no effect in Java.
         */
        private NumBean data;


        /**
         * The start time stays a string; commTotalNum is an int and reads 0 when nothing sets it.
         */
        public class NumBean {

            private String channelStartTimeUtc;
            private int commTotalNum;

            public String getChannelStartTimeUtc() {
                return channelStartTimeUtc;
            }

            public void setChannelStartTimeUtc(String channelStartTimeUtc) {
                this.channelStartTimeUtc = channelStartTimeUtc;
            }

            public int getCommTotalNum() {
                return commTotalNum;
            }

            public void setCommTotalNum(int commTotalNum) {
                this.commTotalNum = commTotalNum;
            }
        }
    }
}
