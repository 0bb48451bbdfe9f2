/*
 * Builds a statistics event request. Setting the event name also stamps the current time in
 * seconds, the screen size and the last stored touch point. The extra data map is serialized to
 * one JSON string. The touch point is read when setEvent_name runs, so a point recorded after that
 * call is not reported. setExt can be called before or after setEvent_name.
 */
package com.talveria.app.http.api;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.talveria.app.util.ScreenEventContants;
import com.hjq.http.config.IRequestApi;

import java.util.Map;

public class StatApi implements IRequestApi {
    private String event_name;
    private String ext;
    private String create_time;
    private String device_screen;
    private String devicex;
    private String devicey;

    @Override
    public String getApi() {
        return "/public/stat";
    }


    public StatApi setEvent_name(String event_name) {
        this.event_name = event_name;
        // The arguments below are ignored; each setter computes its own value
        setCreate_time("");
        setDevice_screen("");
        setDevicex("");
        setDevicey("");

        return this;
    }

    public StatApi setDevice_screen(String device_screen) {
        // Example: a screen 1080 wide and 2340 high gives "1080x2340".
        this.device_screen = ScreenUtils.getScreenWidth()+"x"+ScreenUtils.getScreenHeight();
        return this;
    }

    public StatApi setDevicex(String devicex) {
        // Reads the shared x coordinate at call time, so the value is the latest one stored before
        // this call.
        this.devicex = String.valueOf(ScreenEventContants.xPoint);
        return this;
    }

    public StatApi setDevicey(String devicey) {
        this.devicey = String.valueOf(ScreenEventContants.yPoint);
        return this;
    }

    public StatApi setExt(Map<String,Object>map) {
        // The map becomes one JSON string, so ext is sent as text rather than as separate
        // parameters.
        this.ext = GsonUtils.toJson(map);
        return this;
    }

    public StatApi setCreate_time(String create_time) {
        // Epoch milliseconds divided by 1000 give whole seconds; for example, 1700000000123
        // becomes "1700000000".
        this.create_time = System.currentTimeMillis()/1000+"";
        return this;
    }

    public final  class DataBean{

    }



}
