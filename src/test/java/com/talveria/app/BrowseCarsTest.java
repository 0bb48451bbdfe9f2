/*
 * Robolectric tests that walk the car browsing screens the way a user would. Each test signs in
 * against the inherited backend, starts MainActivity and waits until the home brand list has rows.
 * Navigation is followed by taking the next started intent from the current activity's shadow,
 * checking its target class and building that activity with the intent. Loading is awaited by
 * polling with TestApp.waitFor, and filter popups are read from the latest dialog's decor view.
 */
package com.talveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talveria.app.http.api.car.InfoCarListApi;
import com.talveria.app.manager.DoubleClickHelper;
import com.talveria.app.ui.activity.CarListActivity;
import com.talveria.app.ui.activity.MainActivity;
import com.talveria.app.ui.activity.SearchCarListActivity;
import com.talveria.app.ui.activity.SearchEditActivity;
import com.talveria.app.ui.activity.SelectBrandListActivity;
import com.talveria.app.ui.activity.SelectHomePsListActivity;
import com.talveria.app.webview.htmlcontainer.ui.HtmlContainerActivity;
import com.talveria.app.widget.layout.MRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** Browsing cars from the home tab: brands, series, car lists with their filters, keyword search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseCarsTest extends WithStandIn {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestApp.signIn(backend, "13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Blocks until at least one brand row is loaded, so every test starts with the home data
        // in place.
        TestApp.waitFor(() -> rows(home().findViewById(R.id.brandRecycler)) > 0);
    }

    private View home() {
        // Looked up through the fragment tag "home" on each call, so callers always get the
        // fragment's current view.
        return main.getSupportFragmentManager().findFragmentByTag("home").getView();
    }

    private static int rows(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        // Counts adapter data rather than laid-out children, and returns 0 before an adapter is
        // set, so it can be polled from the moment the screen opens.
        return adapter == null ? 0 : ((BaseQuickAdapter<?, ?>) adapter).getData().size();
    }

    /** The activity the given one started, created as Android would create it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Reading the next started intent removes it from the queue, so each navigation step is
        // consumed once and a second call looks for a later start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View popup() {
        // Always returns the newest dialog; tests keep the view in a local when they must go on
        // using one popup after another opens.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits for a row with the text under the root that the supplier gives, then clicks it. */
    private static void tap(Supplier<View> root, String text) throws Exception {
        // The supplier is called on each poll, so a root that appears later, such as a popup, is
        // still found.
        TestApp.waitFor(() -> TestApp.findText(root.get(), text) != null);
        TestApp.clickRow(root.get(), text);
    }

    private static String startedUrl(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Web routes open in HtmlContainerActivity and the route travels in its "url" extra.
        assertEquals(HtmlContainerActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /** Home, hot brand BYD, series Han: its car list, loaded. */
    private CarListActivity hanList() throws Exception {
        TestApp.clickRow(home(), "BYD");
        SelectHomePsListActivity series = next(main, SelectHomePsListActivity.class);
        TestApp.waitFor(() -> TestApp.findText(series.getWindow().getDecorView(), "Han") != null);
        TestApp.clickRow(series.getWindow().getDecorView(), "Han");
        CarListActivity list = next(series, CarListActivity.class);
        // Returns once the series list has rows; the tests that use it expect three.
        TestApp.waitFor(() -> rows(list.findViewById(R.id.recyclerView)) > 0);
        return list;
    }

    @Test
    public void j17MoreBrandsBrandSeriesCarList() throws Exception {
        TestApp.clickRow(home(), "More brands");
        SelectBrandListActivity brands = next(main, SelectBrandListActivity.class);
        TestApp.waitFor(() -> TestApp.findText(brands.getWindow().getDecorView(), "Tesla") != null);
        TestApp.clickRow(brands.getWindow().getDecorView(), "Tesla");
        SelectHomePsListActivity series = next(brands, SelectHomePsListActivity.class);
        TestApp.waitFor(() -> TestApp.findText(series.getWindow().getDecorView(), "Model Y") != null);
        TestApp.clickRow(series.getWindow().getDecorView(), "Model Y");
        CarListActivity list = next(series, CarListActivity.class);
        TestApp.waitFor(() -> rows(list.findViewById(R.id.recyclerView)) > 0);
        // This brand and series path yields exactly one car.
        assertEquals(1, rows(list.findViewById(R.id.recyclerView)));
        assertNotNull(TestApp.findText(list.findViewById(R.id.recyclerView), "Tesla 2023 Model Y RWD"));

        MRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // A pull refresh must replace the page, so the count stays at one once isRefreshing turns
        // false.
        refresh.autoRefresh();
        TestApp.waitFor(() -> !refresh.isRefreshing());
        assertEquals(1, rows(list.findViewById(R.id.recyclerView)));

        // a new intent (series Han) reloads the list from its first page
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(list,
                new Intent(list, CarListActivity.class).putExtra("psid", "101").putExtra("carName", "Han"));
        // Waits on the status overlay rather than the rows, since the row count is already above
        // zero from the first series.
        TestApp.waitFor(() -> !list.getStatusLayout().isShow());
        assertEquals(3, rows(list.findViewById(R.id.recyclerView)));
    }

    @Test
    public void j18FilterByModelAndColourWithLiveCount() throws Exception {
        CarListActivity list = hanList();
        assertEquals(3, rows(list.findViewById(R.id.recyclerView)));
        list.findViewById(R.id.dMenuCar).performClick();
        tap(BrowseCarsTest::popup, "2023 Han EV 610km Champion");
        // Picking the model narrows the list from three cars to two.
        TestApp.waitFor(() -> rows(list.findViewById(R.id.recyclerView)) == 2);

        list.findViewById(R.id.dMenuColor).performClick();
        View colours = popup();
        tap(() -> colours, "White(1)");
        // The commit button shows a live count through car_popup_count; committing only after it
        // reads 1 ties the resulting list to that count.
        TestApp.waitFor(() -> ((TextView) colours.findViewById(R.id.btnCommit)).getText().toString()
                .equals(list.getString(R.string.car_popup_count, "1")));
        colours.findViewById(R.id.btnCommit).performClick();
        TestApp.waitFor(() -> rows(list.findViewById(R.id.recyclerView)) == 1);
        // After the commit, the chosen colour's name is shown in the menu bar.
        assertNotNull(TestApp.findText(list.findViewById(R.id.menuLayout), "White"));

        // colour data of exterior colours only: the popup opens with that group, Clear counts again
        Field groups = CarListActivity.class.getDeclaredField("colorBeanList");
        groups.setAccessible(true);
        ((List<?>) groups.get(list)).remove(1);
        list.findViewById(R.id.dMenuColor).performClick();
        View exterior = popup();
        exterior.findViewById(R.id.btnClear).performClick();
        TestApp.waitFor(() -> ((TextView) exterior.findViewById(R.id.btnCommit)).getText().toString()
                .equals(list.getString(R.string.car_popup_count, "2")));
    }

    /** Home search: the search screen, with the text typed in. */
    private SearchEditActivity search(String text) throws Exception {
        home().findViewById(R.id.llSearch).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The launch from home is checked to carry the empty string as its key, and the test then
        // types the text itself.
        assertEquals("", intent.getStringExtra("key"));
        SearchEditActivity edit = Robolectric.buildActivity(SearchEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.searchKey)).setText(text);
        return edit;
    }

    /** Submits the typed text with the keyboard's Enter key: the result list, loaded. */
    private SearchCarListActivity submit(SearchEditActivity edit) throws Exception {
        // DoubleClickHelper keeps the last press in a static, which outlives a test while the clock starts again
        Field last = DoubleClickHelper.class.getDeclaredField("sLastTime");
        last.setAccessible(true);
        // Setting the static to 0 and then idling one second of looper time puts the Enter press
        // at least a second after the recorded last press.
        last.setLong(null, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only the ACTION_DOWN of Enter is sent, and that is enough to open the result list here.
        edit.findViewById(R.id.searchKey).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        SearchCarListActivity list = next(edit, SearchCarListActivity.class);
        TestApp.waitFor(() -> rows(list.findViewById(R.id.recyclerView)) > 0);
        return list;
    }

    @Test
    public void j19KeywordSearchWithSuggestionsHistoryAndSeriesFilter() throws Exception {
        SearchEditActivity edit = search("Han");
        // Suggestions for the typed text must show before the search is submitted.
        TestApp.waitFor(() -> TestApp.findText(edit.findViewById(R.id.recyclerView), "BYD Han") != null);
        SearchCarListActivity list = submit(edit);
        RecyclerView cars = list.findViewById(R.id.recyclerView);
        // All four results must contain "han", in any letter case.
        assertEquals(4, rows(cars));
        for (Object car : ((BaseQuickAdapter<?, ?>) cars.getAdapter()).getData()) {
            assertTrue(((InfoCarListApi.DataBean.ListBean) car).getTitle().toLowerCase().contains("han"));
        }

        // the series filter of the results: brand BYD, then one of its models
        list.findViewById(R.id.dMenuCar).performClick();
        View models = popup();
        tap(() -> models, "BYD");
        // picked while a pull refresh is still under way: only the pick's answer fills the list
        TestApp.waitFor(() -> TestApp.findText(models, "2023 Han DM-i 121km") != null);
        MRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // The refresh starts just before the model is picked, so the two loads overlap.
        refresh.autoRefresh();
        TestApp.clickRow(models, "2023 Han DM-i 121km");
        TestApp.waitFor(() -> !refresh.isRefreshing());
        // A real 300 ms sleep and a looper idle give a late answer time to arrive after the
        // refresh ends, before the single row is checked.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows(cars));
        assertEquals("BYD 2023 Han DM-i 121km", ((InfoCarListApi.DataBean.ListBean)
                ((BaseQuickAdapter<?, ?>) cars.getAdapter()).getData().get(0)).getTitle());

        // the keyword stays in the history
        list.findViewById(R.id.llSearch).performClick();
        SearchEditActivity again = next(list, SearchEditActivity.class);
        // The reopened search screen must list the submitted keyword in its history.
        TestApp.waitFor(() -> TestApp.findText(again.findViewById(R.id.historyRecycler), "Han") != null);

        // text cleared before its suggestions come: the history stays
        EditText key = again.findViewById(R.id.searchKey);
        key.setText("So");
        key.setText("");
        // 400 ms of looper time, a real sleep and another idle let any work still pending from
        // typing "So" finish before the history's visibility is checked.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(again.findViewById(R.id.historyRecycler).isShown());

        // a search opened with its key adds it to the history, which keeps "Han"
        SearchEditActivity keyed = Robolectric.buildActivity(SearchEditActivity.class,
                new Intent(main, SearchEditActivity.class).putExtra("key", "BYD")).setup().get();
        // Here the key comes from the launch intent rather than from typing, and submitting it
        // must still record it.
        SearchCarListActivity found = submit(keyed);
        found.findViewById(R.id.llSearch).performClick();
        SearchEditActivity third = next(found, SearchEditActivity.class);
        TestApp.waitFor(() -> TestApp.findText(third.findViewById(R.id.historyRecycler), "BYD") != null);
        // Both keywords remain, so adding a new one does not drop the earlier one.
        assertNotNull(TestApp.findText(third.findViewById(R.id.historyRecycler), "Han"));
    }

    @Test
    public void j20UserFoundBySearchOpensHisChatSettings() throws Exception {
        SearchEditActivity edit = search("Li Wei");
        // Tapping the matching user row opens the chat settings route with uid 1001.
        tap(() -> edit.findViewById(R.id.userRecyclerView), "Li Wei Motors");
        assertEquals("my/userChatSet?nav=1&uid=1001", startedUrl(edit));
    }

    @Test
    public void j21SellerRowAndCarRowOpenTheirRoutes() throws Exception {
        CarListActivity list = hanList();
        RecyclerView cars = list.findViewById(R.id.recyclerView);
        // The bottom strip of the first row opens the seller's page, and the row itself opens the
        // car detail. Each startedUrl call consumes one intent, so the order of clicks matches the
        // order of checks.
        cars.getChildAt(0).findViewById(R.id.llBottom).performClick();
        assertEquals("/car/carUser/carUserInfo?nav=1&uid=1001", startedUrl(list));
        cars.getChildAt(0).performClick();
        assertEquals("/car/carDetail/carInfoDetail?nav=0&carId=5001", startedUrl(list));
    }

    @Test
    public void j22CarNotFoundConfirmsThenOpensPurchaseRequest() throws Exception {
        CarListActivity list = hanList();
        RecyclerView cars = list.findViewById(R.id.recyclerView);
        // The not-found button is awaited after scrolling to the last row.
        cars.scrollToPosition(cars.getAdapter().getItemCount() - 1);
        TestApp.waitFor(() -> list.findViewById(R.id.btnNotFound).isShown());
        list.findViewById(R.id.btnNotFound).performClick();
        // The confirm dialog's submit opens the purchase request route.
        popup().findViewById(R.id.submit).performClick();
        assertEquals("findcar/publish?nav=0", startedUrl(list));
    }

    @Test
    public void filtersMatchingNoCarShowTheEmptyView() throws Exception {
        SearchCarListActivity list = submit(search("2023"));
        // The keyword search gives ten results before filtering; the brand filter then leaves two.
        assertEquals(10, rows(list.findViewById(R.id.recyclerView)));
        list.findViewById(R.id.dMenuCar).performClick();
        tap(BrowseCarsTest::popup, "Toyota");
        TestApp.waitFor(() -> rows(list.findViewById(R.id.recyclerView)) == 2);
        list.findViewById(R.id.dMenuColor).performClick();
        View colours = popup();
        tap(() -> colours, "Red(0)");
        TestApp.waitFor(() -> ((TextView) colours.findViewById(R.id.btnCommit)).getText().toString()
                .equals(list.getString(R.string.car_popup_count, "0")));
        // A colour with a count of 0 leaves no car, so the status layout shows the common_empty
        // text.
        colours.findViewById(R.id.btnCommit).performClick();
        TestApp.waitFor(() -> list.getStatusLayout().isShow()
                && TestApp.findText(list.getStatusLayout(), list.getString(R.string.common_empty)) != null);

        // the empty view leaves the filters within reach: a touch on the colour menu opens it, Clear brings the cars back
        View menu = list.findViewById(R.id.dMenuColor);
        // These are the window coordinates of the menu's center: a menu at (0, 200) sized 360 ×
        // 120 gives a touch at (180, 260).
        int[] at = new int[2];
        menu.getLocationInWindow(at);
        // Real down and up events go through the decor view rather than performClick, so the touch
        // must get past the empty overlay to reach the menu.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + menu.getWidth() / 2f, at[1] + menu.getHeight() / 2f, 0));
        }
        ShadowLooper.idleMainLooper();
        View again = popup();
        // colours is already a decor view, so comparing against its root checks that a new dialog
        // opened.
        assertTrue(again != colours.getRootView() && again.findViewById(R.id.btnClear) != null);
        again.findViewById(R.id.btnClear).performClick();
        TestApp.waitFor(() -> ((TextView) again.findViewById(R.id.btnCommit)).getText().toString()
                .equals(list.getString(R.string.car_popup_count, "2")));
        again.findViewById(R.id.btnCommit).performClick();
        // Clear and commit bring back the two cars of the brand filter and hide the overlay.
        TestApp.waitFor(() -> rows(list.findViewById(R.id.recyclerView)) == 2 && !list.getStatusLayout().isShow());
    }
}
