/*
 * Robolectric tests that drive ChatActivity between two accounts and check the results through the
 * shared backend. Each test signs in one account and opens a conversation with chat(). It then
 * acts through the UI by holding the talk button, tapping menu codes or clicking rows. Finally it
 * checks the bytes the backend holds, or signs in as the other account and opens the same
 * conversation from that side. setUp signs in LI, grants permissions and makes every played file
 * last one second, and tearDown stops the shared voice player. Launched screens are read from the
 * shadow's started-intent queue, so start() must follow the click that launches them.
 */
package com.talveria.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveria.app.http.api.chat.ActionsBean;
import com.talveria.app.http.api.chat.MessageBean;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.ui.activity.ChatActivity;
import com.talveria.app.ui.activity.GalleryCarPicActivity;
import com.talveria.app.ui.activity.MediaPreViewActivity;
import com.talveria.app.ui.activity.ShowPdfactivity;
import com.talveria.app.ui.adapter.chat.ChatMenuAdapter;
import com.talveria.app.ui.adapter.chat.ChatMessageAdapter;
import com.talveria.app.ui.rtc.AliRtcChatActivity;
import com.talveria.app.util.voice.EaseChatRowVoicePlayer;
import com.lanvitor.android.router.core.Router;
import com.stx.xhb.androidx.XBanner;
import com.wellevio.mcgj.android.sdk.chshortvideo.activity.AlivcSvideoRecordActivity;
import com.wellevio.mcgj.android.sdk.chshortvideo.view.play.VodPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Chat media between the stand-in's users 1001 (13800000001) and 1002 (9160000002). */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest extends WithStandIn {

    private static final String LI = "13800000001";
    /**
     * After signing in as IVAN, chat("1001") shows the same conversation from the receiving side.
     */
    private static final String IVAN = "9160000002";

    /**
     * Used for permissions, string resources and the application-wide voice player.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // chat() opens as whichever account is signed in, so this must run before any screen is
        // built; tests that switch sides call signIn again later.
        TestApp.signIn(backend, LI);
        // Robolectric reports permissions as denied until they are granted on the application's
        // shadow, so these are granted before any screen checks them.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the devices' player plays any file for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
    }

    @After
    public void tearDown() throws Exception {
        // The player is one instance per application, so a voice started in one test would still
        // be playing when the next test checks isPlaying.
        EaseChatRowVoicePlayer.getInstance(app).stop();
    }

    /** Opens the chat with uid as the signed-in user and waits for its messages. */
    private static ChatActivity chat(String uid) throws InterruptedException {
        // The uid extra names the other party; the owner of the chat is the signed-in account.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("uid", uid);
        // setup() runs create, start and resume, so the screen starts loading its messages and
        // menu.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // tapMenu needs bound menu entries and last() reads the message list, so both must be
        // non-empty; an empty conversation never satisfies this wait.
        TestApp.waitFor(() -> adapter(chat).getData().size() > 0 && menu(chat).getData().size() > 0);
        return chat;
    }

    private static ChatMessageAdapter adapter(ChatActivity chat) {
        // getData() is the list behind the rows, so its indexes are the adapter positions that
        // row() scrolls to.
        return (ChatMessageAdapter) ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter();
    }

    private static ChatMenuAdapter menu(ChatActivity chat) {
        return (ChatMenuAdapter) ((RecyclerView) chat.findViewById(R.id.menuRecycler)).getAdapter();
    }

    private static void tapMenu(ChatActivity chat, String code) {
        // The entry is found by matching code and clicked through its bound holder, so it has to
        // be laid out; the lookup returns null for unbound positions.
        List<ActionsBean> actions = menu(chat).getData();
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).getCode().equals(code)) {
                RecyclerView recycler = chat.findViewById(R.id.menuRecycler);
                recycler.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        // A code that is missing from the loaded menu fails the test.
        throw new AssertionError("no menu entry " + code);
    }

    /** The newest message of that kind in the chat, waiting for it. */
    private static MessageBean last(ChatActivity chat, int type2) throws InterruptedException {
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final locals.
        MessageBean[] found = new MessageBean[1];
        TestApp.waitFor(() -> {
            for (MessageBean m : adapter(chat).getData()) {
                // Rows whose isLoading is "1" are still being sent and are skipped. The loop keeps
                // overwriting, so the last match in list order wins: type-7 rows at positions 3
                // and 8 give the one at 8.
                if (m.getType2() == type2 && !"1".equals(m.getIsLoading())) {
                    found[0] = m;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The row view of the message, scrolled into view. */
    private static View row(ChatActivity chat, MessageBean message) {
        RecyclerView recycler = chat.findViewById(R.id.recyclerView);
        // indexOf compares with equals, so the message must be the instance or an equal one from
        // the current list.
        int position = adapter(chat).getData().indexOf(message);
        recycler.scrollToPosition(position);
        // Runs the layout pass that the scroll queued on the main thread; without it the holder
        // for that position is not bound yet.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A call of the user's other device (web or phone) to the stand-in. */
    private void post(String api, String phone, FormBody form) throws Exception {
        // The URL is the app's host, then its API version, then the path. The token header comes
        // from signing that phone number in at the backend, so the call acts as that account.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(AppConfig.getHostUrl() + AppConfig.getApiVersion() + api)
                .header("token", backend.signIn(phone)).post(form).build()).execute()) {
            // Success is recognised only by the body containing "code":200; any other answer fails
            // the test. try-with-resources closes the response.
            assertTrue(r.body().string().contains("\"code\":200"));
        }
    }

    private byte[] held(String url) {
        // Only the last path segment is used as the file's name at the backend; for example
        // ".../files/abc.wav" becomes "abc.wav".
        return backend.file(url.substring(url.lastIndexOf('/') + 1));
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and the point is (0,0); dispatching straight to
        // the view reaches its touch handling without a layout hit test.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    private static Activity start(Activity from, Class<? extends Activity> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each launch can be read
        // once; the wait lasts until the screen under test has launched something.
        TestApp.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // Robolectric only records the launch, so the target is built here from that intent and
        // taken through setup().
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** How many players of the banner's pages play (the stand-in's player keeps when its run began, 0 while paused). */
    private static int playing(Activity screen) {
        ViewGroup pager = ((XBanner) screen.findViewById(R.id.banner)).getViewPager();
        int count = 0;
        try {
            // mRunStart is private, so it is read by reflection. A page counts as playing when the
            // value is non-zero, and a page without the render view adds 0.
            Field run = VodPlayerView.class.getDeclaredField("mRunStart");
            run.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                VodPlayerView player = pager.getChildAt(i).findViewById(R.id.aliyunRenderView);
                // Example: three pages where only one player has a start time give 1.
                count += player != null && run.getLong(player) != 0 ? 1 : 0;
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field turns into a test failure here.
            throw new AssertionError(e);
        }
        return count;
    }

    /** Holds the talk button for the given time. */
    private static void holdToTalk(ChatActivity chat, long millis) throws InterruptedException {
        // Switches the input bar to hold-to-talk; the button must then be visible.
        chat.findViewById(R.id.image_voice).performClick();
        View talk = chat.findViewById(R.id.iv_voice_btn);
        assertEquals(View.VISIBLE, talk.getVisibility());
        touch(talk, MotionEvent.ACTION_DOWN);
        // Real time passes between down and up, so the recording's length follows this wall-clock
        // duration: 1300 ms is long enough to send and 200 ms is too short.
        Thread.sleep(millis);
        touch(talk, MotionEvent.ACTION_UP);
    }

    @Test
    public void voiceMessageIsRecordedSentAndPlayedByTheOther() throws Exception {
        ChatActivity li = chat("1002");
        holdToTalk(li, 1300);
        // Waits until the sender's own row has stopped loading, so the upload has finished before
        // the account switches.
        last(li, 7);

        TestApp.signIn(backend, IVAN);
        ChatActivity ivan = chat("1001");
        // Read on the receiving side, from a chat opened as IVAN.
        MessageBean voice = last(ivan, 7);
        // A hold of 1300 ms shows up here as length "1".
        assertEquals("1", voice.getExtraobj().getLength());
        byte[] sent = held(voice.getExtraobj().getUrl());
        // a WAV of 16 kHz mono 16-bit PCM: header, then over a second of sound
        assertEquals("RIFF", new String(sent, 0, 4, StandardCharsets.US_ASCII));
        // 44 is the size of a canonical WAV header; one second of 16 kHz mono 16-bit sound is
        // 16000 × 2 × 1 = 32000 bytes.
        assertTrue(sent.length >= 44 + 32000);

        // Clicking the bubble downloads the file to getLocationUrl and plays it; the local copy
        // must match the bytes the backend holds.
        row(ivan, voice).findViewById(R.id.bubble).performClick();
        TestApp.waitFor(() -> EaseChatRowVoicePlayer.getInstance(app).isPlaying());
        assertArrayEquals(sent, Files.readAllBytes(new File(voice.getExtraobj().getLocationUrl()).toPath()));

        // a voice message whose file cannot be downloaded: the spinner gives way to the error mark
        post("/message/messageSendText", LI, new FormBody.Builder().add("uid", "1002").add("type", "7")
                .add("content", "{\"url\":\"" + backend.url() + "files/gone.wav\",\"length\":\"2\"}").build());
        // A fresh screen, still as IVAN, loads the message just posted by LI's other device.
        ChatActivity again = chat("1001");
        View gone = row(again, last(again, 7));
        gone.findViewById(R.id.bubble).performClick();
        // The URL names a file the backend does not hold, so the download fails and the error mark
        // replaces the spinner.
        TestApp.waitFor(() -> gone.findViewById(R.id.iv_erro).isShown());
        assertEquals(View.GONE, gone.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void voiceUnderASecondIsNotSent() throws Exception {
        ChatActivity chat = chat("1002");
        // The count is taken before holding, so a message that was added anyway would show up as a
        // change.
        int before = adapter(chat).getData().size();
        holdToTalk(chat, 200);
        // A 200 ms hold is rejected with this toast.
        assertEquals(app.getString(R.string.voice_too_short), ShadowToast.getTextOfLatestToast());
        TestApp.waitFor(() -> true);
        assertEquals(before, adapter(chat).getData().size());
        // No file reached the backend, so nothing was uploaded either.
        assertTrue(backend.fileNames().isEmpty());
    }

    /** Records a clip through the chat's video entry and answers the file it sent. */
    private File sendVideo(ChatActivity chat) throws Exception {
        // Taps the menu entry coded "shipin" and expects the record screen to be launched.
        tapMenu(chat, "shipin");
        Intent[] next = new Intent[1];
        TestApp.waitFor(() -> (next[0] = shadowOf(chat).getNextStartedActivity()) != null);
        assertEquals(AlivcSvideoRecordActivity.class.getName(), next[0].getComponent().getClassName());
        // ChatActivity asks for 15000 ms
        assertEquals(15000, next[0].getIntExtra("mMaxDuration", 0));
        // A listing taken beforehand lets only a clip written during this call count; listFiles
        // returns null when the directory is absent, which the null check allows for.
        File[] before = chat.getCacheDir().listFiles();
        // Only create() runs, and the record screen writes its clip there; the loop then picks the
        // new "svideo_" file, the last in listing order if there are several.
        Robolectric.buildActivity(AlivcSvideoRecordActivity.class, next[0]).create();
        File clip = null;
        for (File f : chat.getCacheDir().listFiles()) {
            if (f.getName().startsWith("svideo_") && (before == null || !List.of(before).contains(f))) {
                clip = f;
            }
        }
        assertNotNull(clip);
        return clip;
    }

    @Test
    public void shortVideoIsRecordedUploadedAndSent() throws Exception {
        ChatActivity li = chat("1002");
        File clip = sendVideo(li);
        // Waits until the sender's row has stopped loading, so the upload has finished before the
        // account switches.
        last(li, 8);

        TestApp.signIn(backend, IVAN);
        MessageBean video = last(chat("1001"), 8);
        // The receiver's message points to the exact bytes that were recorded.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), held(video.getExtraobj().getUrl()));
    }

    @Test
    public void videoOfTheChatOpensInTheMediaPreview() throws Exception {
        ChatActivity chat = chat("1002");
        sendVideo(chat);
        MessageBean video = last(chat, 8);

        // The play icon opens MediaPreViewActivity for that video.
        row(chat, video).findViewById(R.id.iv_play).performClick();
        Activity preview = start(chat, MediaPreViewActivity.class);
        TestApp.waitFor(() -> preview.findViewById(R.id.aliyunRenderView) != null);
        VodPlayerView player = preview.findViewById(R.id.aliyunRenderView);
        // The player's cover is the video's own URL.
        assertEquals(video.getExtraobj().getUrl(), player.getCoverUri());
        TestApp.waitFor(() -> true);
        // Passes only if no toast at all has appeared while the preview opened.
        assertNull(ShadowToast.getLatestToast());

        // opened at its second video, that one plays and the first waits paused
        String media = "{\"url\":\"" + video.getExtraobj().getUrl() + "\",\"type\":\"video\"}";
        // Two identical video entries, with position 1 selecting the second; exactly one page's
        // player may be running afterwards.
        Activity second = Robolectric.buildActivity(MediaPreViewActivity.class, new Intent(app, MediaPreViewActivity.class)
                .putExtra("mediaArray", "[" + media + "," + media + "]").putExtra("position", 1)).setup().get();
        TestApp.waitFor(() -> playing(second) == 1);
    }

    @Test
    public void voiceCallShowsBothUsersInTheChannel() throws Exception {
        ChatActivity chat = chat("1002");
        // The entry coded "yuyindianhua" sends a type-9 message and opens the call screen.
        tapMenu(chat, "yuyindianhua");
        last(chat, 9);
        Activity caller = start(chat, AliRtcChatActivity.class);
        // The channel is taken from the call screen's intent, so the callee's status update below
        // targets the same call.
        String channel = caller.getIntent().getStringExtra("channel");
        TestApp.waitFor(() -> TestApp.findText(caller.getWindow().getDecorView(), app.getString(R.string.rtc_users, 1)) != null);
        assertNotNull(TestApp.findText(caller.getWindow().getDecorView(), app.getString(R.string.rtc_calling)));
        TextView started = caller.findViewById(R.id.rtc_start_time);
        // The start time stays empty until a second user is in the channel.
        assertEquals("", started.getText().toString());

        // the callee's phone joins the channel
        post("/message/rtcStatusUpdate", IVAN, new FormBody.Builder().add("channelId", channel).add("status", "1").build());

        String two = app.getString(R.string.rtc_users, 2);
        TestApp.waitFor(() -> TestApp.findText(caller.getWindow().getDecorView(), two) != null);
        assertNotNull(TestApp.findText(caller.getWindow().getDecorView(), app.getString(R.string.rtc_in_call)));
        // rtc_started formatted with an empty argument gives the fixed prefix before the time, so
        // any shown time matches.
        TestApp.waitFor(() -> started.getText().toString().startsWith(app.getString(R.string.rtc_started, "")));
    }

    @Test
    public void pdfSentByTheOtherOpensAsTheSameFile() throws Exception {
        // A minimal PDF: a catalog, a pages node with Count 2 and two pages, so the viewer's
        // indicator reads "1 / 2".
        byte[] pdf = ("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
                + "2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R] /Count 2>> endobj\n"
                + "3 0 obj <</Type /Page /Parent 2 0 R>> endobj\n4 0 obj <</Type /Page /Parent 2 0 R>> endobj\n"
                + "trailer <</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);
        // Ivan's other client (the web) uploads the file and sends it
        OkHttpClient http = new OkHttpClient();
        String url;
        // Uploads straight to the backend's files endpoint, without a token; the answer's data.url
        // is the stored file's address.
        try (Response r = http.newCall(new Request.Builder().url(backend.url() + "files/upload?name=offer.pdf")
                .post(RequestBody.create(MediaType.parse("application/pdf"), pdf)).build()).execute()) {
            url = com.google.gson.JsonParser.parseString(r.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("url").getAsString();
        }
        // The "&" in fileName checks that the title reaches the viewer unchanged.
        String content = "{\"url\":\"" + url + "\",\"fileName\":\"Offer & terms.pdf\",\"fileType\":\"pdf\",\"fileSize\":\"1 KB\"}";
        post("/message/messageSendText", IVAN,
                new FormBody.Builder().add("uid", "1001").add("type", "4").add("content", content).build());

        // Still signed in as LI from setUp, so the file arrives from 1002.
        ChatActivity chat = chat("1002");
        MessageBean file = last(chat, 4);
        row(chat, file).findViewById(R.id.llCenter).performClick();
        Activity viewer = start(chat, ShowPdfactivity.class);
        TestApp.waitFor(() -> TestApp.findText(viewer.getWindow().getDecorView(), "1 / 2") != null);
        assertEquals("Offer & terms.pdf", viewer.getIntent().getStringExtra("title"));
        // The viewer's local copy lives under the app's external files directory, named by the
        // URL's last segment.
        File local = new File(app.getExternalFilesDir("/talveria/file"), url.substring(url.lastIndexOf('/') + 1));
        assertArrayEquals(pdf, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void carGalleryShowsTheCarAndOpensTheChatWithTheSeller() throws Exception {
        ChatActivity chat = chat("1002");
        // A deep link opens the photo browser for car 5007 from the chat screen.
        Router.start(chat, "talveria://openCarInfoDetail/carPhotoBrowser?infoId=5007&mediaIndex=0");
        Activity gallery = start(chat, GalleryCarPicActivity.class);
        TestApp.waitFor(() -> TestApp.findText(gallery.getWindow().getDecorView(), "Ivan Petrov") != null);

        gallery.findViewById(R.id.tv_msg).performClick();
        // Read right after the click, with no wait, so this click must launch its screen
        // synchronously.
        Intent seller = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), seller.getComponent().getClassName());
        assertEquals("1002", seller.getStringExtra("uid"));
        // The chat opened with the seller carries both the seller's uid and the car's ID.
        assertEquals("5007", seller.getStringExtra("carID"));

        // a car's video plays in the gallery until the gallery closes
        ActivityController<GalleryCarPicActivity> withVideo = Robolectric.buildActivity(GalleryCarPicActivity.class,
                new Intent(app, GalleryCarPicActivity.class).putExtra("infoId", "5001")).setup();
        TestApp.waitFor(() -> playing(withVideo.get()) == 1);
        // The full teardown path (pause, stop, destroy) must leave no page's player with a start
        // time.
        withVideo.pause().stop().destroy();
        assertEquals(0, playing(withVideo.get()));

        // a car the server does not know: the download icon does nothing, the failure shows
        Activity unknown = Robolectric.buildActivity(GalleryCarPicActivity.class,
                new Intent(app, GalleryCarPicActivity.class).putExtra("infoId", "9999")).setup().get();
        unknown.findViewById(R.id.rightImg).performClick();
        // For car 9999 the backend's failure shows the network hint instead of the gallery.
        TestApp.waitFor(() -> TestApp.findText(unknown.getWindow().getDecorView(), app.getString(R.string.common_network_hint)) != null);

        // a car without images: the loading ends
        backend.route("/car/detail", r -> Map.of("title", "Han EV", "imgs", List.of(), "desc", List.of()));
        Activity empty = Robolectric.buildActivity(GalleryCarPicActivity.class,
                new Intent(app, GalleryCarPicActivity.class).putExtra("infoId", "5007")).setup().get();
        TestApp.waitFor(() -> TestApp.findText(empty.getWindow().getDecorView(), app.getString(R.string.common_loading)) == null);
    }
}
