/*
 * Drives the merchant's application screens under Robolectric against a BackendStandin server,
 * then checks what each screen leaves in the server's JSON store. setUp starts the server, logs ME
 * in, grants the camera permissions and resets the fast-click clock. Static helpers build
 * activities from intents with string extras, read and fill views, confirm options pickers, and
 * hand gallery, OCR-camera and search results back through receiveResult. They wait on the main
 * looper for loading dialogs and started activities. seed copies the first stored application into
 * one owned by ME at a chosen step, so a test can start mid-flow, and application finds that
 * record again by phone.
 */
package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.utils.UtilGetHeadImage;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import bd_ocr.camera.CameraActivity;

/** The merchant's own application (HlmMain) and the five steps, as user 13800000002 fills them in. */
@RunWith(RobolectricTestRunner.class)
public class HlmStepsTest {
    /**
     * The logged-in user. Screens receive it as the childSaruLruid extra, and the store matches
     * applications on it as "phone".
     */
    static final String ME = "13800000002";
    private BackendStandin server;

    @Before
    public void setUp() throws Exception {
        // The server has to exist before login, which takes it as an argument.
        server = StandinSupport.start();
        StandinSupport.login(server, ME, "abc123");
        // Granted before any screen is built, because steps 2 and 3 open the OCR camera and the
        // photo taps open the camera or gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS_IN_CAMERA);
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L); // the clock starts again each test
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Extras are read as key/value pairs: open(X, "type", "0", "companyType", "1") puts type=0 and
     * companyType=1. An odd count makes extras[i + 1] overflow the array on the last key. setup()
     * takes the activity through create, start and resume, so its first requests are already sent
     * when it returns.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The cast means the id must name a TextView or a subclass such as EditText.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Waits for the options picker, picks the item at index and confirms. */
    static void pick(Activity a, int index) {
        // Each call handles one picker. A cascaded choice, such as industry or region, therefore
        // takes one call per level, in order.
        View root = a.getWindow().getDecorView();
        // The picker is shown asynchronously, so the test waits until a view tagged "submit" is
        // attached to the decor view before touching it.
        await(() -> root.findViewWithTag("submit") != null);
        // Takes the first ListView met in a depth-first walk of the window as the wheel to set.
        ListView wheel = find(root, ListView.class);
        wheel.setItemChecked(index, true);
        root.findViewWithTag("submit").performClick();
    }

    /**
     * Pre-order depth-first search. It returns the view itself if it matches, otherwise the first
     * match among its children in child order, and null if nothing matches.
     */
    static <V> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on a view that ignores taps within a second of the last one (Utils.isNotFastClick). */
    static void tapSlowly(Activity a, int id) {
        // Idling the main looper for 1100 ms moves Robolectric's clock 100 ms past the one-second
        // window. It also runs any work that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        a.findViewById(id).performClick();
    }

    /** Waits until the screen's loading dialog has closed: the answer to its request has been handled. */
    static void answered() {
        // Runs posted work first, so the response handler has run before the dialog's state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog shown must be the loading dialog. If no dialog was ever shown,
        // getLatestDialog is null and the lambda throws.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static Intent next(Activity a) {
        // peek leaves the intent queued; getNextStartedActivity then removes it, so each started
        // activity can be taken only once.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** A picture file, as the gallery or the camera leaves it. */
    static File picture(String name) throws Exception {
        // Writes a 60x40 JPEG at quality 90 into the cache directory and replaces any file with
        // the same name.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Taps "相册" in the photo popup and answers the gallery request with a picture. */
    static void fromGallery(Activity a, String name) throws Exception {
        // The popup must already be showing: callers first tap the view that opens it. Only the
        // most recent popup window is used.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.pick).performClick();
        // Consumes the gallery intent. receiveResult needs that same object so the result reaches
        // onActivityResult with the request code the screen used.
        Intent pickIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        shadowOf(a).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(name))));
    }

    /** Taps the view that opens the OCR camera, takes the picture there and hands its answer back. */
    static void ocr(Activity a, int id) {
        // The camera intent is both used to build CameraActivity, so it sees the caller's extras,
        // and returned to receiveResult. That way the result code and data come back under the
        // caller's request code.
        tapSlowly(a, id);
        Intent camera = shadowOf(a).getNextStartedActivity();
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        // Finds the shutter by its label "拍照". A missing label makes button return null, and this
        // click then throws.
        button(screen.getWindow().getDecorView(), "拍照").performClick();
        shadowOf(a).receiveResult(camera, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    static View button(View v, String label) {
        // contentEquals compares the characters of the label with whatever CharSequence the view
        // holds.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = button(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first application in hlm.applications whose phone matches, or null. A test that
     * seeds for ME after the screen has already saved one for ME still reads the earlier record.
     */
    private JsonObject application(String phone) {
        for (JsonElement e : server.store().getAsJsonObject("hlm").getAsJsonArray("applications")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Puts an application of this user at a step, as the earlier steps would have left it. */
    private JsonObject seed(String step, int companyType) {
        // deepCopy keeps the first stored application untouched. The copy keeps its other fields,
        // so the screen finds the data earlier steps would have saved.
        JsonObject app = server.store().getAsJsonObject("hlm").getAsJsonArray("applications").get(0).getAsJsonObject().deepCopy();
        app.addProperty("phone", ME);
        app.addProperty("agent", "");
        // "step" is stored as a string, while companyType is stored as a number.
        app.addProperty("step", step);
        app.addProperty("companyType", companyType);
        server.store().getAsJsonObject("hlm").getAsJsonArray("applications").add(app);
        // The live stored object is returned, so a caller can still change it, as the
        // customer-info test does with "status".
        return app;
    }

    @Test
    public void applyLooksUpTheStepAndOpensIt() {
        // With no application for ME in the store, apply opens step 1 with type "0" and
        // companyType "1".
        HlmMainActivity main = open(HlmMainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.hlm_main_apply).getVisibility());
        main.findViewById(R.id.hlm_main_apply).performClick();
        Intent step1 = next(main);
        assertEquals(HlmStep1Activity.class.getName(), step1.getComponent().getClassName());
        assertEquals("0", step1.getStringExtra("type"));
        assertEquals("1", step1.getStringExtra("companyType"));
        assertEquals(ME, step1.getStringExtra("childSaruLruid"));

        // Seeding step "3" with companyType 2 makes the same button open step 3 with "2". The
        // screen looks the step up from the server on each click.
        seed("3", 2);
        main.findViewById(R.id.hlm_main_apply).performClick();
        Intent step3 = next(main);
        assertEquals(HlmStep3Activity.class.getName(), step3.getComponent().getClassName());
        assertEquals("2", step3.getStringExtra("companyType"));
    }

    @Test
    public void step1ReadsTheLicenceAndSubmitsTypeIndustryAndRegion() throws Exception {
        HlmStep1Activity step1 = open(HlmStep1Activity.class, "type", "0", "showFlag", "", "companyType", "1", "childSaruLruid", ME);
        // Waits for the industry field's first text before any tap, so the screen's startup
        // requests are done.
        await(() -> "请选择".equals(text(step1, R.id.step1_select_industry)));
        // This option shows the licence section, which is asserted visible next.
        step1.findViewById(R.id.tv_zhongdian).performClick();
        assertEquals(View.VISIBLE, step1.findViewById(R.id.step1_business_ll).getVisibility());
        tapSlowly(step1, R.id.step1_business_img);
        // The licence picture goes up, and the screen fills the number and name from the answer;
        // the await covers that round trip.
        fromGallery(step1, "licence.jpg");
        await(() -> "91110101MA01ABCD2X".equals(text(step1, R.id.step1_business_no)));
        assertEquals("北京李四餐饮有限公司", text(step1, R.id.step1_business_name));

        step1.findViewById(R.id.step1_business_type).performClick();
        // Business type index 2. It is stored as businessTypeName and, as the step-2 intent shows,
        // turns companyType from "1" into "2".
        pick(step1, 2);
        step1.findViewById(R.id.step1_business_select_industry).performClick();
        // Two industry levels: index 0, then index 1, which the store records as secondLevelCode
        // 102.
        pick(step1, 0);
        pick(step1, 1);
        assertEquals("饮品店", text(step1, R.id.step1_business_select_industry));
        step1.findViewById(R.id.step1_business_select_address).performClick();
        // Three region levels, indexes 1, 0 and 1, which the store records as areaBusinessId
        // 310115.
        pick(step1, 1);
        pick(step1, 0);
        pick(step1, 1);
        assertEquals("上海市上海市浦东新区", text(step1, R.id.step1_business_select_address));
        type(step1, R.id.step1_business_name_jc, "李四餐饮");
        step1.findViewById(R.id.step1_next).performClick();

        Intent step2 = next(step1);
        assertEquals(HlmStep2Activity.class.getName(), step2.getComponent().getClassName());
        assertEquals("2", step2.getStringExtra("companyType"));
        JsonObject app = application(ME);
        assertEquals("2", app.get("step").getAsString());
        assertEquals("私营企业", app.get("businessTypeName").getAsString());
        assertEquals(102, app.get("secondLevelCode").getAsInt());
        assertEquals(310115, app.get("areaBusinessId").getAsInt());
        assertTrue(app.get("businessLicenseUrl").getAsString().startsWith(server.baseUrl() + "/static/hlm/licence-"));
    }

    @Test
    public void step2ReadsTheIdCardAndSubmitsContactAndEmail() {
        seed("2", 2);
        HlmStep2Activity step2 = open(HlmStep2Activity.class, "type", "0", "companyType", "2", "childSaruLruid", ME);
        // The name first comes from the seeded application; the front-side OCR below must replace
        // it.
        await(() -> "王五".equals(text(step2, R.id.step2_name)));
        ocr(step2, R.id.idcard_front);
        await(() -> "李四".equals(text(step2, R.id.step2_name)));
        assertEquals("110101199203034567", text(step2, R.id.step2_idcard));
        ocr(step2, R.id.idcard_back);
        await(() -> "20200101-20400101".equals(text(step2, R.id.step2_idcard_exp)));

        // An address without "@" must be refused by a toast, with no screen started. The later
        // next(step2) sees only the start from the second submit.
        type(step2, R.id.step2_email, "lisi-at-example");
        step2.findViewById(R.id.step2_next).performClick();
        await(() -> "邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // Switching the contact option comes before the contact name and phone are typed.
        step2.findViewById(R.id.step2_check_normal).performClick();
        type(step2, R.id.step2_business_name, "周九");
        type(step2, R.id.step2_business_phone, "13700000009");
        type(step2, R.id.step2_email, "lisi@example.com");
        step2.findViewById(R.id.step2_next).performClick();

        assertEquals(HlmStep3Activity.class.getName(), next(step2).getComponent().getClassName());
        JsonObject app = application(ME);
        assertEquals("3", app.get("step").getAsString());
        assertEquals("李四", app.get("legalPersonName").getAsString());
        assertEquals("周九", app.get("contactName").getAsString());
        assertEquals("lisi@example.com", app.get("contactEmail").getAsString());
        assertTrue(app.get("legalPersonCertBackUrl").getAsString().contains("/static/hlm/idBack-"));
    }

    @Test
    public void step3CorporateAccountTakesBankListBranchSearchAndPermit() throws Exception {
        seed("3", 2);
        HlmStep3Activity step3 = open(HlmStep3Activity.class, "type", "0", "companyType", "2", "childSaruLruid", ME);
        // Waits until the seeded account name is shown, so the loaded application cannot overwrite
        // what the test enters.
        await(() -> "王五便利店".equals(text(step3, R.id.step3_business_dg_name)));
        assertTrue(step3.findViewById(R.id.step3_business_dg).isShown());
        // Selects the corporate account, stored as accountType 1.
        step3.findViewById(R.id.step3_business_dg).performClick();
        tapSlowly(step3, R.id.step3_business_dg_img);
        fromGallery(step3, "permit.jpg");
        type(step3, R.id.step3_business_dg_num, "110060987654321");
        step3.findViewById(R.id.step3_business_dg_card_name).performClick();
        pick(step3, 0);
        assertEquals("中国工商银行", text(step3, R.id.step3_business_dg_card_name));
        // The branch search opens its own screen. Its result comes back only when the test passes
        // it on at receiveResult below.
        step3.findViewById(R.id.step3_business_dg_card_zh).performClick();

        Intent searchIntent = shadowOf(step3).getNextStartedActivity();
        HlmStep3SearchActivity search = Robolectric.buildActivity(HlmStep3SearchActivity.class, searchIntent).setup().get();
        type(search, R.id.search_info, "浦东");
        search.findViewById(R.id.search_btn).performClick();
        androidx.recyclerview.widget.RecyclerView list = search.findViewById(R.id.search_list);
        // The search answer arrives asynchronously; the test waits until the adapter holds exactly
        // one branch before tapping it.
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(step3).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("中国工商银行上海浦东支行", text(step3, R.id.step3_business_dg_card_zh));

        step3.findViewById(R.id.step3_business_dg_address).performClick();
        // Region indexes 0, 0 and 0, which the store records as areaBank.
        pick(step3, 0);
        pick(step3, 0);
        pick(step3, 0);
        step3.findViewById(R.id.step3_next).performClick();
        assertEquals(HlmStep4Activity.class.getName(), next(step3).getComponent().getClassName());
        JsonObject app = application(ME);
        assertEquals("4", app.get("step").getAsString());
        assertEquals(1, app.get("accountType").getAsInt());
        assertEquals("102290000022", app.get("accountBanklinked").getAsString());
        assertEquals("东城区", app.get("areaBank").getAsString());
        assertTrue(app.get("permitOpeningBankAccountUrl").getAsString().contains("/static/hlm/permit-"));
    }

    /** Not the legal person's card: the card and ID are read, the bank found, the letter photographed. */
    @Test
    public void step3CardOfAnotherPersonNeedsTheLetterPhoto() throws Exception {
        seed("3", 2);
        HlmStep3Activity step3 = open(HlmStep3Activity.class, "type", "0", "companyType", "2", "childSaruLruid", ME);
        await(() -> "王五便利店".equals(text(step3, R.id.step3_business_dg_name)));
        // Chooses an account that isn't the legal person's, stored as accountType 3. It adds the
        // card, ID and letter-photo requirements.
        step3.findViewById(R.id.step3_business_dsffr).performClick();
        ocr(step3, R.id.step3_cardno_camera);
        await(() -> "6222020200112233446".equals(text(step3, R.id.step3_cardno)));
        // The bank name comes from a lookup on the card number, not from a picker, so the test
        // waits for it instead of calling pick.
        step3.findViewById(R.id.step3_card_name).performClick();
        await(() -> "中国工商银行".equals(text(step3, R.id.step3_card_name)));
        ocr(step3, R.id.step3_idcard_front);
        await(() -> "李四".equals(text(step3, R.id.step3_name)));
        ocr(step3, R.id.step3_idcard_back);
        step3.findViewById(R.id.step3_address).performClick();
        pick(step3, 1);
        pick(step3, 0);
        pick(step3, 0);
        // The first submit has no letter photo and must stop at a toast.
        step3.findViewById(R.id.step3_next).performClick();
        await(() -> "请拍摄法人授权函照片".equals(ShadowToast.getTextOfLatestToast()));

        tapSlowly(step3, R.id.step3_business_sqh_img); // the sample, then the camera
        // The camera result below carries no data, so the photo has to be written to
        // UtilGetHeadImage.photoPath before it.
        UtilGetHeadImage.photoPath = picture("letter.jpg").getAbsolutePath();
        // Calls onActivityResult directly with request code 113, as the camera's return would.
        step3.onActivityResult(113, Activity.RESULT_OK, null);
        // Waits for the letter upload before submitting again.
        answered();
        step3.findViewById(R.id.step3_next).performClick();
        assertEquals(HlmStep4Activity.class.getName(), next(step3).getComponent().getClassName());
        JsonObject app = application(ME);
        assertEquals(3, app.get("accountType").getAsInt());
        assertEquals("中国工商银行", app.get("parentBankName").getAsString());
        assertTrue(app.get("legalPersonEmpowerUrl").getAsString().contains("/static/hlm/letter-"));
    }

    @Test
    public void step4UploadsTheShopPhotosAndTheMerchantsOwnApplicationIsDone() throws Exception {
        seed("4", 1);
        HlmStep4Activity step4 = open(HlmStep4Activity.class, "type", "0", "companyType", "1", "childSaruLruid", ME);
        answered(); // the merchant's saved photos load first: a later answer would replace the ones taken below
        // The second and fourth taps open a sample first; the other two go straight to the photo
        // choice.
        int[] taps = {R.id.hlm_step4_yyzz, R.id.hlm_step4_yl1, R.id.hlm_step4_dlhj, R.id.hlm_step4_yl2};
        for (int i = 0; i < taps.length; i++) {
            tapSlowly(step4, taps[i]);
            if (i % 2 == 1) { // a sample first: its button opens the photo choice for the sample's slot
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                        .findViewById(R.id.hlm_photo).performClick();
            }
            // Each photo gets its own file name (shop0.jpg to shop3.jpg), so no file overwrites
            // another.
            fromGallery(step4, "shop" + i + ".jpg");
            // Waits for each upload before the next tap, which also keeps tapSlowly's clock jump
            // from overlapping a pending answer.
            answered();
        }
        step4.findViewById(R.id.step4_submit).performClick();

        Intent web = next(step4);
        assertEquals(BridgeWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/html/huilaimi/success?phoneNo=" + ME, web.getStringExtra("url"));
        JsonObject app = application(ME);
        // Finishing sets step back to "0" and status to 0.
        assertEquals("0", app.get("step").getAsString());
        assertEquals(0, app.get("status").getAsInt());
        assertTrue(app.get("doorHeaderUrl").getAsString().contains("/static/hlm/shop-"));
        assertTrue(app.get("workPlaceUrl2").getAsString().contains("/static/hlm/shop-"));
    }

    @Test
    public void customerInfoShowsTheOwnApplicationUnderReview() {
        // Step "0" with status 0 is the state a finished application leaves, which the info screen
        // shows as under review.
        seed("0", 1).addProperty("status", 0);
        HlmCustomerInfoActivity info = open(HlmCustomerInfoActivity.class);
        await(() -> "王五便利店".equals(text(info, R.id.hlm_merchant_name)));
        assertEquals("正在审核", text(info, R.id.hlm_status));
        assertEquals("便利店", text(info, R.id.hlm_industry));
    }
}
