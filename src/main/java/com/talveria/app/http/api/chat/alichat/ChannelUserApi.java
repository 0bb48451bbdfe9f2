/*
 * Request descriptor for a channel's users that sends the channel id. Its reply holds a data block
 * with the same two values as the start-time reply: a UTC start time string and an integer total.
 */
package com.talveria.app.http.api.chat.alichat;

import com.hjq.http.config.IRequestApi;

public class ChannelUserApi implements IRequestApi {

    /**
     * channelId
     * <p>
     * 频道ID
     */

    private String channelId;


    public ChannelUserApi setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    @Override
    public String getApi() {
        return "/message/getChannelUsers";
    }


    public final class DataBean {

        public NumBean getData() {
            return data;
        }

        public void setData(NumBean data) {
            this.data = data;
        }

        private NumBean data;


        /**
         * Same layout as ChannelStartTimeApi.DataBean.NumBean but a separate class, so a change to
         * one does not carry over to the other.
         */
        public class NumBean {

            private String channelStartTimeUtc;
            /**
             * Primitive int, so a missing count reads 0.
             */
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
