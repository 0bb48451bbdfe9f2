// Stand-in for the Aliyun player's IPlayer (com.aliyun.player, not served by any registry): only the listener
// interfaces the app hands to VodPlayerView.
package com.aliyun.player;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

public interface IPlayer {

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    /** The first frame of the source is on screen. */
    interface OnRenderingStartListener {
        void onRenderingStart();
    }

    /** The source played to its end. */
    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }
}
