/*
 * Shows a fixed introduction screen with two blocks of text set in code and one continue button
 * that opens the registration screen and closes this one.
 */
package com.ixbemex.outletpartner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.registers.RegisterActivity;

public class ScreenRegisterActivity extends Activity{
    Button btContinue;

    TextView tvView;
    TextView tvDs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_register);
        btContinue = (Button) findViewById(R.id.btContinue);
        tvView = (TextView) findViewById(R.id.tv_view);
        tvDs = (TextView) findViewById(R.id.tv_ds);
        // Both texts are set as string literals in code rather than from string resources.
        tvView.setText("Hãy trải nghiệm hệ thống F&B POS bằng dữ liệu mô hình thực tế liên quan đến lĩnh vực kinh doanh của bạn.");
        tvDs.setText("Hệ thống F&B POS được thiết kế cho:\n" +
                "    - Nhà hàng\n" +
                "    - Quán ăn\n" +
                "    - Quán cafe\n" +
                "    - …\n" +
                "    F&B POS dành cho lĩnh vực ẩm thực.\n" +
                "\n" +
                "Nếu lĩnh vực của bạn không có vui lòng tải ứng dụng:\n" +
                "    Shop POS dành cho cửa hàng bán lẻ\n" +
                "    Service POS dành cho ngành dịch vụ");
        btContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
                // Finishing here takes this screen off the back stack, so going back from
                // registration does not return to it.
                finish();
            }
        });
    }
}
