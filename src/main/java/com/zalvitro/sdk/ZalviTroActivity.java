/*
 * Builds one of two layouts, chosen by the static screen type, and looks up every layout and view
 * id by name at runtime. The pay layout shows the pending goods and amount and sends the pay
 * request when its button is pressed. The user-centre layout shows the account name and offers
 * logout. Both have a close button, and a pay answer is shown as a toast just before the screen
 * closes.
 */
package com.zalvitro.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvitro.sdk.Util.ResId;
import com.zalvitro.sdk.Util.YYUserData;
import com.zalvitro.sdk.Util.YYUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The SDK's own screen: the pay screen for ACTIVITY_TYPE_PAY, the user centre for
 * ACTIVITY_TYPE_FLOAT, as YYUtil.s_activityType says.
 */
public class ZalviTroActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any type other than pay falls through to the user centre, so the type has to be set
        // before this activity starts.
        if (YYUtil.s_activityType == ZalviTroManager.ACTIVITY_TYPE_PAY) {
            // The amount label uses Locale.US and two decimals, so a 6 shows as 6.00 with a
            // decimal point on every device locale.
            setContentView(ResId.getResId("layout", "xygame_pay_view"));
            ((TextView) findViewById(ResId.getResId("id", "xygame_pay_goods"))).setText("商品：" + YYUtil.s_goodsName);
            ((TextView) findViewById(ResId.getResId("id", "xygame_pay_money")))
                    .setText(String.format(Locale.US, "金额：%.2f元", YYUtil.s_payMoney));
            findViewById(ResId.getResId("id", "button_pay")).setOnClickListener(this);
        } else {
            setContentView(ResId.getResId("layout", "xygame_user_center_view"));
            ((TextView) findViewById(ResId.getResId("id", "xygame_user_account"))).setText("帐号：" + YYUserData.s_curUserName);
            findViewById(ResId.getResId("id", "button_logout")).setOnClickListener(this);
        }
        // Present in both layouts, so it is wired after either branch.
        findViewById(ResId.getResId("id", "button_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only buttons wired in onCreate can reach this method, so the branch for the other
        // layout's button never matches.
        int id = v.getId();
        if (id == ResId.getResId("id", "button_pay")) {
            // Disabled so repeated taps cannot send more than one pay request before the answer
            // closes the screen.
            v.setEnabled(false);
            onPay();
        } else if (id == ResId.getResId("id", "button_logout")) {
            // Logout runs with this activity as context before the screen closes.
            ZalviTroManager.logout(this);
            finish();
        } else if (id == ResId.getResId("id", "button_close")) {
            finish();
        }
    }

    private void onPay() {
        YYUtil.httpRequest(this, YYUtil.getPayUrl(this), new YYUtil.HttpCallback() {
            @Override
            public void run(int state, String response) {
                // Starts as the failure text with the transport error attached, and stays that way
                // when the request fails or the JSON cannot be parsed.
                String result = "支付失败 " + response;
                if (state == 0) {
                    try {
                        JSONObject js_data = new JSONObject(response);
                        // A ret other than 0 is a refusal and msg says why; otherwise data.paid
                        // separates a finished payment from one that is not completed.
                        if (js_data.getInt("ret") != 0) {
                            result = "支付失败:" + js_data.getString("msg");
                        } else if (js_data.getJSONObject("data").getBoolean("paid")) {
                            result = "支付成功";
                        } else {
                            result = "支付未完成";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(ZalviTroActivity.this, result, Toast.LENGTH_SHORT).show();
                // The screen closes after every answer, whatever the result.
                finish();
            }
        });
    }
}
