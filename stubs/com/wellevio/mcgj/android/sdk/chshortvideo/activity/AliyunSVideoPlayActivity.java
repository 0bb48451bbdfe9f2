// Stand-in for the short-video SDK's AliyunSVideoPlayActivity (not served): a screen that plays the video of the
// "videoPath" extra (a local file for "type" 2, else a URL; both go to the player as a UrlSource) in a VodPlayerView.
package com.wellevio.mcgj.android.sdk.chshortvideo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.aliyun.player.source.UrlSource;
import com.wellevio.mcgj.android.sdk.chshortvideo.view.play.VodPlayerView;

public class AliyunSVideoPlayActivity extends Activity {

    private VodPlayerView mPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayerView = new VodPlayerView(this);
        setContentView(mPlayerView);
        mPlayerView.setControlBarCanShow(true);
        UrlSource source = new UrlSource();
        source.setUri(getIntent().getStringExtra("videoPath"));
        mPlayerView.setLocalSource(source);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayerView.pause();
    }

    @Override
    protected void onDestroy() {
        mPlayerView.onDestroy();
        super.onDestroy();
    }
}
