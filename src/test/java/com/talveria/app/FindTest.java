package com.talveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talveria.app.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The Find tab: the stand-in's purchase requests, their filters, a request's page and publishing one. */
@RunWith(RobolectricTestRunner.class)
public class FindTest extends WithStandIn {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestApp.signIn(backend, "13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_find).performClick();
        TestApp.waitFor(() -> rows() == 4);
    }

    private View find() {
        return main.getSupportFragmentManager().findFragmentByTag("find").getView();
    }

    private int rows() {
        RecyclerView list = find().findViewById(R.id.recyclerView);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private void pickArea(String name) throws InterruptedException {
        find().findViewById(R.id.menuAddress).performClick();
        TestApp.clickRow(TestApp.popup(R.id.recycler1).getWindow().getDecorView(), name);
    }

    @Test
    public void listsFiltersOpensAndPublishesRequests() throws Exception {
        // a pushed request lights the dot; back on the tab the list reloads and the dot goes
        main.sendBroadcast(new Intent("findcar").putExtra("obj", "{}"));
        TestApp.waitFor(() -> main.findViewById(R.id.find_dot).getVisibility() == View.VISIBLE);
        main.switchTab("home");
        main.switchTab("find");
        TestApp.waitFor(() -> main.redDotNumber == 0 && main.findViewById(R.id.find_dot).getVisibility() == View.GONE);

        // brand: the H5 page gets the brand tree as content and answers the pick
        find().findViewById(R.id.menuCar).performClick();
        Intent page = TestApp.answerPage(main, Map.of("status", "success",
                "content", Map.of("pbid", "2", "psid", "0", "pbname", "Toyota", "psname", "")));
        assertEquals("findcar/filterPbList?nav=1&countryId=", page.getStringExtra("url"));
        assertTrue(page.getStringExtra("content").contains("\"name\":\"RAV4\""));
        TestApp.waitFor(() -> rows() == 1);
        assertNotNull(TestApp.findText(find(), "Toyota 2023 RAV4 2.0L CVT"));
        assertEquals("Toyota", ((TextView) find().findViewById(R.id.menuCar)).getText().toString());

        // area: the only Toyota request is from China
        pickArea("Russia");
        TestApp.waitFor(() -> rows() == 0);
        pickArea("China");
        TestApp.waitFor(() -> rows() == 1);
        assertEquals("China", ((TextView) find().findViewById(R.id.menuAddress)).getText().toString());

        // a request opens its page and leaves the list on return
        TestApp.clickRow(find(), "Toyota 2023 RAV4 2.0L CVT");
        page = TestApp.answerPage(main, Map.of());
        assertEquals("/findcar/purchaseDetail?nav=0&isMy=0&buyId=802", page.getStringExtra("url"));
        TestApp.waitFor(() -> rows() == 0);

        // publishing: the page's answer reloads the list
        find().findViewById(R.id.btnPublish).performClick();
        page = TestApp.answerPage(main, Map.of("status", "success"));
        assertEquals("findcar/publish?nav=0", page.getStringExtra("url"));
        TestApp.waitFor(() -> rows() == 1);
    }
}
