/*
 * Covers the NFC sticker flow with a BackendStandin server and a package manager that reports NFC.
 * PaymentNFCActivity shows a picture when the user has no tag records and a list otherwise. Either
 * path starts PaymentNFCAddActivity, with type "1" for a new tag or type "2" plus the tag data of
 * an existing record. On the add screen, a tag reaches the activity through controller.newIntent,
 * as a dispatch would deliver it. The test then reads both the server's nfc records and what
 * TyNfcLib's SDK reports as written.
 */
package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.payments;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.pick;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.com.whty.dumpjar.impl.TyNfcLib;

/** PaymentNFC's picture and list, and adding a tag on PaymentNFCAdd. */
@RunWith(RobolectricTestRunner.class)
public class PaymentNFCAddActivityTest {
    /**
     * A seven-byte tag id. The tests expect the tag under procSn 04112233445566, which is these
     * bytes written as hex digits.
     */
    private static final byte[] TAG_ID = {0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
    private BackendStandin server;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
        StandinSupport.login(server, "13800000001", "abc123");
        // Makes the package manager report the NFC feature before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** A tag held to the phone while the screen has the foreground dispatch. */
    private static Intent tagIntent() {
        // Tag has no public constructor, so the hidden static createMockTag is called by
        // reflection with the id, one tech entry with empty extras, and 0 for the last long
        // argument.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, TAG_ID),
                ClassParameter.from(int[].class, new int[] {1}), ClassParameter.from(Bundle[].class, new Bundle[] {new Bundle()}), ClassParameter.from(long.class, 0L));
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pictureAndListOpenTheAddScreen() {
        PaymentNFCActivity nfc = Robolectric.buildActivity(PaymentNFCActivity.class).setup().get();
        // Waits until the server no longer reports busy, so the screen's startup requests finish
        // before the clicks.
        await(() -> !server.busy(300));
        // With no nfc records for the user, clicking the picture shows nfc_not_ll, whose
        // not_insert button starts the add screen with type "1".
        nfc.findViewById(R.id.nfc_img_ll).performClick();
        await(() -> nfc.findViewById(R.id.nfc_not_ll).isShown());
        nfc.findViewById(R.id.not_insert).performClick();
        assertEquals("1", shadowOf(nfc).getNextStartedActivity().getStringExtra("type"));

        // A record for this user with procState 6 and a procTag is added directly to the server's
        // nfc array. Clicking the picture again now shows the list with that one entry.
        JsonObject applied = new JsonObject();
        applied.addProperty("saruLruid", "1000000001");
        applied.addProperty("procSn", "04112233445566");
        applied.addProperty("procState", "6");
        applied.addProperty("procTag", "UP02023101");
        applied.addProperty("mer_name", "张三");
        payments(server).getAsJsonArray("nfc").add(applied);
        nfc.findViewById(R.id.nfc_img_ll).performClick();
        ListView list = nfc.findViewById(R.id.nfc_list);
        await(() -> list.getAdapter() != null);
        assertTrue(nfc.findViewById(R.id.nfc_list_ll).isShown());
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the row starts the add screen in type "2", carrying the row's procTag as the
        // tag extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent rewrite = shadowOf(nfc).getNextStartedActivity();
        assertEquals(PaymentNFCAddActivity.class.getName(), rewrite.getComponent().getClassName());
        assertEquals("2", rewrite.getStringExtra("type"));
        assertEquals("UP02023101", rewrite.getStringExtra("tag"));
    }

    @Test
    public void tagPresentedAfterTypeAndRegionIsAppliedForWrittenAndBound() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentNFCAddActivity.class).putExtra("type", "1");
        ActivityController<PaymentNFCAddActivity> controller = Robolectric.buildActivity(PaymentNFCAddActivity.class, intent).setup();
        PaymentNFCAddActivity add = controller.get();
        await(() -> !server.busy(300));
        // Next, with neither type nor region chosen, stops at the 请选择 toast.
        add.findViewById(R.id.nfc_add_next).performClick();
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.nfc_add_type_ll).performClick();
        // The picker dialog is found through the view tagged "submit" in the window; pick(add, 1)
        // chooses its second entry.
        await(() -> add.getWindow().getDecorView().findViewWithTag("submit") != null);
        pick(add, 1);
        assertEquals("交通联合卡贴", text(add, R.id.nfc_add_type));
        add.findViewById(R.id.nfc_add_adress_ll).performClick();
        pick(add, 1); // 广东省
        // Picking the province opens a second picker for its cities, so the test waits for it
        // again before choosing the first city.
        await(() -> add.getWindow().getDecorView().findViewWithTag("submit") != null);
        pick(add, 0);
        // The address joins province and city with two tab characters.
        assertEquals("广东省\t\t广州市", text(add, R.id.nfc_add_adress));
        add.findViewById(R.id.nfc_add_next).performClick();
        assertTrue(add.findViewById(R.id.nfc_add_img_ll).isShown());

        // newIntent delivers the tag as a dispatch would; the screen handles it and finishes with
        // RESULT_OK.
        controller.newIntent(tagIntent());
        await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The server record found by procSn must be in procState 1, and the SDK must report that
        // record's own procTag as the data written to the tag.
        JsonObject bound = records(server, "nfc", "procSn", "04112233445566").get(0).getAsJsonObject();
        assertEquals("1", bound.get("procState").getAsString());
        assertEquals(bound.get("procTag").getAsString(), TyNfcLib.getSdk().getWrittenData("04112233445566"));
    }

    @Test
    public void appliedTagIsWrittenWithItsDataAndBound() {
        JsonObject applied = new JsonObject();
        applied.addProperty("saruLruid", "1000000001");
        applied.addProperty("procSn", "04112233445566");
        applied.addProperty("procState", "6");
        payments(server).getAsJsonArray("nfc").add(applied);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentNFCAddActivity.class)
                .putExtra("type", "2").putExtra("tag", "UP02023101");
        ActivityController<PaymentNFCAddActivity> controller = Robolectric.buildActivity(PaymentNFCAddActivity.class, intent).setup();
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)); // a dispatch without a tag
        // A dispatch without EXTRA_TAG gets the write-failure toast at once, and the screen still
        // accepts the real tag afterwards.
        assertEquals("银联数据写入失败!", ShadowToast.getTextOfLatestToast());

        controller.newIntent(tagIntent());
        await(controller.get()::isFinishing);
        assertEquals("UP02023101", TyNfcLib.getSdk().getWrittenData("04112233445566"));
        // applied is the same JsonObject the server's nfc array holds, since JsonArray.add stores
        // the element itself. The server's change of procState to 1 is therefore seen on the local
        // object.
        assertEquals("1", applied.get("procState").getAsString());
    }
}
