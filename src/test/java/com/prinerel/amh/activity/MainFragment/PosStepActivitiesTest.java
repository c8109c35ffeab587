/*
 * Drives the POS onboarding screens one at a time against a BackendStandin with user 13800000001
 * logged in. Each test opens a step with the extras the step before would send, then plays the
 * user's input: typed text, a scanned code, camera and OCR answers, or an SMS code. It then checks
 * the intent queued for the next step and the terminal record the server changed. Screens are
 * never chained; a queued intent is only inspected, and every screen is built fresh from explicit
 * key-value extras.
 */
package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.server.BackendStandin;
import com.prinerel.amh.utils.Constants;
import com.prinerel.amh.utils.UtilGetHeadImage;
import com.prinerel.amh.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Base64;

import javax.imageio.ImageIO;

/** The POS onboarding steps, opened with the extras PosStep4 and the steps before them send. */
@RunWith(RobolectricTestRunner.class)
public class PosStepActivitiesTest {
    private BackendStandin server;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
        StandinSupport.login(server, "13800000001", "abc123");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests up front, so no screen stops on a runtime
        // permission request.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // the fast-click guard: the clock starts again in each test, the last click time stays
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        // Moves the main looper's clock three seconds past zero, so a test's first tap does not
        // fall at the same moment as the reset lastClickTime of 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Returns the first terminal in the server's pos.terminals with this procSn, or null; tests
     * read the fields the server has written on it.
     */
    private JsonObject terminal(String sn) {
        for (JsonElement e : server.store().getAsJsonObject("pos").getAsJsonArray("terminals")) {
            if (e.getAsJsonObject().get("procSn").getAsString().equals(sn)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * extras are key, value pairs, so ("procSn", "AMH4000000001") becomes one string extra; an odd
     * count throws on the missing value.
     */
    private static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Waits until the activity has queued a start and then removes that intent, so successive
     * calls return the starts in order.
     */
    private static Intent next(Activity a) {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A black 640 by 480 RGB JPEG, giving real image bytes to any code that decodes or uploads the
     * photo.
     */
    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** The OCR camera's answer for a bank card. */
    private static void cardPhotoTaken(Activity a) throws Exception {
        // Takes the camera intent off the queue; the screen must have started the OCR camera for a
        // bank card just before this call.
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals("bankCard", camera.getStringExtra("contentType"));
        // The answer carries the photo as Base64 text under photoStr rather than as a file.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("photoStr", Base64.getEncoder().encodeToString(jpeg())));
    }

    @Test
    public void step4TypedOrScannedSnIsRoutedToItsStepOrBound() {
        PosStep4Activity step4 = open(PosStep4Activity.class);
        ((EditText) step4.findViewById(R.id.pos_step4_input)).setText("AMH4000000001");
        step4.findViewById(R.id.pos_step4_bind).performClick();
        // The typed AMH4000000001 is routed to step 1 along with the terminal's cpiNo, and the
        // server records user 1000000001 as its applicant.
        Intent step1 = next(step4);
        assertEquals(PosStep1Activity.class.getName(), step1.getComponent().getClassName());
        assertEquals("AMH4000000001", step1.getStringExtra("procSn"));
        assertEquals("CPI4001", step1.getStringExtra("cpiNo"));
        assertEquals("1000000001", terminal("AMH4000000001").get("applicant").getAsString());

        // scanned with zxing, then the query button: the SN is at step 4 and gets bound
        step4.findViewById(R.id.pos_step4_camera).performClick();
        Intent scan = shadowOf(step4).getNextStartedActivity();
        // The scan intent is answered as zxing would answer it, with the scanned text under
        // Intents.Scan.RESULT.
        shadowOf(step4).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "AMH4000000002"));
        step4.findViewById(R.id.pos_step4_submit).performClick();
        // The success layout appearing marks the end of the bind; the SN shown and the terminal's
        // boundTime confirm which terminal was bound.
        await(() -> step4.findViewById(R.id.pos_step4_success_ll).getVisibility() == View.VISIBLE);
        assertEquals("AMH4000000002", text(step4, R.id.pos_step4_sn));
        assertTrue(terminal("AMH4000000002").has("boundTime"));
        // Step 4 sets its result to OK for whichever screen opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(step4).getResultCode());
    }

    @Test
    public void step1HoldingPhotoIsUploadedAndStep2Opens() throws Exception {
        PosStep1Activity step1 = open(PosStep1Activity.class, "type", "4", "procSn", "AMH4000000001", "cpiNo", "CPI4001", "name", "POS收款");
        // The name and masked ID number are filled in from the server after the screen opens.
        await(() -> "张三".equals(text(step1, R.id.pos_step1_name)));
        // Only the first six and last four of the 18 characters are shown, with the eight between
        // masked.
        assertEquals("110101********1237", text(step1, R.id.pos_step1_cert));
        step1.findViewById(R.id.pos_step1_submit).performClick();
        // Submitting before the holding photo is taken is refused with this toast.
        assertEquals("请拍摄您本人手持身份证照片", ShadowToast.getTextOfLatestToast());

        // the photo folder is fixed once per process; each test has its own storage
        Constants.FILE_ACCOUNT_AUTH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/amh/auth/";
        step1.findViewById(R.id.pos_step1_shouchi).performClick();
        // The camera is the system image-capture action; Robolectric runs no camera, so the test
        // writes the JPEG itself to the path the app keeps in UtilGetHeadImage.photoPath.
        Intent camera = shadowOf(step1).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        File photo = new File(UtilGetHeadImage.photoPath);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg());
        }
        // The result carries no data, so the screen has to take the photo from the file written
        // above.
        shadowOf(step1).receiveResult(camera, Activity.RESULT_OK, null);
        step1.findViewById(R.id.pos_step1_submit).performClick();

        Intent step2 = next(step1);
        assertEquals(PosStep2Activity.class.getName(), step2.getComponent().getClassName());
        assertEquals("AMH4000000001", step2.getStringExtra("procSn"));
        assertEquals("CPI4001", step2.getStringExtra("cpiNo"));
        // holdingPhoto is a positive number once the server has stored the upload.
        assertTrue(terminal("AMH4000000001").get("holdingPhoto").getAsInt() > 0);
    }

    @Test
    public void step2SettlementCardIsEditedOrPhotographedAndRegistered() throws Exception {
        // A GPS fix in Shanghai (31.2 N, 121.5 E) with the provider enabled, so the screen can
        // resolve a city from the location.
        Location shanghai = new Location(LocationManager.GPS_PROVIDER);
        shanghai.setLatitude(31.2);
        shanghai.setLongitude(121.5);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(shanghai);

        PosStep2Activity step2 = open(PosStep2Activity.class, "type", "4", "procSn", "AMH4000000003", "cpiNo", "CPI4003", "name", "POS收款");
        // The settlement card on file is shown once the server answers.
        await(() -> "6222021000123456781".equals(text(step2, R.id.pos_step2_bankNo)));
        assertEquals("中国工商银行", text(step2, R.id.pos_step2_bankName));
        // authGetCity is a private field read by reflection; it becomes non-null once the location
        // has been turned into a city.
        await(() -> ReflectionHelpers.getField(step2, "authGetCity") != null); // the location's city
        step2.findViewById(R.id.pos_step2_update).performClick();
        Intent edit = shadowOf(step2).getNextStartedActivity();
        assertEquals(AuthBankCardActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("update", edit.getStringExtra("type"));
        // The city id and the tab-separated city name are what the screen got for the Shanghai fix
        // and passes on to the card editor.
        assertEquals("793", edit.getStringExtra("cityId"));
        assertEquals("上海市\t\t上海市", edit.getStringExtra("cityName"));

        step2.findViewById(R.id.pos_step2_card).performClick();
        // The OCR answer is uploaded, and the server stores the photo under pos.cards for user
        // 1000000001.
        cardPhotoTaken(step2);
        await(() -> server.store().getAsJsonObject("pos").getAsJsonObject("cards").getAsJsonObject("1000000001")
                .getAsJsonObject("settlement").has("photo"));
        // Submitting registers the card on the terminal and queues step 3 with the cpiNo.
        step2.findViewById(R.id.pos_step2_submit).performClick();
        Intent step3 = next(step2);
        assertEquals(PosStep3Activity.class.getName(), step3.getComponent().getClassName());
        assertEquals("CPI4003", step3.getStringExtra("cpiNo"));
        assertEquals("6222021000123456781", terminal("AMH4000000003").getAsJsonObject("settlementCard").get("cardNo").getAsString());
    }

    @Test
    public void step3CreditCardIsConfirmedBySmsThenBoundAndStep5Opens() throws Exception {
        JsonObject t = terminal("AMH5000000001"); // a 大POS at step 3, opened as the home entry does: its channel only
        // The record loses creditCard and boundTime before the screen opens; the end of the test
        // expects both to be set again.
        t.remove("creditCard");
        t.remove("boundTime");
        // No procSn extra is sent, yet step 5 receives AMH5000000001, so the terminal's SN reaches
        // it without being passed in.
        PosStep3Activity step3 = open(PosStep3Activity.class, "type", "5", "cpiNo", "CPI5001", "name", "大POS认证");
        await(() -> "张三".equals(text(step3, R.id.pos_step3_name)));
        assertEquals("110101********1237", text(step3, R.id.pos_step3_cert));
        step3.findViewById(R.id.pos_step3_camera).performClick();
        cardPhotoTaken(step3);
        // The card number is filled in from the OCR answer.
        await(() -> "6225880112345674".equals(text(step3, R.id.pos_step3_cardNo)));
        ((EditText) step3.findViewById(R.id.pos_step3_phone)).setText("13900000001");
        step3.findViewById(R.id.pos_step3_code_submit).performClick();
        // The toast shows once the server has sent the code; the code typed next is the one the
        // server holds for that phone.
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) step3.findViewById(R.id.pos_step3_code)).setText(server.smsCode("13900000001"));
        step3.findViewById(R.id.pos_step3_submit).performClick();

        Intent step5 = next(step3);
        assertEquals(PosStep5Activity.class.getName(), step5.getComponent().getClassName());
        assertEquals("5", step5.getStringExtra("type"));
        assertEquals("AMH5000000001", step5.getStringExtra("procSn"));
        // The server has stored the OCR card number on the terminal and set boundTime.
        assertEquals("6225880112345674", t.get("creditCard").getAsString());
        assertTrue(t.has("boundTime"));
    }

    @Test
    public void step3AsCardCheckOfMyCardsNeedsTheRightCode() {
        // Opened as a card check from My cards: type 6, with the card and phone given and empty
        // cpiNo and procSn.
        PosStep3Activity step3 = open(PosStep3Activity.class, "cardNum", "6225881234567890", "phone", "13900000001",
                "cpiNo", "", "procSn", "", "name", "信用卡验证", "type", "6");
        // In this mode the name and ID section is hidden.
        assertEquals(View.GONE, step3.findViewById(R.id.pos_step3_info).getVisibility());
        step3.findViewById(R.id.pos_step3_code_submit).performClick();
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.smsCode("13900000001");
        ((EditText) step3.findViewById(R.id.pos_step3_code)).setText(code.equals("000000") ? "111111" : "000000");
        step3.findViewById(R.id.pos_step3_submit).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the screen open for another try.
        assertFalse(step3.isFinishing());

        ((EditText) step3.findViewById(R.id.pos_step3_code)).setText(code);
        step3.findViewById(R.id.pos_step3_submit).performClick();
        // With the right code the screen finishes and sets RESULT_OK.
        await(step3::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(step3).getResultCode());
        // The first card in payments.cards is the one checked here.
        JsonObject card = server.store().getAsJsonObject("payments").getAsJsonArray("cards").get(0).getAsJsonObject();
        assertEquals("6225881234567890", card.get("cardNum").getAsString());
        assertEquals("0", card.get("flag").getAsString()); // My cards no longer shows 去认证
    }

    @Test
    public void step5ShowsActivationStateAndWechatRealNamePicture() {
        PosStep5Activity step5 = open(PosStep5Activity.class, "type", "4", "name", "POS收款", "procSn", "AMH5000000001");
        // The state text for AMH5000000001 is filled in from the server.
        await(() -> "未激活".equals(text(step5, R.id.step5_state)));
        assertEquals("AMH5000000001", text(step5, R.id.step5_sn));
        assertEquals("请使用微信扫描下方二维码，完成商户实名认证后即可收款", text(step5, R.id.pos_step5_tips));
        step5.findViewById(R.id.step5_auth_ll).performClick();
        // Tapping the auth row reveals the picture layout.
        assertEquals(View.VISIBLE, step5.findViewById(R.id.step5_img_ll).getVisibility());
        step5.findViewById(R.id.pos_step5_video).performClick();
        // The video button opens the real-name tutorial page in the web bridge, marked from=app.
        Intent web = shadowOf(step5).getNextStartedActivity();
        assertEquals(BridgeWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/html/product/realNameTutorial?from=app", web.getStringExtra("url"));
    }
}
