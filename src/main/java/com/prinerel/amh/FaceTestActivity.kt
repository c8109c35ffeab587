/*
 * Takes a name and ID number from two text fields and, once the face permissions pass, starts a
 * face-authentication SDK run whose outcome is written into a result text view. A tap on the go
 * button calls face2, which asks PermissionsUtils to check the permissions. The granted branch
 * builds FaceDetectionSettings from the inputs and string resources, and the denied branch only
 * shows a toast. Permission answers from the system are handed on to PermissionsUtils in
 * onRequestPermissionsResult.
 */
package com.prinerel.amh

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.mtl.appmonitor.AppMonitorDelegate
import com.prinerel.amh.activity.MainFragment.AuthFaceActivity
import com.prinerel.amh.newLand.medemo.PermissionHelper
import com.prinerel.amh.utils.PermissionsUtils
import com.prinerel.amh.utils.Utils
import com.prinerel.facewill.sdkmanage.RealMeFaceAuthManager
import com.prinerel.facewill.sdkmanage.result.FaceAuthFailResult
import com.prinerel.facewill.sdkmanage.result.FaceAuthSuccessResult
import com.prinerel.facewill.sdkmanage.result.ResultCallback
import com.prinerel.facewill.settings.FaceDetectionSettings

class FaceTestActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face)
        findViewById<Button>(R.id.btn_go).setOnClickListener{
            face2()
        }
    }

    private fun face(){
        val name = findViewById<EditText>(R.id.et_name).text.toString()
        val idCard = findViewById<EditText>(R.id.et_id).text.toString()
    }
    private fun face2(){
        // The fields are read when the button is tapped, before the permission check, so the
        // callbacks use these captured values even if the fields change while a permission dialog
        // is open.
        val name = findViewById<EditText>(R.id.et_name).text.toString()
        val idCard = findViewById<EditText>(R.id.et_id).text.toString()
        val result = findViewById<TextView>(R.id.tv_result)
        PermissionsUtils.getInstance().chekPermissions(this, PermissionHelper.PERMISSIONS_IN_FACE, object : PermissionsUtils.IPermissionsResult {
            override fun passPermissons() {
                val settings = FaceDetectionSettings()
                settings.setIdName(name)
                settings.setIdNo(idCard)
                // The user id is the current epoch time in milliseconds as a decimal string, e.g.
                // 1700000000000 becomes "1700000000000", so two runs started in the same
                // millisecond get the same id.
                settings.setUserId(System.currentTimeMillis().toString())
                settings.setOrderId(AuthFaceActivity.getRandomOrderId())
                // The system number, app credentials and licence come from string resources, not
                // from user input.
                settings.setSysNo(getString(R.string.sys_no))
                settings.setAppId(getString(R.string.app_id))
                settings.setAppKey(getString(R.string.app_key))
                settings.setAppToken(getString(R.string.app_token))
                settings.setLicence(getString(R.string.key_licence))
                settings.setEnvType(1)
                // The progress text is set before the SDK starts, so it stays until one of the two
                // callbacks below replaces it.
                result.text = "人脸验证中…"
                // The label in this@FaceTestActivity is needed because a plain this here would be
                // the anonymous permission callback, not the activity.
                RealMeFaceAuthManager.startFaceAuthSdk(this@FaceTestActivity, AppMonitorDelegate.IS_DEBUG, settings,
                        object : ResultCallback<FaceAuthSuccessResult, FaceAuthFailResult> {
                            override fun onSuccess(success: FaceAuthSuccessResult) {
                                result.text = "人脸验证成功（订单号 " + success.orderNo + "）"
                            }

                            override fun onFaile(fail: FaceAuthFailResult) {
                                result.text = "人脸验证失败：" + fail.reason
                            }
                        })
            }

            // On denial the SDK is not started, and the result view keeps whatever text it had.
            override fun forbitPermissons() {
                Utils.showNormalToast("请授予权限,再尝试打开")
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The default handling runs first, then the answer goes to the permission helper.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
