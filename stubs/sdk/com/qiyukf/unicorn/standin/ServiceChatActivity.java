// Stand-in for the Qiyu customer-service SDK's chat screen (a host this project can't have): a plain
// screen that Unicorn.openServiceActivity opens. It lists what was sent to the chat, and its one button
// opens the product-query dialog as the SDK's chat does.
package com.qiyukf.unicorn.standin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.protocol.attachment.query.ProductQueryParam;
import com.qiyukf.unicorn.session.SessionHelper;
import com.qiyukf.unicorn.ui.productquery.ProductQueryDialog;

public class ServiceChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ysf_standin_service);
        ((TextView) findViewById(R.id.ysf_standin_service_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.ysf_standin_service_query).setOnClickListener(v -> {
            ProductQueryDialog dialog = new ProductQueryDialog(this, new ProductQueryParam());
            dialog.setOnDismissListener(d -> showMessages());
            dialog.show();
        });
        showMessages();
    }

    private void showMessages() {
        StringBuilder text = new StringBuilder();
        for (IMMessage m : SessionHelper.getMessages()) {
            text.append(m.getContent()).append('\n');
        }
        ((TextView) findViewById(R.id.ysf_standin_service_messages)).setText(text.toString().trim());
    }
}
