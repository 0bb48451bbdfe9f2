package com.talveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.lanvitor.android.router.core.Router;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.talveria.app.http.api.chat.ActionsBean;
import com.talveria.app.http.api.chat.MessageBean;
import com.talveria.app.http.api.main.HomeMessageApi;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.ui.activity.ChatActivity;
import com.talveria.app.ui.activity.GalleryCarPicActivity;
import com.talveria.app.ui.activity.MainActivity;
import com.talveria.app.ui.adapter.chat.ChatMenuAdapter;
import com.talveria.app.ui.adapter.chat.ChatMessageAdapter;
import com.talveria.app.ui.adapter.main.MessageAdapter;
import com.talveria.app.webview.htmlcontainer.ui.HtmlContainerActivity;
import com.talveria.app.widget.layout.MRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The Message tab and the chat (ChatActivity) between two users of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends WithStandIn {

    private static final String LI = "13800000001";    // uid 1001
    private static final String IVAN = "9160000002";   // uid 1002

    private ActivityController<MainActivity> mainController;

    /** Calls an endpoint of the stand-in as the user with this phone, as another device would; returns the answer. */
    private String call(String phone, String api, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url(backend.url() + "v4" + api).header("token", backend.signIn(phone))
                .post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String answer = response.body().string();
            assertTrue(answer, answer.contains("\"code\":200"));
            return answer;
        }
    }

    private MainActivity messageTab(String phone) throws Exception {
        TestApp.signIn(backend, phone);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_message).performClick();
        TestApp.waitFor(() -> rowCount(main) > 0);
        return main;
    }

    private static View tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("message").getView();
    }

    private static RecyclerView list(MainActivity main) {
        return tab(main).findViewById(R.id.recyclerView);
    }

    private static int rowCount(MainActivity main) {
        RecyclerView.Adapter<?> adapter = list(main).getAdapter();
        return adapter == null ? 0 : ((MessageAdapter) adapter).getData().size();
    }

    /** The names of the listed conversations, in order. */
    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (HomeMessageApi.DataBean.ListDTO row : ((MessageAdapter) list(main).getAdapter()).getData()) {
            names.add(row.getName());
        }
        return names;
    }

    /** The conversation row with this name. */
    private static View row(MainActivity main, String name) {
        View row = TestApp.findText(tab(main), name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The unread badge of the conversation row with this name, "" when it shows none. */
    private static String unread(MainActivity main, String name) {
        TextView num = row(main, name).findViewById(R.id.tvNum);
        return num.isShown() ? num.getText().toString() : "";
    }

    private static boolean dot(MainActivity main) {
        return main.findViewById(R.id.message_dot).getVisibility() == View.VISIBLE;
    }

    private static ChatActivity chat(Intent intent) throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TestApp.waitFor(() -> ((TextView) chat.findViewById(R.id.tvUserTitle)).getText().length() > 0);
        return chat;
    }

    /** Signed in with this phone, a route (as a page or the server names it) run from the main screen; the chat it opens. */
    private ChatActivity route(String phone, String route) throws Exception {
        TestApp.signIn(backend, phone);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        Router.start(mainController.get(), route);
        return chat(shadowOf(mainController.get()).getNextStartedActivity());
    }

    private static List<MessageBean> rows(ChatActivity chat) {
        return ((ChatMessageAdapter) chat.messageRecycler.getAdapter()).getData();
    }

    private static MessageBean last(ChatActivity chat) {
        List<MessageBean> rows = rows(chat);
        return rows.get(rows.size() - 1);
    }

    /**
     * The answer of the H5 page an intent opens, as its JS bridge call backData hands it to the route's callback
     * (the web container itself is not under test here).
     */
    @SuppressWarnings("unchecked")
    private static void pageAnswers(Intent page, String params) {
        Router.invokeCallback(page.getIntExtra("__RouterId__", 0), JSONObject.parseObject(params, Map.class), false);
    }

    private static String pageUrl(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(HtmlContainerActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void conversationsListPageDeleteAndMarkRead() throws Exception {
        // 20 more users write to Li: with Ivan that makes 21 conversations, two pages
        for (int i = 0; i < 20; i++) {
            String phone = "1390000" + String.format("%04d", i);
            backend.addUser(phone, "Buyer " + i);
            call(phone, "/message/messageSendText", "uid", "1001", "type", "0", "content", "Hi from " + i);
        }
        call(IVAN, "/message/messageSendText", "uid", "1001", "type", "0", "content", "Any news?");
        MainActivity main = messageTab(LI);
        assertEquals(21, rowCount(main));
        assertNotNull(TestApp.findText(list(main).getChildAt(0), "Customer Service"));
        assertEquals("2", unread(main, "Ivan Petrov"));
        assertTrue(dot(main));
        // the second page comes when the list is scrolled to its end
        list(main).scrollToPosition(list(main).getAdapter().getItemCount() - 1);
        TestApp.waitFor(() -> rowCount(main) == 22);
        assertEquals("Customer Service", names(main).get(0));
        assertEquals(22, new HashSet<>(names(main)).size());
        // pull to refresh (at the top of the list) starts again from the first page
        list(main).scrollToPosition(0);
        MRefreshLayout refresh = tab(main).findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        TestApp.waitFor(() -> rowCount(main) == 21);

        // opening Ivan's conversation and coming back marks it read; the red dot goes
        row(main, "Ivan Petrov").findViewById(R.id.rootView).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("1002", open.getStringExtra("uid"));
        mainController.pause().resume();
        TestApp.waitFor(() -> unread(main, "Ivan Petrov").isEmpty());
        assertEquals(0, backend.unread("1001", "1002"));

        // a pushed message reloads the list; "mark all read" clears every count and the dot
        call(IVAN, "/message/messageSendText", "uid", "1001", "type", "0", "content", "Hello again");
        main.sendBroadcast(new Intent("normal message"));
        TestApp.waitFor(() -> unread(main, "Ivan Petrov").equals("1"));
        main.findViewById(R.id.tvClearRead).performClick();
        TestApp.waitFor(() -> unread(main, "Ivan Petrov").isEmpty() && unread(main, "Buyer 19").isEmpty());
        assertFalse(dot(main));

        // delete a conversation
        row(main, "Ivan Petrov").findViewById(R.id.btnDelete).performClick();
        TestApp.waitFor(() -> TestApp.findText(tab(main), "Ivan Petrov") == null);
        refresh.autoRefresh();
        TestApp.waitFor(() -> !refresh.isRefreshing());
        assertNull(TestApp.findText(tab(main), "Ivan Petrov"));

        // the settings page, offered because the stand-in answers isMessageSet 1
        main.findViewById(R.id.ivSetting).performClick();
        assertEquals("message/set?nav=1", pageUrl(main));

        // an answer without paging info ends the refresh; a shielded conversation shows the red dot, not its count
        backend.route("/message/index", r -> Map.of("unreadNum", 2, "list", List.of(Map.of("itemType", 0, "uid", "1002",
                "name", "Ivan Petrov", "unreadNum", 2, "isShield", 1))));
        refresh.autoRefresh();
        TestApp.waitFor(() -> !refresh.isRefreshing() && TestApp.findText(tab(main), "Ivan Petrov") != null);
        assertTrue(row(main, "Ivan Petrov").findViewById(R.id.iv_m_red).isShown());
        assertFalse(row(main, "Ivan Petrov").findViewById(R.id.tvNum).isShown());
    }

    @Test
    public void chatHistoryPhrasesEmojiSettingsAndProfile() throws Exception {
        for (int i = 1; i <= 21; i++) {
            call(IVAN, "/message/messageSendText", "uid", "1001", "type", "0", "content", "Line " + i);
        }
        MainActivity main = messageTab(LI);
        row(main, "Ivan Petrov").findViewById(R.id.rootView).performClick();
        ChatActivity chat = chat(shadowOf(main).getNextStartedActivity());
        assertEquals("Ivan Petrov", ((TextView) chat.findViewById(R.id.tvUserTitle)).getText().toString());
        // the newest page: 20 messages, oldest first, received ones on the left
        TestApp.waitFor(() -> rows(chat).size() == 20);
        assertEquals("Line 2", rows(chat).get(0).getContent());
        assertEquals("Line 21", last(chat).getContent());
        assertEquals(ChatMessageAdapter.TYPE_FROM_TEXT, last(chat).getItemType());
        // pulling down at the top loads the page before the oldest shown message
        chat.messageRecycler.scrollToPosition(0);
        TestApp.waitFor(() -> TestApp.findText(chat.messageRecycler, "Line 2") != null);
        pullDown(chat.findViewById(R.id.refreshLayout));
        TestApp.waitFor(() -> rows(chat).size() == 24);
        assertEquals("Hello, is the white Han EV still available?", rows(chat).get(0).getContent());
        assertEquals(ChatMessageAdapter.TYPE_TO_TEXT, rows(chat).get(1).getItemType());
        assertEquals("Line 1", rows(chat).get(3).getContent());

        // an avatar opens that user's profile page
        chat.messageRecycler.scrollToPosition(23);
        TestApp.waitFor(() -> TestApp.findText(chat.messageRecycler, "Line 21") != null);
        View row = TestApp.findText(chat.messageRecycler, "Line 21");
        while (row.getParent() != chat.messageRecycler) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.chatting_avatar).performClick();
        assertEquals("/car/carUser/carUserInfo?nav=1&uid=1002", pageUrl(chat));

        // quick phrases from the stand-in; adding one on its page shows the page's list
        RecyclerView phrases = chat.findViewById(R.id.yjhRecyclerView);
        TestApp.waitFor(() -> TestApp.findText(phrases, "Price is EXW Guangzhou.") != null);
        chat.findViewById(R.id.ivyjhAdd).performClick();
        Intent add = shadowOf(chat).getNextStartedActivity();
        assertEquals("/message/addUsefulWord?nav=1", add.getStringExtra("url"));
        pageAnswers(add, "{\"dataListStr\":\"[{\\\"v\\\":\\\"Is the price final?\\\"}]\"}");
        TestApp.waitFor(() -> TestApp.findText(phrases, "Is the price final?") != null);

        // the emoji panel puts a face into the editor
        menu(chat, "biaoqing");
        View faces = chat.findViewById(R.id.chat_face_container);
        assertTrue(faces.isShown());
        TestApp.waitFor(() -> faces.findViewById(R.id.face_img) != null);
        faces.findViewById(R.id.face_img).performClick();
        assertEquals("\uD83D\uDE00", ((EditText) chat.findViewById(R.id.text_editor)).getText().toString());

        // the chat settings page's remark becomes the title
        chat.findViewById(R.id.ivTitleRightIcon).performClick();
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals("/my/userChatSet?nav=1&uid=1002", settings.getStringExtra("url"));
        pageAnswers(settings, "{\"remark\":\"Ivan (Moscow)\"}");
        TestApp.waitFor(() -> ((TextView) chat.findViewById(R.id.tvUserTitle)).getText().toString().equals("Ivan (Moscow)"));
    }

    /** Types the text and taps send; returns once the stand-in has answered. */
    private static void type(ChatActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.text_editor)).setText(text);
        chat.findViewById(R.id.send_button).performClick();
        TestApp.waitFor(() -> !"1".equals(last(chat).getIsLoading()));
    }

    @Test
    public void textGoesBothWaysWithUnreadCounts() throws Exception {
        MainActivity li = messageTab(LI);
        row(li, "Ivan Petrov").findViewById(R.id.rootView).performClick();
        ChatActivity chat = chat(shadowOf(li).getNextStartedActivity());
        type(chat, "FOB Tianjin is fine.");
        // a quick phrase is sent when tapped
        RecyclerView phrases = chat.findViewById(R.id.yjhRecyclerView);
        TestApp.waitFor(() -> TestApp.findText(phrases, "Price is EXW Guangzhou.") != null);
        TestApp.clickRow(phrases, "Price is EXW Guangzhou.");
        TestApp.waitFor(() -> "Price is EXW Guangzhou.".equals(last(chat).getContent()) && "".equals(last(chat).getIsLoading()));
        assertEquals(ChatMessageAdapter.TYPE_TO_TEXT, last(chat).getItemType());
        assertTrue(last(chat).getId().matches("[0-9]+"));

        // Ivan sees both, in order, with two unread, until he has read them
        MainActivity ivan = messageTab(IVAN);
        assertEquals("2", unread(ivan, "Li Wei Motors"));
        assertTrue(dot(ivan));
        row(ivan, "Li Wei Motors").findViewById(R.id.rootView).performClick();
        ChatActivity ivanChat = chat(shadowOf(ivan).getNextStartedActivity());
        TestApp.waitFor(() -> rows(ivanChat).size() == 5);
        assertEquals("FOB Tianjin is fine.", rows(ivanChat).get(3).getContent());
        assertEquals("Price is EXW Guangzhou.", last(ivanChat).getContent());
        assertEquals(ChatMessageAdapter.TYPE_FROM_TEXT, last(ivanChat).getItemType());
        type(ivanChat, "Deal.");
        mainController.pause().resume();
        TestApp.waitFor(() -> unread(ivan, "Li Wei Motors").isEmpty() && !dot(ivan));

        // and Li sees the answer
        MainActivity back = messageTab(LI);
        assertEquals("1", unread(back, "Ivan Petrov"));
        row(back, "Ivan Petrov").findViewById(R.id.rootView).performClick();
        ChatActivity again = chat(shadowOf(back).getNextStartedActivity());
        TestApp.waitFor(() -> "Deal.".equals(last(again).getContent()));
        assertEquals(ChatMessageAdapter.TYPE_FROM_TEXT, last(again).getItemType());
        mainController.pause().resume();
        TestApp.waitFor(() -> unread(back, "Ivan Petrov").isEmpty() && !dot(back));
    }

    @Test
    public void failedSendShowsRetryMarkAndRetrySends() throws Exception {
        ChatActivity chat = route(LI, "talveria://openSingleChat/CH168Chat?uid=1002");
        TestApp.waitFor(() -> rows(chat).size() == 3);
        // the server cannot be reached while the message goes out
        String host = SPStaticUtils.getString(AppConfig.HOST_URL);
        int closed;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        SPStaticUtils.put(AppConfig.HOST_URL, "http://127.0.0.1:" + closed + "/");
        type(chat, "Are you there?");
        assertEquals("2", last(chat).getIsLoading());
        chat.messageRecycler.scrollToPosition(3);
        TestApp.waitFor(() -> TestApp.findText(chat.messageRecycler, "Are you there?") != null);
        View row = TestApp.findText(chat.messageRecycler, "Are you there?");
        while (row.getParent() != chat.messageRecycler) {
            row = (View) row.getParent();
        }
        View retry = row.findViewById(R.id.iv_erro);
        assertTrue(retry.isShown());
        assertEquals(0, backend.unread("1002", "1001"));

        // back online, the retry mark sends the same message once
        SPStaticUtils.put(AppConfig.HOST_URL, host);
        retry.performClick();
        TestApp.waitFor(() -> "".equals(last(chat).getIsLoading()));
        assertEquals(4, rows(chat).size());
        assertFalse(retry.isShown());
        assertEquals(1, backend.unread("1002", "1001"));
        String history = call(IVAN, "/message/messageList", "uid", "1001", "lastId", "0");
        assertTrue(history.contains("\"content\":\"Are you there?\""));
    }

    @Test
    public void chatAsksForMissingProfileInfo() throws Exception {
        route("13800000003", "talveria://openSingleChat/CH168Chat?uid=1001");
        TestApp.waitFor(() -> dialogWith(R.id.emailEdit) != null);
        Dialog dialog = dialogWith(R.id.emailEdit);
        assertEquals("Chen Jie", ((EditText) dialog.findViewById(R.id.unameEdit)).getText().toString());
        ((EditText) dialog.findViewById(R.id.emailEdit)).setText("chen@jie.example");
        // the e-mail opt-in starts ticked; one tap unticks it and opts out
        ImageView box = dialog.findViewById(R.id.itemUnImg);
        assertEquals(R.drawable.login_agree_on, shadowOf(box.getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.layout_agree).performClick();
        assertEquals(R.drawable.login_agree_un, shadowOf(box.getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.submit).performClick();
        TestApp.waitFor(() -> !dialog.isShowing());
        TestApp.waitFor(() -> {
            try {
                return call("13800000003", "/my/checkMissInfo", "type", "2").contains("\"showBox\":0");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("0", backend.pushEmail("13800000003"));
    }

    /** The id of the car or purchase request a card message shows, or null. */
    private static String card(MessageBean m) {
        return m.getExtraobj() == null ? null : m.getExtraobj().getId();
    }

    /** Taps the entry of the chat's action menu with this code. */
    private static void menu(ChatActivity chat, String code) throws Exception {
        RecyclerView menu = chat.findViewById(R.id.menuRecycler);
        TestApp.waitFor(() -> menu.getChildCount() > 0);
        List<ActionsBean> actions = ((ChatMenuAdapter) menu.getAdapter()).getData();
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).getCode().equals(code)) {
                menu.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + code);
    }

    @Test
    public void carCardsFollowFirstMessageOrAreSentByButtonOrFromMyCars() throws Exception {
        // from a car's gallery: the chat with its seller shows the car and sends it once, after the first message
        TestApp.signIn(backend, IVAN);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        Router.start(mainController.get(), "talveria://openCarInfoDetail/carPhotoBrowser?infoId=5001&mediaIndex=0");
        GalleryCarPicActivity gallery = Robolectric.buildActivity(GalleryCarPicActivity.class,
                shadowOf(mainController.get()).getNextStartedActivity()).setup().get();
        TestApp.waitFor(() -> ((TextView) gallery.findViewById(R.id.tv_dess)).getText().toString().equals("Li Wei Motors"));
        gallery.findViewById(R.id.tv_msg).performClick();
        ChatActivity chat = chat(shadowOf(gallery).getNextStartedActivity());
        View floating = chat.findViewById(R.id.llCarRoot);
        TestApp.waitFor(floating::isShown);
        assertEquals("BYD 2023 Han EV 610km Champion", ((TextView) chat.findViewById(R.id.tvCarTitle)).getText().toString());
        type(chat, "Is this one still available?");
        TestApp.waitFor(() -> last(chat).getItemType() == ChatMessageAdapter.TYPE_TO_CAR);
        assertEquals("5001", card(last(chat)));
        assertFalse(floating.isShown());
        type(chat, "And the price?");
        assertEquals(6, rows(chat).size());

        // the floating card's button
        ChatActivity second = route(IVAN, "talveria://openSingleChat/CH168Chat?uid=1001&contentId=5002&type=0");
        TestApp.waitFor(() -> second.findViewById(R.id.llCarRoot).isShown());
        second.findViewById(R.id.btnCarSendCar).performClick();
        TestApp.waitFor(() -> "5002".equals(card(last(second))));

        // one of my cars, picked on the page the car entry opens
        menu(second, "cheyuan");
        Intent pick = shadowOf(second).getNextStartedActivity();
        assertEquals("car/carUser/chatSendCar?nav=1&touid=1001&carInfoId=", pick.getStringExtra("url"));
        pageAnswers(pick, "{\"status\":\"success\",\"content\":{\"id\":5007}}");
        TestApp.waitFor(() -> "5007".equals(card(last(second))));
        assertEquals(ChatMessageAdapter.TYPE_TO_CAR, last(second).getItemType());

        // Li gets the two messages and the three cards, in order
        MainActivity li = messageTab(LI);
        assertEquals("6", unread(li, "Ivan Petrov"));
        row(li, "Ivan Petrov").findViewById(R.id.rootView).performClick();
        ChatActivity liChat = chat(shadowOf(li).getNextStartedActivity());
        TestApp.waitFor(() -> rows(liChat).size() == 8);
        List<MessageBean> rows = rows(liChat);
        assertEquals("Is this one still available?", rows.get(3).getContent());
        String[] cards = {"5001", null, "5002", "5007"};
        for (int i = 0; i < cards.length; i++) {
            MessageBean m = rows.get(4 + i);
            assertEquals(cards[i] == null ? ChatMessageAdapter.TYPE_FROM_TEXT : ChatMessageAdapter.TYPE_FROM_CAR, m.getItemType());
            if (cards[i] != null) {
                assertEquals(cards[i], card(m));
            }
        }
        assertEquals("Toyota 2023 Camry 2.5G", rows.get(7).getExtraobj().getTitle());
    }

    /** A photo as the camera or the gallery leaves it: a PNG file of this size. */
    private static File photo(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file;
    }

    /** The picker (gallery or camera) hands back these files, as PictureSelector does when the user is done. */
    private static void picked(File... files) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (File file : files) {
            result.add(LocalMedia.generateLocalMedia(RuntimeEnvironment.getApplication(), file.getAbsolutePath()));
        }
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
    }

    @Test
    public void imagesFromCameraAndGalleryAreCompressedUploadedAndSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Ivan asks about a car; a photo taken with the camera goes first, the car card follows it
        ChatActivity chat = route(IVAN, "talveria://openSingleChat/CH168Chat?uid=1001&contentId=5003&type=0");
        // PictureSelector ignores an opening within 600 ms of the last one, timed by a static field that outlives
        // Robolectric's clock reset between tests
        Field lastOpen = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastOpen.setAccessible(true);
        lastOpen.setLong(null, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        menu(chat, "panzhao");
        picked(photo("camera.png", Color.RED, 3000, 2000));
        TestApp.waitFor(() -> rows(chat).size() == 5 && "5003".equals(card(last(chat))));
        assertEquals(ChatMessageAdapter.TYPE_TO_IMG, rows(chat).get(3).getItemType());
        assertEquals("", rows(chat).get(3).getIsLoading());

        // two from the gallery
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        menu(chat, "xiangce");
        TestApp.waitFor(() -> dialogWith(R.id.recyclerView) != null);
        TestApp.clickRow(dialogWith(R.id.recyclerView).getWindow().getDecorView(), chat.getString(R.string.library_title));
        picked(photo("a.png", Color.BLUE, 800, 600), photo("b.png", Color.GREEN, 1600, 1200));
        TestApp.waitFor(() -> rows(chat).size() == 7 && "".equals(rows(chat).get(5).getIsLoading()) && "".equals(last(chat).getIsLoading()));
        assertEquals(ChatMessageAdapter.TYPE_TO_IMG, last(chat).getItemType());

        // the stand-in holds the three uploads, compressed to JPEG
        assertEquals(3, backend.fileNames().size());
        for (String name : backend.fileNames()) {
            byte[] bytes = backend.file(name);
            assertTrue(name, (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8);
        }

        // Li gets the images around the card, each pointing at its upload
        MainActivity li = messageTab(LI);
        assertEquals("5", unread(li, "Ivan Petrov"));
        row(li, "Ivan Petrov").findViewById(R.id.rootView).performClick();
        ChatActivity liChat = chat(shadowOf(li).getNextStartedActivity());
        TestApp.waitFor(() -> rows(liChat).size() == 7);
        int[] types = {ChatMessageAdapter.TYPE_FROM_IMG, ChatMessageAdapter.TYPE_FROM_CAR, ChatMessageAdapter.TYPE_FROM_IMG,
                ChatMessageAdapter.TYPE_FROM_IMG};
        for (int i = 0; i < types.length; i++) {
            MessageBean m = rows(liChat).get(3 + i);
            assertEquals(types[i], m.getItemType());
            if (types[i] == ChatMessageAdapter.TYPE_FROM_IMG) {
                String name = m.getExtracontent().substring(m.getExtracontent().lastIndexOf('/') + 1);
                assertNotNull(backend.file(name));
            }
        }
    }

    /** The laid-out row of the chat at this position. */
    private static View chatRow(ChatActivity chat, int position) throws Exception {
        chat.messageRecycler.scrollToPosition(position);
        TestApp.waitFor(() -> chat.messageRecycler.findViewHolderForAdapterPosition(position) != null);
        return chat.messageRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the button (the clickable part) of a notice row. */
    private static void tapButton(View row) {
        TextView text = row.findViewById(R.id.chatting_content_itv);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
    }

    @Test
    public void cardsOpenTheirPagesAndNoticeButtonsTheirRoutes() throws Exception {
        // Ivan asks about Li's purchase request (a purchase card follows his first message) and sends one of his cars
        ChatActivity ivan = route(IVAN, "talveria://openSingleChat/CH168Chat?uid=1001&contentId=804&type=3");
        assertFalse(ivan.findViewById(R.id.llCarRoot).isShown());
        type(ivan, "I can offer this.");
        TestApp.waitFor(() -> last(ivan).getItemType() == ChatMessageAdapter.TYPE_TO_FindCar);
        assertEquals("804", card(last(ivan)));
        call(IVAN, "/message/sendMessageOthen", "uid", "1001", "type", "0", "content", "5008");

        MainActivity li = messageTab(LI);
        row(li, "Ivan Petrov").findViewById(R.id.rootView).performClick();
        ChatActivity chat = chat(shadowOf(li).getNextStartedActivity());
        TestApp.waitFor(() -> rows(chat).size() == 6);
        assertEquals(ChatMessageAdapter.TYPE_FROM_FindCar, rows(chat).get(4).getItemType());
        chatRow(chat, 4).findViewById(R.id.llCarRoot).performClick();
        assertEquals("/findcar/purchaseDetail?nav=0&isMy=1&buyId=804", pageUrl(chat));
        assertEquals(ChatMessageAdapter.TYPE_FROM_CAR, rows(chat).get(5).getItemType());
        chatRow(chat, 5).findViewById(R.id.llCarRoot).performClick();
        assertEquals("/car/carDetail/carInfoDetail?nav=0&carId=5008", pageUrl(chat));

        // the customer-service conversation holds two notices
        row(li, "Customer Service").findViewById(R.id.rootView).performClick();
        ChatActivity service = chat(shadowOf(li).getNextStartedActivity());
        TestApp.waitFor(() -> rows(service).size() == 3);
        assertEquals(ChatMessageAdapter.TYPE_MESSAGE, rows(service).get(0).getItemType());
        View update = chatRow(service, 0);
        assertEquals("Version 43 is out. Tap here to update.",
                ((TextView) update.findViewById(R.id.chatting_content_itv)).getText().toString());
        // "downloadApp": the version check, which offers the newer version
        backend.setVersion("43", 0, "Faster chat.", "https://www.app.example/app43.apk");
        tapButton(update);
        TestApp.waitFor(() -> dialogWith(R.id.tv_update_content) != null);
        assertEquals("Faster chat.", ((TextView) dialogWith(R.id.tv_update_content).findViewById(R.id.tv_update_content)).getText().toString());
        // "open": the notice's route, here the Publish tab
        tapButton(chatRow(service, 1));
        Intent tab = shadowOf(service).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("publish", tab.getStringExtra("defaultTabTag"));

        // a pushed notice without a button shows its text
        service.sendBroadcast(new Intent("normal message").putExtra("obj", "{\"id\":\"90001\",\"uid\":\"1\",\"myuid\":\"1001\","
                + "\"type\":1,\"type2\":100,\"content\":\"Welcome to Talveria.\"}"));
        TestApp.waitFor(() -> rows(service).size() == 4);
        assertEquals("Welcome to Talveria.", ((TextView) chatRow(service, 3).findViewById(R.id.chatting_content_itv)).getText().toString());
    }

    @Test
    public void customerServiceFromHomeMessageAndMeTabs() throws Exception {
        TestApp.signIn(backend, LI);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        View home = main.getSupportFragmentManager().findFragmentByTag("home").getView();
        TestApp.waitFor(() -> TestApp.findText(home, "Latest cars") != null);
        // each tab's service button opens the support page
        home.findViewById(R.id.ivService).performClick();
        assertEquals("message/support?nav=1", pageUrl(main));
        main.findViewById(R.id.tab_message).performClick();
        tab(main).findViewById(R.id.ivKeFu).performClick();
        assertEquals("/message/support?nav=1", pageUrl(main));
        main.findViewById(R.id.tab_me).performClick();
        View me = main.getSupportFragmentManager().findFragmentByTag("me").getView();
        TestApp.waitFor(() -> TestApp.findText(me, "Contact us") != null);
        TestApp.clickRow(me, "Contact us");
        assertEquals("/message/support?nav=1", pageUrl(main));

        // which lists the contacts through the route connectService: a chat with customer service ...
        Router.start(main, "talveria://connectService/talveriaRouter");
        TestApp.waitFor(() -> dialogWith(R.id.recyclerView) != null);
        TestApp.clickRow(dialogWith(R.id.recyclerView).getWindow().getDecorView(), "Customer Service");
        ChatActivity chat = chat(shadowOf(main).getNextStartedActivity());
        assertEquals("Customer Service", ((TextView) chat.findViewById(R.id.tvUserTitle)).getText().toString());
        TestApp.waitFor(() -> rows(chat).size() == 3);
        assertFalse(chat.findViewById(R.id.image_voice).isShown());
        assertEquals(3, ((ChatMenuAdapter) ((RecyclerView) chat.findViewById(R.id.menuRecycler)).getAdapter()).getData().size());

        // ... or the hotline, dialled (the call permission refused, the dialler opens with the number)
        Router.start(main, "talveria://connectService/talveriaRouter");
        TestApp.waitFor(() -> dialogWith(R.id.recyclerView) != null && TestApp.findText(
                dialogWith(R.id.recyclerView).getWindow().getDecorView(), "Hotline 400 123 4567") != null);
        TestApp.clickRow(dialogWith(R.id.recyclerView).getWindow().getDecorView(), "Hotline 400 123 4567");
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, ask.requestedPermissions[0]);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    /** The showing dialog (or popup) that holds a view with this id, or null. */
    private static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** A finger pulling the list down from its top. */
    private static void pullDown(SwipeRefreshLayout view) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 900; y += 60) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        assertTrue(view.isRefreshing());
        // The spinner's animation, whose end calls the listener, is not run under Robolectric: call it as its end does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }
}
