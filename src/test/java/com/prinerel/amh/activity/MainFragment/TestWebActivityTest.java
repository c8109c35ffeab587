/*
 * Runs TestWebActivity's face check from page to result against a FaceVerifyServer started through
 * FaceSupport. The page hands a 3DES-encrypted face order to the injected jsInjectedObj, and the
 * activity runs the face SDK with it. The outcome comes back as a loaded javascript: URL that
 * calls showFaceAuthResult with the result encrypted under the same key. The test plays the page
 * on both ends: it encrypts the order and decrypts the answer with KEY.
 */
package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prinerel.amh.FaceSupport;
import com.prinerel.amh.R;
import com.prinerel.amh.utils.SecurityUtils;
import com.prinerel.facewill.standin.FaceVerifyServer;
import com.tencent.cloud.huiyansdkface.facelight.common.FaceSdkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestWebActivityTest {
    /**
     * The page and the activity use this key in both directions.
     */
    private static final String KEY = "amhH5FaceAuthDesKey00001";
    private FaceVerifyServer faceServer;

    @After
    public void tearDown() {
        faceServer.stop();
    }

    @Test
    public void pageFaceCallGoesThroughTheFaceWrapperAndItsResultBackToThePage() throws Exception {
        // Started inside the test and stopped by tearDown.
        faceServer = FaceSupport.start();
        // The face order holds the person to check, the order number FP0001 that must reach the
        // SDK and come back, and the SDK settings.
        JSONObject auth = new JSONObject();
        auth.put("idName", "张三");
        auth.put("idNo", "110101199001011237");
        auth.put("userId", "1000000001");
        auth.put("orderId", "FP0001");
        auth.put("sysNo", "AMH");
        auth.put("appId", "amh-face");
        auth.put("appKey", "key");
        auth.put("appToken", "token");
        auth.put("licence", "licence");
        auth.put("env", "1");
        String html = "<html><body><script>jsInjectedObj.startPoliceFaceAuth('x');</script></body></html>";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestWebActivity.class).putExtra("html_val", html);
        TestWebActivity page = Robolectric.buildActivity(TestWebActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.wv_h_common_web);
        // The html extra is loaded unchanged with loadDataWithBaseURL.
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);

        // what the page's script does: hand the face order, 3DES-encrypted, to the injected object
        Object js = shadowOf(web).getJavascriptInterface("jsInjectedObj");
        js.getClass().getMethod("startPoliceFaceAuth", String.class).invoke(js, SecurityUtils.DESEncrypt(auth.toJSONString(), KEY));
        FaceSupport.showFace(page); // the face screen with a face before its camera, checked by the face service
        assertEquals("FP0001", FaceSdkManager.getInstance().config.orderNo);
        // Before any load, String.valueOf turns a null URL into "null", so the wait keeps polling
        // instead of throwing.
        await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:showFaceAuthResult("));
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL has the form javascript:showFaceAuthResult("..."); dropping the prefix and the
        // closing parenthesis leaves a JSON string literal, which JSON.parse turns into the
        // encrypted text.
        String argument = (String) JSON.parse(url.substring("javascript:showFaceAuthResult(".length(), url.length() - 1));
        JSONObject result = JSON.parseObject(SecurityUtils.DESDecrypt(argument, KEY));
        assertEquals("true", result.getString("isSuccess"));
        assertEquals("FP0001", result.getString("orderNo"));
    }
}
