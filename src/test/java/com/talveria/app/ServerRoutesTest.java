/*
 * Starts routes that only the server or web pages emit, calling Router.start against a signed-in
 * MainActivity, and checks what each route produced. The checks cover the dialog and its tab
 * switch, the event the backend recorded, the document and PDF viewers with their titles, the
 * failure toast for files the backend does not hold, and the share chooser. Each started intent is
 * read back with shadowOf(main) and its activity built by hand with Robolectric, because the
 * runner does not launch it.
 */
package com.talveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvitor.android.router.core.Router;
import com.talveria.app.ui.activity.MainActivity;
import com.talveria.app.ui.activity.ShowPdfactivity;
import com.talveria.app.ui.activity.WordWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Routes that nothing in the app opens but the server (home feed, pushes) and the web pages name. */
@RunWith(RobolectricTestRunner.class)
public class ServerRoutesTest extends WithStandIn {

    @Before
    public void setUp() throws Exception {
        TestApp.signIn(backend, "13800000001");
    }

    private static String enc(String s) {
        // Nested routes travel as a single query value, so each inner URL is encoded with UTF-8;
        // the space in "New requests" becomes "+".
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    @Test
    public void serverRoutesOpenDialogTabDocumentPdfAndShare() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        // openNotifyenter reports its event, then opens its route: a dialog whose confirm switches the main tab
        String dialog = "talveria://openDialog/talveriaRouter?title=" + enc("New requests") + "&content=" + enc("Buyers want your cars")
                + "&confirmButton=Show&cancelButton=Later&router=" + enc("talveria://changeTabIndex/talveriaRouter?type=find");
        // There are three levels here: openNotifyenter carries the dialog route, which in turn
        // carries the changeTabIndex route, each encoded once more.
        Router.start(main, "talveria://openNotifyenter/talveriaRouter?track=PUSH_FIND&routerUrl=" + enc(dialog));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(TestApp.findText(confirm.getWindow().getDecorView(), "Buyers want your cars"));
        confirm.findViewById(R.id.submit).performClick();
        // The tab switch arrives as a new MainActivity intent rather than a direct fragment
        // change.
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        controller.newIntent(tab); // singleTask: the running MainActivity gets it
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("find").isVisible());
        // The track value PUSH_FIND must reach the backend as event_name; polling covers an upload
        // that ends after the tab switch.
        TestApp.waitFor(() -> backend.statEvents().stream().anyMatch(e -> "PUSH_FIND".equals(e.get("event_name"))));

        // toWordWebView opens the Office document viewer with its title and document
        String doc = backend.holdFile("contract.docx", "contract".getBytes(StandardCharsets.UTF_8));
        // The URL holdFile returns is passed as wordUrl and must reappear after src= in the URL
        // the WebView loads.
        Router.start(main, "talveria://toWordWebView/talveriaRouter?title=Contract&wordUrl=" + enc(doc));
        Intent word = shadowOf(main).getNextStartedActivity();
        assertEquals(WordWebActivity.class.getName(), word.getComponent().getClassName());
        WordWebActivity wordPage = Robolectric.buildActivity(WordWebActivity.class, word).setup().get();
        assertEquals("Contract", ((TextView) wordPage.findViewById(R.id.titlebar_title)).getText().toString());
        assertTrue(shadowOf((WebView) wordPage.findViewById(R.id.webView)).getLastLoadedUrl().contains("src=" + doc));

        // open/pdfPreview downloads the PDF the server holds and shows it
        String pdf = backend.holdFile("spec.pdf", ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj\n3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
                + "4 0 obj << /Type /Page /Parent 2 0 R >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
        Router.start(main, "talveria://open/pdfPreview?title=" + enc("Spec sheet") + "&url=" + enc(pdf));
        // The viewer is built from the intent the route started, so its extras are exactly what
        // the route passed.
        ShowPdfactivity viewer = Robolectric.buildActivity(ShowPdfactivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Spec sheet", ((TextView) viewer.findViewById(R.id.titlebar_title)).getText().toString());
        TestApp.waitFor(() -> TestApp.findText(viewer.findViewById(R.id.pdfView), "1 / 2") != null);

        // a PDF (by url or by file id) or a document the server no longer holds: the loading ends, the failure shows
        String failed = main.getString(R.string.update_status_failed);
        // One route names the missing file by URL, the other by aliId; both must end the same way.
        for (String route : new String[]{"open/pdfPreview?url=" + enc(backend.url() + "files/gone.pdf"), "openDocument/talveriaRouter?aliId=gone.pdf"}) {
            // The toasts are reset for each route so the check reads the toast this route
            // produced.
            ShadowToast.reset();
            Router.start(main, "talveria://" + route);
            Robolectric.buildActivity(ShowPdfactivity.class, shadowOf(main).getNextStartedActivity()).setup();
            TestApp.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            // After a failure the loading dialog must be closed, not left showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        ShadowToast.reset();
        Router.start(main, "talveria://toWordWebView/talveriaRouter?title=Gone&wordUrl=" + enc(backend.url() + "files/gone.docx"));
        Robolectric.buildActivity(WordWebActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TestApp.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

        // share/routerToManager hands the text to the system's share chooser
        String link = "https://h5.app.example/car/shareCarDetail?carId=5001&lang=en";
        Router.start(main, "talveria://share/routerToManager?title=Share&text=" + enc(link));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text, decoded from the route, reaches the send intent inside the chooser unchanged.
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
