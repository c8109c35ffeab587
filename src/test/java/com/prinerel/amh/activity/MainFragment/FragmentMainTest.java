package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerel.amh.Bean.MainImgListData;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.MyFragment.MyCardListActivity;
import com.prinerel.amh.server.BackendStandin;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.VerticalTextview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainTest {
    private BackendStandin server;
    /**
     * Kept so that a second MainActivity can be built with the same login intent to check the
     * guide is not shown again.
     */
    private Intent mainIntent;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", -1000L); // the fast-click guard outlives a test
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Signs in and opens the tab shell, whose first tab is the home page; waits for its lists and banner. */
    private MainActivity openHome(String phone) {
        mainIntent = StandinSupport.login(server, phone, "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        await(() -> adapter(main, R.id.main_grid1) != null && adapter(main, R.id.main_grid2) != null
                && adapter(main, R.id.main_list) != null && pages(main) > 0);
        return main;
    }

    private static int pages(MainActivity main) {
        // The banner's first child is its ViewPager; a pager with no adapter yet counts as 0
        // pages, which keeps openHome()'s await waiting.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private static ListAdapter adapter(MainActivity main, int id) {
        return ((AdapterView<ListAdapter>) main.findViewById(id)).getAdapter();
    }

    /** The stand-in's home pictures of a type (6 grid, 7 second grid, 3 top list). */
    private List<JsonObject> pics(String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.store().getAsJsonArray("homePics")) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static void tapItem(MainActivity main, int id, int position) {
        AdapterView<?> list = main.findViewById(id);
        // A null view is passed and the id equals the position, so the click listener is reached
        // with the position alone.
        list.performItemClick(null, position, position);
    }

    /**
     * getNextStartedActivity consumes the intent, so later assertNull calls see only what was
     * started after it.
     */
    private static Intent next(MainActivity main, Class<?> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Index of the picture with that name in the given list; a missing name fails with an
     * AssertionError that carries the name.
     */
    private static int position(List<JsonObject> pics, String name) {
        for (int i = 0; i < pics.size(); i++) {
            if (pics.get(i).get("name").getAsString().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void homePageShowsListsNewsAndBannerHidesFlaggedTilesAndGuidesOnce() {
        // With "0101" the assertions below expect the dq, nocard, hlm and mpos tiles to be GONE,
        // VISIBLE, GONE and VISIBLE, one character per tile in that order.
        server.store().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("showFlagV3", "0101");
        MainActivity main = openHome("13800000001");

        assertEquals(pics("6").size(), adapter(main, R.id.main_grid1).getCount());
        assertEquals(pics("7").size(), adapter(main, R.id.main_grid2).getCount());
        assertEquals(Math.min(3, pics("3").size()), adapter(main, R.id.main_list).getCount());
        assertEquals(server.store().getAsJsonObject("reads").getAsJsonObject("/html/homePicCtr/indexBanner")
                .getAsJsonArray("*").size(), pages(main));
        VerticalTextview news = main.findViewById(R.id.main_news_tv);
        await(() -> ((TextView) news.getCurrentView()).length() > 0); // the news comes in its own answer
        assertEquals("系统将于周日凌晨维护", ((TextView) news.getCurrentView()).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.main_dq_ll).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_nocard_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_hlm_ll).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_mpos_ll).getVisibility());

        SwipeRefreshLayout swipe = main.findViewById(R.id.id_swipe_main);
        // onRefresh is called on the fragment directly, and after the looper idles it must have
        // cleared the refreshing state set just before.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.isRefreshing());

        // first run: the grid's tip, then the 电签 tip; acknowledged, it does not come back
        View decor = main.getWindow().getDecorView();
        // The guide overlay shows two tips in turn, the second after the first is acknowledged,
        // and disappears after the second.
        await(() -> decor.findViewById(R.id.views_guide_know) != null);
        assertEquals("点击这里查看产品", ((TextView) decor.findViewById(R.id.views_guide_tips)).getText().toString());
        decor.findViewById(R.id.views_guide_know).performClick();
        assertEquals("点击这里开始办理业务", ((TextView) decor.findViewById(R.id.views_guide_tips)).getText().toString());
        decor.findViewById(R.id.views_guide_know).performClick();
        assertNull(decor.findViewById(R.id.views_guide_know));

        // A fresh activity from the same login intent gets a one-second idle in which the guide
        // could appear; its absence shows the acknowledgement was kept.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        await(() -> adapter(again, R.id.main_grid1) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(again.getWindow().getDecorView().findViewById(R.id.views_guide_know));
    }

    @Test
    public void homeTapsOpenTheirPagesAndScreens() {
        MainActivity main = openHome("13800000001");
        // Every web URL opened from home ends with this suffix: the user id encrypted by ThreeDES
        // ECB with the key from R.string.b.
        String signed = "&saruLruid=" + ThreeDES.encryptThreeDESECB("1000000001", main.getString(R.string.b));

        main.findViewById(R.id.banner).performClick();
        Intent web = next(main, BridgeWebViewActivity.class);
        assertEquals("热门活动", web.getStringExtra("name"));
        assertEquals(server.baseUrl() + "/html/banner/1?from=app" + signed, web.getStringExtra("url"));
        List<JsonObject> grid = pics("6");
        tapItem(main, R.id.main_grid1, position(grid, "新手指南"));
        // Grid-one and home-list pages get "&flag=1" before the suffix, grid-two pages do not, as
        // the three URL checks show.
        assertEquals(grid.get(position(grid, "新手指南")).get("picPath").getAsString() + "&flag=1" + signed,
                next(main, BridgeWebViewActivity.class).getStringExtra("url"));
        tapItem(main, R.id.main_grid2, 0);
        assertEquals(pics("7").get(0).get("picPath").getAsString() + signed,
                next(main, BridgeWebViewActivity.class).getStringExtra("url"));
        tapItem(main, R.id.main_list, 2);
        assertEquals(pics("3").get(2).get("picPath").getAsString() + "&flag=1" + signed,
                next(main, BridgeWebViewActivity.class).getStringExtra("url"));

        tapItem(main, R.id.main_grid1, position(grid, "信用卡管家"));
        assertEquals("1", next(main, MyCardListActivity.class).getStringExtra("type"));
        tapItem(main, R.id.main_grid1, position(grid, "碰一碰"));
        next(main, PaymentNFCActivity.class);
        // This tile opens only the native NFC screen, so the queue must now be empty.
        assertNull(shadowOf(main).getNextStartedActivity()); // and not its web page too

        main.findViewById(R.id.main_face_ll).performClick();
        assertEquals("FACE", next(main, PaymentInputActivity.class).getStringExtra("type"));
        main.findViewById(R.id.main_nocard_ll).performClick();
        assertEquals("NOCARD", next(main, PaymentInputActivity.class).getStringExtra("type"));
        main.findViewById(R.id.main_mpos_ll).performClick();
        next(main, MPosInputActivity.class);
        main.findViewById(R.id.main_nfc_ll).performClick();
        next(main, PaymentNFCActivity.class);
        main.findViewById(R.id.main_hlm_ll).performClick();
        next(main, HlmMainActivity.class);
        main.findViewById(R.id.main_bill_ll).performClick();
        next(main, MyBillActivity.class);
        main.findViewById(R.id.main_message).performClick();
        next(main, MessageCountActivity.class);
        main.findViewById(R.id.main_all_ll).performClick();
        Intent all = next(main, MainAllListActivity.class);
        assertEquals("热门活动", all.getStringExtra("name"));
        // The full list gets every type-3 picture through the parcelable extra, although the home
        // list shows at most three.
        assertEquals(pics("3").size(), ((MainImgListData) all.getParcelableExtra("data")).getHomepicList().size());
    }

    @Test
    public void anUncertifiedUserIsToldInsteadOfOpeningCertifiedEntries() {
        MainActivity main = openHome("13800000002");
        List<JsonObject> grid = pics("6");
        // A second user, whom this test treats as uncertified, gets the toast from told() for each
        // of these entries instead of a new screen.
        told(() -> tapItem(main, R.id.main_grid1, position(grid, "信用卡管家")));
        told(() -> tapItem(main, R.id.main_grid1, position(grid, "碰一碰")));
        told(() -> main.findViewById(R.id.main_nfc_ll).performClick());
        told(() -> main.findViewById(R.id.main_dq_ll).performClick());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Idles past the click guard, runs the tap and idles again; exactly one new toast with the
     * certification message must have been shown.
     */
    private static void told(Runnable tap) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int before = ShadowToast.shownToastCount();
        tap.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void posEntriesLookUpTheProductStepAndOpenItsScreenOrPicture() {
        MainActivity main = openHome("13800000001");
        JsonObject pos = server.store().getAsJsonObject("pos");

        main.findViewById(R.id.main_dq_ll).performClick(); // 电签: handled, its terminal at step 2
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent step = next(main, PosStep2Activity.class);
        assertEquals("4", step.getStringExtra("type"));
        assertEquals("电签认证", step.getStringExtra("name"));
        assertEquals("CPI4003", step.getStringExtra("cpiNo")); // the channel its later steps name

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.main_dpos_ll).performClick(); // 大POS: bound, not yet activated
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent step5 = next(main, PosStep5Activity.class);
        assertEquals("5", step5.getStringExtra("type"));
        assertEquals("AMH5000000001", step5.getStringExtra("procSn"));

        // Blanking the applicant on every type-5 terminal leaves the user without one, so the next
        // 大POS tap falls back to the product picture.
        for (com.google.gson.JsonElement t : pos.getAsJsonArray("terminals")) { // the user has no 大POS
            if (t.getAsJsonObject().get("type").getAsString().equals("5")) {
                t.getAsJsonObject().addProperty("applicant", "");
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.main_dpos_ll).performClick(); // 大POS: not handled, its picture
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent img = next(main, PosImgActivity.class);
        assertEquals("大POS", img.getStringExtra("title"));
        assertEquals(pos.getAsJsonObject("productImg").get("5").getAsString(), img.getStringExtra("imgUrl"));
    }

    @Test
    public void allListShowsTheListPassedInAndOpensAnItem() {
        MainActivity main = openHome("13800000001");
        main.findViewById(R.id.main_all_ll).performClick();
        MainAllListActivity all = Robolectric.buildActivity(MainAllListActivity.class,
                next(main, MainAllListActivity.class)).setup().get();

        assertEquals("热门活动", ((TextView) all.findViewById(R.id.all_list_title)).getText().toString());
        AdapterView<?> list = all.findViewById(R.id.listview);
        assertEquals(pics("3").size(), list.getAdapter().getCount());
        // Position 3 is past the three rows the home list shows, so this row can only be reached
        // in the full list.
        list.performItemClick(null, 3, 3);
        Intent web = shadowOf(all).getNextStartedActivity();
        assertEquals(pics("3").get(3).get("name").getAsString(), web.getStringExtra("name"));
        // Items from the full list get only the encrypted-id suffix, with no "&flag=1".
        assertEquals(pics("3").get(3).get("picPath").getAsString() + "&saruLruid="
                + ThreeDES.encryptThreeDESECB("1000000001", all.getString(R.string.b)), web.getStringExtra("url"));
    }
}
