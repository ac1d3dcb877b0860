/*
 * Robolectric tests of the SDK's pay flow and of its FacebookActive messages, driven through
 * GameRun, whose static server records orders and is shared by every test. A pay request comes
 * either from the game as a Mai call or straight from ZalviTroManager.pay, and when it passes the
 * checks the shell starts ZalviTroActivity, which a test builds from the started intent and clicks
 * through. Results are read from the latest toast, from the server's order list and from the
 * Tracking stub's event list.
 */
package com.zalvitro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.pellalix.GameRun;
import com.reyun.tracking.sdk.Tracking;
import com.zalvitro.sdk.Util.YYUserData;
import com.zalvitro.sdk.Util.YYUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @Test
    public void maiOpensThePayScreenAndBillingAnswersUnpaid() throws Exception {
        GameRun run = GameRun.startWithRole();
        run.call("OnBehaviourTrigger", "RoleLogin");
        String request = "{\"OrderId\":\"o-31\",\"MoneyAmount\":6.999,\"CurrencyAmount\":60,\"CurrencyName\":\"元宝\"}";
        run.call("Mai", request);
        Intent intent = shadowOf(run.activity).getNextStartedActivity();
        ZalviTroActivity pay = Robolectric.buildActivity(ZalviTroActivity.class, intent).setup().get();
        assertEquals("商品：60元宝", ((TextView) pay.findViewById(R.id.xygame_pay_goods)).getText().toString());
        // The 6.999 in the request shows as 6.99, so the amount is cut to whole cents rather than
        // rounded to 7.00, and the order sent to the server carries the same 6.99.
        assertEquals("金额：6.99元", ((TextView) pay.findViewById(R.id.xygame_pay_money)).getText().toString());
        pay.findViewById(R.id.button_pay).performClick();
        GameRun.until(pay::isFinishing);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // Orders keep their arrival order and the server outlives each test, so only the last
        // entry is sure to be this click's order.
        Map<String, String> order = GameRun.server.orders().get(GameRun.server.orders().size() - 1);
        assertEquals("o-31", order.get("order_id"));
        assertEquals("6.99", order.get("money"));
        assertEquals("77", order.get("role_id"));
        assertEquals(YYUserData.s_curUserId, order.get("user_id"));
        assertEquals("o-31", order.get("user_data"));
        // only a test's own call makes billing answer paid
        GameRun.server.setPaid(true);
        // The finally puts billing back to unpaid even if an assertion fails, since the shared
        // server would otherwise answer paid in later tests.
        try {
            run.call("Mai", request);
            ZalviTroActivity paid = Robolectric.buildActivity(ZalviTroActivity.class, shadowOf(run.activity).getNextStartedActivity()).setup().get();
            paid.findViewById(R.id.button_pay).performClick();
            GameRun.until(paid::isFinishing);
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } finally {
            GameRun.server.setPaid(false);
        }
    }

    @Test
    public void payChecksStopEachBadRequestBeforeTheScreen() throws Exception {
        GameRun run = GameRun.start();
        // Each step supplies just the one thing the last toast asked for, so the toasts show the
        // checks run in this order: init, then login user id, then role id, then the amount.
        ZalviTroManager.pay(run.activity, 6, "60元宝", "o-1", "o-1");
        assertEquals("初始化失败，请重启游戏", ShadowToast.getTextOfLatestToast());
        run.call("Init", "");
        ZalviTroManager.pay(run.activity, 6, "60元宝", "o-1", "o-1");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        YYUserData.s_curUserId = "10001";
        ZalviTroManager.pay(run.activity, 6, "60元宝", "o-1", "o-1");
        assertEquals("请设置角色信息上报", ShadowToast.getTextOfLatestToast());
        YYUserData.s_roleId = "77";
        // 0.009 is below one cent and is refused.
        ZalviTroManager.pay(run.activity, 0.009, "60元宝", "o-1", "o-1");
        assertEquals("支付金额不能小于1分钱", ShadowToast.getTextOfLatestToast());
        ZalviTroManager.pay(run.activity, 6, "", "o-1", "o-1");
        ZalviTroManager.pay(run.activity, 6, "60元宝", "", "");
        // Neither the empty goods name nor the empty order ids started the pay screen.
        assertNull(shadowOf(run.activity).getNextStartedActivity());
        // Exactly one cent passes the minimum and opens the screen.
        ZalviTroManager.pay(run.activity, 0.01, "60元宝", "o-1", "o-1");
        assertEquals(ZalviTroActivity.class.getName(), shadowOf(run.activity).getNextStartedActivity().getComponent().getClassName());
        // whole cents are kept though 0.29 * 100 falls just below 29
        ZalviTroManager.pay(run.activity, 0.29, "60元宝", "o-1", "o-1");
        // A delta of 0 demands the exact double 0.29, so 0.28 from cutting 28.999… cents would
        // fail.
        assertEquals(0.29, YYUtil.s_payMoney, 0);
    }

    @Test
    public void facebookActiveReportsRechargeAndOpensTapTapOnlyWhenInstalled() throws Exception {
        GameRun run = GameRun.start();
        run.call("FacebookActive", "recharge-60元宝-600-o-32");
        // The recharge message reaches Tracking as order_payed with the goods name, a null second
        // value, true and the amount 600.
        assertTrue(Tracking.events().contains("order_payed:60元宝,null,true,600"));
        run.call("FacebookActive", "taptapPL");
        // No com.taptap package is installed yet, so nothing is started.
        assertNull(shadowOf(run.activity).getNextStartedActivity());
        PackageInfo tapTap = new PackageInfo();
        tapTap.packageName = "com.taptap";
        // Robolectric's package manager shadow adds the package, so the installed check passes for
        // the next message.
        shadowOf(run.activity.getPackageManager()).installPackage(tapTap);
        run.call("FacebookActive", "taptapReG");
        assertTrue(shadowOf(run.activity).getNextStartedActivity().getData().toString().startsWith("taptap://taptap.com/app?app_id="));
    }
}
