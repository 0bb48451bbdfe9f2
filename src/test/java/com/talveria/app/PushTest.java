/*
 * Tests how PushService turns push SDK callbacks into app behavior. A custom chat message must
 * reach the message list and an open chat, a notification must light the find tab's red dot, and a
 * tapped notification must launch the splash screen and then the chat. setUp signs a user in and
 * creates the service through Robolectric. The tests then call its callbacks directly with
 * hand-built NotificationMessage or CustomMessage objects and poll views or started intents with
 * TestApp.waitFor.
 */
package com.talveria.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.talveria.app.manager.push.PushService;
import com.talveria.app.ui.activity.ChatActivity;
import com.talveria.app.ui.activity.MainActivity;
import com.talveria.app.ui.activity.SplashActivity;
import com.talveria.app.ui.adapter.chat.ChatMessageAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

/** Push messages: the test plays the push SDK's part by handing PushService what the SDK would. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends WithStandIn {

    private PushService push;
    /**
     * This is the context passed to each push callback. Activities those callbacks start are
     * recorded on it and read back with shadowOf(app).
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApp.signIn(backend, "13800000001");
        push = Robolectric.buildService(PushService.class).create().get();
    }

    private static NotificationMessage notification(String extras) {
        NotificationMessage message = new NotificationMessage();
        // Only notificationExtras is set; the tests put the JSON payload there.
        message.notificationExtras = extras;
        return message;
    }

    /** The other user sends a text through the stand-in; the push SDK then hands the app its custom message. */
    private void pushTextFrom1002(String text) throws Exception {
        // The text is really stored: a second user, signed in as 9160000002, posts it over HTTP to
        // uid 1001. The chat history the app loads later therefore contains it as well.
        okhttp3.Request request = new okhttp3.Request.Builder().url(backend.url() + "v4/message/messageSendText")
                .header("token", backend.signIn("9160000002"))
                .post(new okhttp3.FormBody.Builder().add("uid", "1001").add("type", "0").add("content", text).build()).build();
        String answer = new okhttp3.OkHttpClient().newCall(request).execute().body().string();
        // The backend's answer carries the stored message under data.l. Its fields are reused so
        // the pushed copy matches the stored one.
        org.json.JSONObject bean = new org.json.JSONObject(answer).getJSONObject("data").getJSONObject("l");
        // seen by the receiver: the sender is the other person
        bean.put("myuid", "1001").put("uid", "1002").put("type", 1);
        CustomMessage message = new CustomMessage();
        // The payload wraps the bean under obj with t set to "0", the same t the
        // tapped-notification test uses to reach a chat.
        message.message = new org.json.JSONObject().put("t", "0").put("obj", bean).toString();
        push.onMessage(app, message);
    }

    @Test
    public void customMessageShowsInTheMessageTabAndTheOpenChat() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab("message");
        View list = main.getSupportFragmentManager().findFragmentByTag("message").getView();
        // Either contact name appears once the conversation list has loaded, so the push does not
        // race the first load.
        TestApp.waitFor(() -> TestApp.findText(list, "Li Wei Motors") != null || TestApp.findText(list, "Customer Service") != null);
        pushTextFrom1002("Hello by push");
        TestApp.waitFor(() -> TestApp.findText(list, "Hello by push") != null);

        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("uid", "1002").putExtra("carID", "").putExtra("type", "0")).setup();
        ChatActivity chat = controller.get();
        TestApp.waitFor(() -> TestApp.findText(chat.getWindow().getDecorView(), "Hello by push") != null);
        // back from another screen (a picker, a call): the chat resumes again and still shows each push once
        controller.pause().resume();
        pushTextFrom1002("Second push");
        TestApp.waitFor(() -> TestApp.findText(chat.getWindow().getDecorView(), "Second push") != null);
        TestApp.waitFor(() -> true);
        // Counting matches in the adapter data rather than in views catches a duplicate even when
        // it is off screen.
        assertEquals(1, ((ChatMessageAdapter) chat.messageRecycler.getAdapter()).getData().stream()
                .filter(m -> "Second push".equals(m.getContent())).count());
    }

    @Test
    public void findcarNotificationLightsTheFindTabDot() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One notification with t "888" and data type "2" must bring redDotNumber to 1 and show
        // find_dot.
        push.onNotifyMessageArrived(app, notification("{\"t\":\"888\",\"data\":{\"type\":\"2\"}}"));
        TestApp.waitFor(() -> main.redDotNumber == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.find_dot).getVisibility());
    }

    @Test
    public void notificationTappedWhileAppIsNotRunningStartsSplashThenChat() throws Exception {
        push.onNotifyMessageOpened(app, notification("{\"t\":\"0\",\"obj\":{\"type2\":\"0\",\"uid\":\"1002\"}}"));
        // With no activity running, opening the notification starts SplashActivity from the
        // application context rather than going straight to the chat.
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // the chat follows once the splash has had its 3 s
        Intent[] chat = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since a lambda may only
        // capture effectively final locals.
        TestApp.waitFor(() -> (chat[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("1002", chat[0].getStringExtra("uid"));
        // a call notice (type2 9) without its extraobj opens the chat too
        push.onNotifyMessageOpened(app, notification("{\"t\":\"0\",\"obj\":{\"type2\":\"9\",\"uid\":\"1002\"}}"));
        // Drops the splash intent of this second tap so that the poll below sees the chat intent.
        shadowOf(app).getNextStartedActivity();
        TestApp.waitFor(() -> (chat[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
    }
}
