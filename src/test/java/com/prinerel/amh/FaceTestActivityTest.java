/*
 * Runs FaceTestActivity end to end against FaceVerifyServer. setUp starts the server and cameras
 * through FaceSupport, grants the face permissions and opens the screen. go types a name and ID
 * number, taps go, lets FaceSupport show the face screen a face, and waits for the result text to
 * change from its waiting message. The test then pulls the order number out of the shown text and
 * asks the server which name and number it received for that order.
 */
package com.prinerel.amh;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.facewill.standin.FaceVerifyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceTestActivityTest {
    private FaceVerifyServer face;
    private FaceTestActivity screen;

    @Before
    public void setUp() throws Exception {
        face = FaceSupport.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS_IN_FACE);
        screen = Robolectric.buildActivity(FaceTestActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the server after each test so the next setUp can start a fresh one.
        face.stop();
    }

    private String go(String name, String idNumber) throws Exception {
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_id)).setText(idNumber);
        screen.findViewById(R.id.btn_go).performClick();
        FaceSupport.showFace(screen);
        TextView result = screen.findViewById(R.id.tv_result);
        // The result is set asynchronously after the server answers, so this waits until the text
        // differs from the waiting message.
        await(() -> !result.getText().toString().equals("人脸验证中…"));
        return result.getText().toString();
    }

    @Test
    public void goVerifiesTheTypedNameAndNumberAndShowsTheResult() throws Exception {
        String shown = go("张三", "11010519491231002X");

        // Takes the word after "订单号 "; if the text has no order number, replaceAll returns the
        // whole text and the equality check below fails.
        String orderNo = shown.replaceAll(".*订单号 (\\w+).*", "$1");
        assertEquals("人脸验证成功（订单号 " + orderNo + "）", shown);
        assertEquals("张三", face.verification(orderNo).get("idName"));
        assertEquals("11010519491231002X", face.verification(orderNo).get("idNo"));
    }
}
