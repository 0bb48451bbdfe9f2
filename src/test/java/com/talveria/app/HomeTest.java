/*
 * Robolectric tests of MainActivity's home tab, run against the backend with account 13800000001
 * signed in. setUp waits until the car grid has items, so the feed has arrived before any test
 * looks at it. home() and count() look up the fragment tagged "home" on every call and read item
 * counts from its lists. The tests click banners, cards, rows and dialogs, then read the
 * started-intent queue, backend counters and shown dialogs. openedPage() takes one launch off that
 * queue, so it must follow exactly one click that opens a container page.
 */
package com.talveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.stx.xhb.androidx.XBanner;
import com.talveria.app.ui.activity.LanguageSetActivity;
import com.talveria.app.ui.activity.MainActivity;
import com.talveria.app.ui.activity.StartWebActivity;
import com.talveria.app.ui.adapter.main.HomeContentAdapter;
import com.talveria.app.webview.htmlcontainer.ui.HtmlContainerActivity;
import com.talveria.app.widget.layout.MRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The home tab: the feed, its banners, and changing the app's language. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends WithStandIn {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestApp.signIn(backend, "13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Later lookups assume the feed has been loaded, so the wait is on the car grid.
        TestApp.waitFor(() -> count(R.id.carRecyclerView) > 0);
    }

    private View home() {
        // getView() is null until the fragment has been created, so this is only valid after
        // setup().
        return main.getSupportFragmentManager().findFragmentByTag("home").getView();
    }

    private int count(int recyclerId) {
        RecyclerView list = home().findViewById(recyclerId);
        // Before data arrives a list may have no adapter, which counts as 0, so the wait in setUp
        // can poll this without throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void feedShowsStandInDataAndRefreshes() throws Exception {
        // The expected counts are the sizes of the lists in the backend's home answer.
        assertEquals(12, count(R.id.carRecyclerView));
        assertEquals(4, count(R.id.brandRecycler));
        assertEquals(2, count(R.id.conditionsRecycler));
        assertEquals(4, count(R.id.actionRecycler));
        assertNotNull(TestApp.findText(home(), "BYD 2023 Han EV 610km Champion"));
        // first run: the language tip points at the menu, once
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(TestApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                main.getString(R.string.home_tip_language)));

        // pull to refresh: the reload's answer ends the refresh; after an update, it opens the version's page
        SPUtils.getInstance("home").put("index_guider_alert", 41);
        MRefreshLayout refresh = home().findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        // Refreshing starts right away; only the reload's answer ends it.
        assertTrue(refresh.isRefreshing());
        TestApp.waitFor(() -> !refresh.isRefreshing());
        assertEquals(12, count(R.id.carRecyclerView));
        assertEquals("upgrade/index?nav=1&version=42", openedPage());
    }

    @Test
    public void bannerOpensRouteOrBrowserAndReportsClick() throws Exception {
        XBanner banner = home().findViewById(R.id.bannerView);
        List<View> images = new ArrayList<>();
        ViewGroup pager = banner.getViewPager();
        // All image views are collected before any click, because clicking can launch intents
        // while the pager is still being walked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            images.add(pager.getChildAt(i).findViewById(R.id.image_iv));
        }
        for (View image : images) {
            image.performClick();
        }
        boolean route = false, browser = false;
        // Drains the whole queue; for each kind, the last intent seen sets its flag.
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(HtmlContainerActivity.class.getName())) {
                route = "about/index?nav=1".equals(intent.getStringExtra("url"));
            } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                browser = "https://www.app.example/news".equals(intent.getDataString());
            }
        }
        assertTrue(route && browser);
        // The backend counts the clicks reported for ad IDs 11 and 12.
        TestApp.waitFor(() -> backend.adClicks("11") > 0 && backend.adClicks("12") > 0);
    }

    /** The url extra of the container page the last click opened. */
    private String openedPage() {
        // Consumes one launch from the queue; if the last click opened nothing, no intent is found
        // here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlContainerActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void carAdConditionAndActionCardsOpenTheirRoutes() throws Exception {
        TestApp.clickRow(home(), "BYD 2023 Han EV 610km Champion");
        assertEquals("/car/carDetail/carInfoDetail?nav=0&carId=5001", openedPage());
        // the list ad (after four cars) opens its web page and reports its event
        RecyclerView cars = home().findViewById(R.id.carRecyclerView);
        // The ad sits at position 4, after cars 0 to 3. Scrolling and idling binds its holder.
        cars.scrollToPosition(4);
        ShadowLooper.idleMainLooper();
        cars.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(StartWebActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("Spring sale", ad.getStringExtra("title"));
        assertEquals("https://www.app.example/sale", ad.getStringExtra("url"));
        // The ad's click is reported as a stat event named TALVERIA_SY_AD_21.
        TestApp.waitFor(() -> backend.statEvents().stream().anyMatch(e -> "TALVERIA_SY_AD_21".equals(e.get("event_name"))));
        TestApp.clickRow(home(), "Export service");
        assertEquals("export/index?nav=1", openedPage());
        TestApp.clickRow(home(), "New energy");
        assertEquals("car/list?nylx=cdd", openedPage());
    }

    @Test
    public void carCardFavouritesConvertsItsPriceAndShares() throws Exception {
        card(R.id.ivCollect).performClick();
        tip("Added to favourites");
        // The first card's item now has isCollect set to 1; a second click sets it back to 0.
        assertEquals(1, ((HomeContentAdapter) cars().getAdapter()).getItem(0).getIsCollect());
        // the row is drawn again on the answer, so its controls are looked up again
        card(R.id.ivCollect).performClick();
        tip("Removed from favourites");
        assertEquals(0, ((HomeContentAdapter) cars().getAdapter()).getItem(0).getIsCollect());

        card(R.id.tvClue).performClick();
        // The exchange page receives the price as it is shown here, "¥176,000".
        assertEquals("/exchangeCounter/exchangeCounter?price=¥176,000", openedPage());

        card(R.id.ivShare).performClick();
        Dialog share = TestApp.popup(R.id.submit);
        TestApp.clickRow(share.getWindow().getDecorView(), main.getString(R.string.lang_en));
        share.findViewById(R.id.submit).performClick();
        // The share goes through a chooser, so the send intent is taken from its EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Choosing English in the dialog adds lang=en to the shared car link.
        assertEquals(backend.url() + "h5/car/shareCarDetail?carId=5001&lang=en", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private RecyclerView cars() {
        return home().findViewById(R.id.carRecyclerView);
    }

    /** The control of the first car card, as the grid shows it now. */
    private View card(int id) {
        // Runs the queued rebind first, so the lookup returns the row as it is drawn now.
        ShadowLooper.idleMainLooper();
        return cars().findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private void tip(String message) throws InterruptedException {
        // Any showing dialog whose views contain the message satisfies the wait.
        TestApp.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && TestApp.findText(d.getWindow().getDecorView(), message) != null));
    }

    @Test
    public void languageChangesFromHomeMenuAndFromLanguageSettings() throws Exception {
        home().findViewById(R.id.ivMenu).performClick();
        Dialog popup = TestApp.popup(R.id.btnCommit);
        TestApp.clickRow(popup.getWindow().getDecorView(), "Pусский язык");
        popup.findViewById(R.id.btnCommit).performClick();
        // Confirming a language restarts MainActivity and finishes the current one.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The restarted screen is built from the restart intent and must show Russian tab labels.
        MainActivity russian = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("Главная", ((TextView) russian.findViewById(R.id.tab_home)).getText().toString());

        // the Me tab's language entry opens LanguageSetActivity, which switches back to Chinese
        russian.findViewById(R.id.tab_me).performClick();
        View me = russian.getSupportFragmentManager().findFragmentByTag("me").getView();
        // The Me tab's rows load after the tab opens, so the test waits for the "Language" row.
        TestApp.waitFor(() -> TestApp.findText(me, "Language") != null);
        TestApp.clickRow(me, "Language");
        Intent settings = shadowOf(russian).getNextStartedActivity();
        assertEquals(LanguageSetActivity.class.getName(), settings.getComponent().getClassName());
        LanguageSetActivity set = Robolectric.buildActivity(LanguageSetActivity.class, settings).setup().get();
        TestApp.clickRow(set.findViewById(R.id.languageRecyclerView), "简体中文");
        set.findViewById(R.id.btnCommit).performClick();
        // Confirming in LanguageSetActivity launches MainActivity again; that screen is built from
        // the launch intent and must show Chinese labels.
        MainActivity chinese = Robolectric.buildActivity(MainActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        assertEquals("首页", ((TextView) chinese.findViewById(R.id.tab_home)).getText().toString());
    }
}
