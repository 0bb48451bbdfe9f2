/*
 * Exercises HtmlContainerActivity's JS bridge against the Backend from WithStandIn, with a user
 * signed in before each test. Each test opens a container page through a route, calls the object
 * registered as _dsbridge with a JSON envelope, and reads the reply from the last script the
 * WebView evaluated. The tests cover encryption round trips, stored page data and its host check,
 * and device info. They also cover routes between pages with data handed back, closing a page by
 * id, image upload from the picker, saving images to the gallery or to external storage, and the
 * native keyboard.
 */
package com.talveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.lanvitor.android.router.core.Router;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.talveria.app.webview.htmlcontainer.ui.HtmlContainerActivity;
import com.talveria.app.webview.htmlcontainer.webview.LBQDWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The web container (HtmlContainerActivity) and its JS bridge. Robolectric's WebView runs no script, so each test
 * plays the page's part: it calls window._dsbridge.call(method, {data, _dscbstub}) as the page's script does and
 * reads the answer the app hands to the page's callback (window.<callback>(...)).
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest extends WithStandIn {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestApp.signIn(backend, "13800000001");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Makes a page URL safe as the url query value of a route; for example car/publish?nav=1
     * becomes car%2Fpublish%3Fnav%3D1.
     */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** Starts the route from the app and builds the container page it opens. */
    private HtmlContainerActivity open(String route) {
        // The route starts from the application context, so the container is built from the
        // application's next started intent.
        Router.start(app, route);
        return Robolectric.buildActivity(HtmlContainerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static LBQDWebView webView(HtmlContainerActivity page) {
        return page.findViewById(R.id.webView_for_webview);
    }

    /** The page's script calls a bridge method; data is JSON written with single quotes. */
    private static String call(HtmlContainerActivity page, String method, String data, String callback) {
        // Calls the registered bridge object directly, as the page's script would. Data {'a':1}
        // with callback cb1 becomes {"data":{"a":1},"_dscbstub":"cb1"}. Every single quote turns
        // into a double quote, so data can hold no literal apostrophe.
        LBQDWebView.JsBridge bridge = (LBQDWebView.JsBridge) shadowOf(webView(page)).getJavascriptInterface("_dsbridge");
        return bridge.call(method, "{\"data\":" + data.replace('\'', '"') + ",\"_dscbstub\":\"" + callback + "\"}");
    }

    /** The JSON text the app last handed to the page's window.<callback>. */
    private static JSONObject answer(HtmlContainerActivity page, String callback) throws Exception {
        // Only the last evaluated script is kept, so an answer must be read before a later bridge
        // call on the same page evaluates another.
        String script = shadowOf(webView(page)).getLastEvaluatedJavascript();
        String start = "window." + callback + "(";
        assertTrue(script, script != null && script.startsWith(start));
        // The callback's argument is a JSON string literal. Parsing it as the only element of an
        // array unescapes it, and that text is then parsed as the answer object; the literal ends
        // at the last ');delete'.
        String literal = script.substring(start.length(), script.lastIndexOf(");delete"));
        return new JSONObject(new JSONArray("[" + literal + "]").getString(0));
    }

    /**
     * Like answer but without asserting, so waitFor can poll it until the app replies.
     */
    private static boolean answered(HtmlContainerActivity page, String callback) {
        String script = shadowOf(webView(page)).getLastEvaluatedJavascript();
        return script != null && script.startsWith("window." + callback + "(");
    }

    /**
     * A solid red PNG; the tests check only the decoded width or height, so the size identifies
     * the image after upload or save.
     */
    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void bridgeEncryptsParamsForTheServerAndDecryptsThemBack() throws Exception {
        HtmlContainerActivity page = open("talveria://open/htmlcontainer?url=" + enc("car/publish?nav=1"));
        // The encrypted text must be non-empty and must not show the plain carId, and decrypting
        // it must give back exactly the two original fields.
        String text = new JSONObject(call(page, "jsonEncryptString", "{'params':{'carId':'5001','price':176000}}", "cb1")).getString("data");
        assertFalse(text.isEmpty() || text.contains("5001"));
        JSONObject back = new JSONObject(new JSONObject(call(page, "stringDecryptJson", "{'params':'" + text + "'}", "cb2")).getString("data"));
        assertEquals(2, back.length());
        assertEquals("5001", back.getString("carId"));
        assertEquals(176000, back.getInt("price"));
    }

    @Test
    public void pageOpensWithHostAndTitleAndItsBridgeCallsAnswer() throws Exception {
        HtmlContainerActivity page = open("talveria://open/htmlcontainer?url=" + enc("car/publish?nav=1&titleStr=Publish"));
        // The relative url is resolved against the app's HTML host, which startBackend set to the
        // backend URL plus h5; nav=1 keeps the title bar visible and titleStr fills it.
        assertEquals(backend.url() + "h5/car/publish?nav=1&titleStr=Publish", shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_layout).getVisibility());
        assertEquals("Publish", ((TextView) page.findViewById(R.id.title)).getText().toString());

        // A put and then a get on the same module and key must return the stored value; the put's
        // own answer is not checked.
        call(page, "persistenceData", "{'params':{'operationType':'put','moduleName':'draft','keyName':'price','keyValue':'176000'}}", "cb1");
        call(page, "persistenceData", "{'params':{'operationType':'get','moduleName':'draft','keyName':'price'}}", "cb2");
        assertEquals("176000", answer(page, "cb2").getJSONObject("data").getString("persistenceData"));
        // a page from another host reads none of the app's stored data
        HtmlContainerActivity other = open("talveria://open/htmlcontainer?url=" + enc("https://other.example/x"));
        // The same get from a page on another host must answer with status fail instead of the
        // value.
        call(other, "persistenceData", "{'params':{'operationType':'get','moduleName':'draft','keyName':'price'}}", "cb9");
        assertEquals("fail", answer(other, "cb9").getString("status"));
        // With infoType user the answer holds the signed-in user's info; 1001 is the uid expected
        // for the number setUp signed in.
        call(page, "nativeDeviceInfo", "{'params':{'infoType':'user'}}", "cb3");
        assertEquals("1001", answer(page, "cb3").getJSONObject("data").getJSONObject("userInfo").getString("uid"));

        // the page opens another page through a route; that page hands data back to the route's caller
        call(page, "nativeToOpenAppRouter", "{'params':{'appRouterUrl':'talveria://open/htmlcontainer?url="
                + enc("common/selectCountry?nav=0") + "','backData':true}}", "cb4");
        // The requested route started a second container; nav=0 there hides its title bar.
        HtmlContainerActivity select = Robolectric.buildActivity(HtmlContainerActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, select.findViewById(R.id.title_layout).getVisibility());
        // Because the route request set backData true, this page's content reaches the first
        // page's cb4 once the main looper runs.
        call(select, "backData", "{'params':{'status':'success','content':{'countryId':'2','countryName':'Russia'}}}", "cb5");
        ShadowLooper.idleMainLooper();
        assertEquals("Russia", answer(page, "cb4").getJSONObject("content").getString("countryName"));
        // and closes the first page by its id (md5 of host and path)
        call(select, "sendHandleMessage", "{'params':{'idList':[{'idValue':'" + page.getRegId().toLowerCase() + "','operationType':'close'}]}}", "cb6");
        // Closing runs on the main looper, so the looper is idled before the first page is checked
        // as finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());

        // an image picked in the gallery is uploaded to the server (UpdateImageApi)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // PictureSelector ignores a call within 600 ms of the last (or of boot)
        // The album request must open PictureSelectorSupporterActivity; the test then supplies its
        // result instead of driving that screen.
        call(select, "openImageSelectView", "{'params':{'type':'album','maxNum':1,'uploadType':'car'}}", "cb7");
        assertEquals(PictureSelectorSupporterActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(png(40, 30));
        }
        ArrayList<LocalMedia> choice = new ArrayList<>();
        choice.add(LocalMedia.generateLocalMedia(app, picked.getAbsolutePath()));
        // Hands the chosen media straight to the result listener held in the selector config,
        // which is where the upload begins.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(choice);
        // The upload answers asynchronously, so the test polls for cb7 instead of idling once.
        TestApp.waitFor(() -> answered(select, "cb7"));
        JSONObject image = answer(select, "cb7").getJSONObject("data").getJSONArray("imgList").getJSONObject(0);
        // The returned path names the stored upload; its url must be the backend's files/ URL plus
        // that path, and the stored bytes must still decode 40 pixels wide.
        byte[] uploaded = backend.file(image.getString("path"));
        assertEquals(backend.url() + "files/" + image.getString("path"), image.getString("url"));
        assertEquals(40, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
    }

    @Test
    public void saveImageRoutesPutTheImageInTheGallery() throws Exception {
        byte[] png = png(16, 12);
        // The returned URL is the source for the url save and for the routerToManager route below.
        String url = backend.holdFile("car.png", png);
        HtmlContainerActivity page = open("talveria://open/htmlcontainer?url=" + enc("car/carDetail/carInfoDetail?nav=0&carId=5001"));
        // MediaStore rows get ids 1, 2, ...: keep what the app writes into each
        List<ByteArrayOutputStream> gallery = new ArrayList<>();
        // Rows 1 and 2 each get a supplier that adds a fresh buffer to gallery when the app opens
        // that row's stream, so gallery follows the order in which the streams are opened.
        for (int id = 1; id <= 2; id++) {
            shadowOf(app.getContentResolver()).registerOutputStreamSupplier(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id), () -> {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                gallery.add(out);
                return out;
            });
        }

        // saveToGalleryUrl/saveImage, and saveToGallery/saveImage with a data URI (its '+', '/' and '=' reach the route whole)
        call(page, "saveImage", "{'params':{'saveType':'url','content':'" + url + "'}}", "cb1");
        // The first save must open its stream and write bytes before the second save is started.
        TestApp.waitFor(() -> gallery.size() == 1 && gallery.get(0).size() > 0);
        String base64 = Base64.encodeToString(png, Base64.NO_WRAP);
        // Guards the test itself: the encoded PNG must contain '+' and '=', or the data-URI case
        // would not show that these characters arrive intact.
        assertTrue(base64, base64.contains("+") && base64.contains("="));
        call(page, "saveImage", "{'params':{'saveType':'base64','content':'data:image/png;base64," + base64 + "'}}", "cb2");
        TestApp.waitFor(() -> gallery.size() == 2 && gallery.get(1).size() > 0);
        // Both inserts must record a PNG under Pictures/, and each buffer must decode to the
        // 16-pixel-wide source.
        for (int i = 0; i < 2; i++) {
            ShadowContentResolver.InsertStatement row = shadowOf(app.getContentResolver()).getInsertStatements().get(i);
            assertEquals("image/png", row.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
            assertEquals("Pictures/", row.getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
            byte[] saved = gallery.get(i).toByteArray();
            assertEquals(16, BitmapFactory.decodeByteArray(saved, 0, saved.length).getWidth());
        }

        // saveImage/routerToManager (nothing in the app opens it) writes into <external storage>/<app name>
        Router.start(page, "talveria://saveImage/routerToManager?url=" + enc(url));
        // The route saves into a folder named after the app; the test waits for exactly one file
        // there and checks that it decodes to the source height of 12.
        File folder = new File(Environment.getExternalStorageDirectory(), AppUtils.getAppName());
        TestApp.waitFor(() -> folder.list() != null && folder.list().length == 1);
        Bitmap saved = BitmapFactory.decodeFile(folder.listFiles()[0].getAbsolutePath());
        assertEquals(12, saved.getHeight());
    }

    @Test
    public void nativeKeyboardAnswersTheTypedValueToThePage() throws Exception {
        HtmlContainerActivity page = open("talveria://open/htmlcontainer?url=" + enc("car/publish/publishCar?nav=0&type=0"));
        // The route asks for a numeric keyboard titled EXW price, with unit CNY and length 8.
        call(page, "nativeToOpenAppRouter", "{'params':{'appRouterUrl':'talveria://openNativeKeyboad/talveriaRouter?keyBoradType=num&title="
                + enc("EXW price") + "&unit=CNY&isLangSet=1&length=8'}}", "cb1");
        ShadowLooper.idleMainLooper();
        // The keyboard shows as a dialog whose title comes from the route and whose confirm label
        // comes from common_confirm.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("EXW price", ((TextView) sheet.findViewById(R.id.titleText)).getText().toString());
        assertEquals(app.getString(R.string.common_confirm), ((TextView) sheet.findViewById(R.id.okText)).getText().toString());
        ((EditText) sheet.findViewById(R.id.editText)).setText("1760000000");
        // Ten digits are typed, but the answer holds only the first eight, 17600000, in line with
        // length=8 in the route.
        sheet.findViewById(R.id.okText).performClick();
        ShadowLooper.idleMainLooper();
        JSONObject result = answer(page, "cb1");
        assertEquals("success", result.getString("status"));
        assertEquals("17600000", result.getString("content"));

        // the default keyboard types text
        call(page, "nativeToOpenAppRouter", "{'params':{'appRouterUrl':'talveria://openNativeKeyboad/talveriaRouter?keyBoradType=boardTypeDefault'}}", "cb2");
        ShadowLooper.idleMainLooper();
        // With keyBoradType boardTypeDefault, the dialog's editText takes plain text.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).getInputType());
    }
}
