/*
 * Drives the seller's offer screen of MainActivity from the outside. setUp signs a user in, opens
 * the publish tab and waits until the pager's two lists hold 5 listed and 1 taken-down offer.
 * Helpers reach each view through the fragment tagged "publish", its ViewPager and each page's
 * RecyclerView adapter, so every lookup sees the views left by the last reload. Each test taps a
 * control, answers any page or sheet it opens, then polls with TestApp.waitFor until the lists,
 * tab titles or prices show what the backend now holds.
 */
package com.talveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.talveria.app.http.api.main.PublishIndexApi;
import com.talveria.app.ui.activity.MainActivity;
import com.talveria.app.widget.layout.MRefreshLayout;
import com.talveria.librarys.base.FragmentPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The Publish tab: my offers (listed, taken down), their pages, price, share, delete and take-down. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest extends WithStandIn {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestApp.signIn(backend, "13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching tabs creates the fragment tagged "publish" that every helper looks up.
        main.findViewById(R.id.tab_publish).performClick();
        // rows gives -1 until a page's list exists, so this waits until both pages have loaded
        // their data, not just been created.
        TestApp.waitFor(() -> rows(0) == 5 && rows(1) == 1);
    }

    private View publish() {
        return main.getSupportFragmentManager().findFragmentByTag("publish").getView();
    }

    private ViewPager pager() {
        return publish().findViewById(R.id.viewPager);
    }

    /** The list the pager shows on tab i (0 listed, 1 taken down). */
    private View tab(int i) {
        return ((FragmentPagerAdapter<?>) pager().getAdapter()).getItem(i).getView();
    }

    private int rows(int i) {
        View tab = tab(i);
        RecyclerView list = tab == null ? null : tab.findViewById(R.id.recyclerView);
        // -1 stands for "not loaded yet", which no expected count matches; otherwise it is the
        // size of the adapter's data, not the number of rows laid out.
        return list == null ? -1 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private String title(int i) {
        return ((SlidingTabLayout) publish().findViewById(R.id.tabLayout)).getTitleView(i).getText().toString();
    }

    /** The row of the offer with the title, scrolled into view. */
    private View row(int tab, String title) {
        RecyclerView list = tab(tab).findViewById(R.id.recyclerView);
        List<?> offers = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < offers.size(); i++) {
            if (title.equals(((PublishIndexApi.DataBean.ListBean) offers.get(i)).getTitle())) {
                // Only laid-out rows have views. Scrolling and then idling the main looper lets
                // the RecyclerView lay out row i; without it findViewByPosition can return null
                // for offers below the visible area.
                list.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                return list.getLayoutManager().findViewByPosition(i);
            }
        }
        // The test fails here, rather than getting null, when no offer on that page has the title.
        throw new AssertionError("no offer " + title);
    }

    private String price(int tab, String title) {
        return ((TextView) row(tab, title).findViewById(R.id.tvPrice)).getText().toString();
    }

    /** Taps the offer's row, then the entry of the grid menu that opens. */
    private void menu(int tab, String title, String entry) throws InterruptedException {
        row(tab, title).performClick();
        TestApp.clickRow(TestApp.popup(R.id.tvClear).getWindow().getDecorView(), entry);
    }

    /** Types the price into the first row of the offer's price sheet and confirms. */
    private void priceSheet(int tab, String title, String price) throws InterruptedException {
        // On the listed page this button opens the price sheet. On the taken-down page the same id
        // opens the relist page instead, as offerOpensPreviewEditCopyAndRelist checks.
        row(tab, title).findViewById(R.id.btnEditPrice).performClick();
        Dialog sheet = TestApp.popup(R.id.okText);
        RecyclerView rows = sheet.findViewById(R.id.recyclerView);
        ((EditText) rows.getChildAt(0).findViewById(R.id.editText)).setText(price);
        sheet.findViewById(R.id.okText).performClick();
    }

    @Test
    public void listsMyOffersInTwoTabsAndFiltersByBrand() throws Exception {
        // Tab titles carry the counts loaded from the backend for this user: 5 listed and 1 taken
        // down.
        assertEquals("Listed (5)", title(0));
        assertEquals("Taken down (1)", title(1));
        assertNotNull(TestApp.findText(tab(1), "Tesla 2023 Model Y Long Range"));

        // The brand filter opens a page. answerPage returns that page's Intent and feeds back a
        // picked brand with pbid 4 and psid 0 as its result.
        publish().findViewById(R.id.menuCar1).performClick();
        Intent page = TestApp.answerPage(main, Map.of("status", "success",
                "content", Map.of("pbid", "4", "psid", "0", "pbname", "Tesla", "psname", "")));
        assertEquals("car/filterPbList?nav=1&status=0", page.getStringExtra("url"));
        // The page gets the brand list as JSON in its content extra, so a listed model name must
        // appear there.
        assertTrue(page.getStringExtra("content").contains("\"name\":\"Model Y\""));
        // After the pick, only one listed offer matches, and the filter button takes the picked
        // brand's name.
        TestApp.waitFor(() -> rows(0) == 1);
        assertNotNull(TestApp.findText(tab(0), "Tesla 2023 Model Y RWD"));
        assertEquals("Tesla", ((TextView) publish().findViewById(R.id.menuCar1)).getText().toString());

        pager().setCurrentItem(1);
        assertEquals(View.VISIBLE, publish().findViewById(R.id.menuCar2).getVisibility());
        assertEquals(View.GONE, publish().findViewById(R.id.menuCar1).getVisibility());
    }

    @Test
    public void publishOpensTheNewOfferPageAndShowsListedOffersOnReturn() throws Exception {
        pager().setCurrentItem(1);
        // Starting from the taken-down page checks that a successful publish also turns the pager
        // back to the listed page.
        publish().findViewById(R.id.btnPublish).performClick();
        Intent page = TestApp.answerPage(main, Map.of("status", "success"));
        // type=0 opens an empty offer. The other tests see type 1 for copy, 2 for edit and 3 for
        // relist, each with a carId.
        assertEquals("car/publish/publishCar?nav=0&type=0", page.getStringExtra("url"));
        TestApp.waitFor(() -> pager().getCurrentItem() == 0 && rows(0) == 5);
    }

    @Test
    public void offerOpensPreviewEditCopyAndRelist() throws Exception {
        row(0, "BYD 2023 Han DM-i 121km").findViewById(R.id.btnPre).performClick();
        assertEquals("/car/carDetail/carInfoDetail?nav=0&carId=5002",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        menu(0, "BYD 2023 Han DM-i 121km", "编辑");
        assertEquals("car/publish/publishCar?nav=0&type=2&carId=5002",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        menu(0, "BYD 2023 Han DM-i 121km", "复制添加");
        assertEquals("car/publish/publishCar?nav=0&type=1&carId=5002",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        // edit-and-relist answers success: both tabs reload
        row(1, "Tesla 2023 Model Y Long Range").findViewById(R.id.btnEditPrice).performClick();
        Intent page = TestApp.answerPage(main, Map.of("status", "success"));
        assertEquals("car/publish/publishCar?nav=0&type=3&carId=5005", page.getStringExtra("url"));
        // The backend's counts stay the same, so this checks that both lists reload and settle
        // again at 5 and 1.
        TestApp.waitFor(() -> rows(0) == 5 && rows(1) == 1);
    }

    @Test
    public void priceChangeIsSavedAndShown() throws Exception {
        priceSheet(0, "BYD 2023 Han DM-i 121km", "150000.5");
        // The input 150000.5 comes back with a currency sign, a thousands separator, the decimal
        // kept and an EXW suffix: "¥150,000.5 EXW".
        TestApp.waitFor(() -> "¥150,000.5 EXW".equals(price(0, "BYD 2023 Han DM-i 121km")));
    }

    @Test
    public void priceThatIsNotANumberIsRefused() throws Exception {
        // The letter O in place of a zero makes the input no number, so a notice shows instead of
        // a save.
        priceSheet(0, "BYD 2023 Han DM-i 121km", "15O000");
        Dialog notice = TestApp.popup(R.id.content);
        assertNotNull(TestApp.findText(notice.getWindow().getDecorView(), "The price EXW is not a number."));
        // the stand-in kept the old price
        ((MRefreshLayout) tab(0).findViewById(R.id.refreshLayout)).autoRefresh();
        // A pull-to-refresh reloads the list from the backend. Waiting for it to end makes the
        // price read below come from the server, not from the row left on screen.
        TestApp.waitFor(() -> !((MRefreshLayout) tab(0).findViewById(R.id.refreshLayout)).isRefreshing());
        assertEquals("¥158,000 EXW", price(0, "BYD 2023 Han DM-i 121km"));
    }

    @Test
    public void shareOpensChooserWithLinkInPickedLanguage() throws Exception {
        row(0, "BYD 2023 Han DM-i 121km").findViewById(R.id.btnShare).performClick();
        Dialog share = TestApp.popup(R.id.submit);
        // The language is picked by its localized label; choosing R.string.lang_ru yields lang=ru
        // in the shared link.
        TestApp.clickRow(share.getWindow().getDecorView(), main.getString(R.string.lang_ru));
        share.findViewById(R.id.submit).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(backend.url() + "h5/car/shareCarDetail?carId=5002&lang=ru", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void takeDownMovesOfferToOtherTabAndDeleteRemovesIt() throws Exception {
        // Taking down a listed offer moves it across: listed drops from 5 to 4, taken down grows
        // from 1 to 2, and the second tab's title follows.
        menu(0, "BYD 2023 Han DM-i 121km", "下架");
        TestApp.waitFor(() -> "Taken down (2)".equals(title(1)) && rows(0) == 4 && rows(1) == 2);
        assertNotNull(TestApp.findText(tab(1), "BYD 2023 Han DM-i 121km"));

        // Deleting from the taken-down page removes the offer outright, so taken down returns to 1
        // while listed stays at 4.
        menu(1, "BYD 2023 Han DM-i 121km", "删除");
        TestApp.waitFor(() -> "Taken down (1)".equals(title(1)) && rows(1) == 1);
        assertEquals("Listed (4)", title(0));
    }
}
