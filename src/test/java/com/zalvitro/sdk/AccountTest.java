/*
 * Drives the account screens the SDK shows over the game (login, phone registration, password
 * recovery, logout and the floating account button) against the AccountServer that GameRun starts.
 * setUp runs the whole launch and sends Init before each test. Accounts come from GameRun.account,
 * which registers a fresh numbered phone on each call. Verification codes are read from the server
 * with codeFor once a screen has asked for one. Results are checked through what the engine sent
 * to the game, the latest toast, the Tracking event list and YYUserData's statics.
 */
package com.zalvitro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.GameRun;
import com.reyun.tracking.sdk.Tracking;
import com.zalvitro.sdk.Util.YYUserData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private GameRun run;

    @Before
    public void setUp() throws Exception {
        run = GameRun.start();
        run.call("Init", "");
    }

    /**
     * Reads the current text of a TextView by id from the game activity; a view that is missing or
     * of another type makes it throw.
     */
    private String text(int id) {
        return ((TextView) run.activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginSendsTheServersAccountToTheGame() throws Exception {
        String phone = run.account("secret1");
        JSONObject sent = new JSONObject(run.login(phone, "secret1"));
        // The AccountId sent to the game must equal the user id the SDK stored, and the same id
        // names the login_success event.
        assertEquals(YYUserData.s_curUserId, sent.getString("AccountId"));
        assertFalse(sent.getString("Token").isEmpty());
        assertTrue(Tracking.events().contains("login_success:" + YYUserData.s_curUserId));
        // The login button is gone from the activity, so the login screen was removed after
        // success.
        assertNull(run.activity.findViewById(R.id.button_login));
    }

    @Test
    public void aFailedLoginTellsTheGameItsReasonAndTracksNothing() throws Exception {
        int tracked = Tracking.events().size();
        run.call("Login", "");
        // loginCallback is called directly with code 1 to produce a failed login without the
        // server; its message must reach the game as Error, and no tracking event may be added.
        ZalviTroManager.loginCallback(1, "登录取消", null);
        assertEquals("登录取消", new JSONObject(run.waitSent("LoginCallBack")).getString("Error"));
        assertEquals(tracked, Tracking.events().size());
    }

    @Test
    public void loginWorksInARecreatedGameScreen() throws Exception {
        String phone = run.account("secret1");
        run.login(phone, "secret1");
        // recreate builds a new MainActivity; Login must still open the login screen on it after a
        // login on the old one.
        GameRun again = new GameRun(run.controller.recreate());
        again.call("Login", "");
        assertNotNull(again.activity.findViewById(R.id.button_login));
    }

    @Test
    public void loginShowsTheServersReasonAndSendsNothing() throws Exception {
        String phone = run.account("secret1");
        // A wrong password gives null: submitLogin stops waiting at the toast, and lastSent finds
        // no LoginCallBack because none was sent in this test.
        assertNull(run.login(phone, "wrong12"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // submitLogin, not login, because the login screen is still open after the refusal.
        assertNull(run.submitLogin("13000000000", "secret1"));
        assertEquals("帐号不存在", ShadowToast.getTextOfLatestToast());
        assertNull(run.submitLogin("", "secret1"));
        assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(run.lastSent("LoginCallBack"));
    }

    @Test
    public void phoneRegisterCreatesTheAccountAndReturnsToLogin() throws Exception {
        // A fixed 137 number cannot clash with the 139 numbers that GameRun.account hands out.
        String phone = "13712345678";
        run.call("Login", "");
        run.click(R.id.button_phone_register);
        run.type(R.id.xygame_register_edit_user, phone);
        run.click(R.id.xygame_register_get_code_btn);
        Button code = run.activity.findViewById(R.id.xygame_register_get_code_btn);
        // The code button is disabled at once on click, before the server has answered.
        assertFalse(code.isEnabled());
        GameRun.until(() -> GameRun.server.codeFor(phone) != null);
        // While disabled, the button shows a countdown text ending with the suffix checked here.
        assertTrue(code.getText().toString().endsWith("后重新获取"));
        run.type(R.id.xygame_register_edit_phone, GameRun.server.codeFor(phone));
        run.type(R.id.xygame_register_edit_password, "secret1");
        run.click(R.id.button_register);
        // Registration returns to the login screen with the new phone filled in; logging in from
        // there must record a register_account event for the new user id.
        GameRun.until(() -> run.activity.findViewById(R.id.button_login) != null);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, text(R.id.xygame_login_edit_user));
        run.click(R.id.button_login);
        GameRun.until(() -> run.lastSent("LoginCallBack") != null);
        assertTrue(Tracking.events().contains("register_account:" + YYUserData.s_curUserId));
    }

    @Test
    public void phoneRegisterRefusesTakenAccountBadPhoneAndEmptyCode() throws Exception {
        String phone = run.account("secret1");
        run.call("Login", "");
        run.click(R.id.button_phone_register);
        // 2345 is refused as a phone number on the screen itself, so no code is requested.
        run.type(R.id.xygame_register_edit_user, "2345");
        run.click(R.id.xygame_register_get_code_btn);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        run.type(R.id.xygame_register_edit_user, phone);
        run.type(R.id.xygame_register_edit_password, "secret1");
        // With no code typed, register is refused with a toast at once, which is why no until is
        // needed.
        run.click(R.id.button_register);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        run.type(R.id.xygame_register_edit_phone, "123456");
        run.click(R.id.button_register);
        // Any six digits pass the screen's checks; the server then refuses the taken phone, and
        // that answer comes back later, hence until.
        GameRun.until(() -> "帐号已存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void findPasswordResetsByPhoneAndReturnsToLogin() throws Exception {
        String phone = run.account("secret1");
        run.call("Login", "");
        run.click(R.id.button_find_password);
        run.type(R.id.txt_account, phone);
        // Account and phone are the same because GameRun.account registers the phone number as the
        // user name.
        run.type(R.id.txt_phone, phone);
        run.type(R.id.txt_newPassword, "newpass2");
        run.click(R.id.button_authcode);
        GameRun.until(() -> GameRun.server.codeFor(phone) != null);
        run.type(R.id.txt_authcode, GameRun.server.codeFor(phone));
        run.click(R.id.button_binding);
        GameRun.until(() -> run.activity.findViewById(R.id.button_login) != null);
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        // After the reset the login screen already holds the new password, so a bare click must
        // log in.
        assertEquals("newpass2", text(R.id.xygame_login_edit_password));
        run.click(R.id.button_login);
        GameRun.until(() -> run.lastSent("LoginCallBack") != null);
    }

    @Test
    public void findPasswordRefusesAnUnknownPhone() {
        run.call("Login", "");
        run.click(R.id.button_find_password);
        run.type(R.id.txt_account, "player");
        run.type(R.id.txt_phone, "13600000000");
        run.type(R.id.txt_newPassword, "newpass2");
        run.type(R.id.txt_authcode, "123456");
        // No code was requested; the refusal names the unknown account rather than the code.
        run.click(R.id.button_binding);
        GameRun.until(() -> "帐号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutTellsTheGameAndTheNextLoginWorks() throws Exception {
        String phone = run.account("secret1");
        run.call("Logout", "");
        // Logout before any login sends nothing to the game.
        assertNull(run.lastSent("LogoutCallBack"));
        run.login(phone, "secret1");
        String userId = YYUserData.s_curUserId;
        // A pause and resume after login bring up the floating account button.
        run.controller.pause().resume();
        assertNotNull(floatView());
        run.call("Logout", "");
        // After a login, Logout answers 0 to the game, removes the float and logs a logout event
        // under the previous user id.
        assertEquals("0", run.lastSent("LogoutCallBack"));
        assertNull(floatView());
        assertTrue(Tracking.events().contains("logout:" + userId));
        run.call("Login", "");
        // The next login screen is prefilled with the last account and its password is kept too,
        // so one click logs the same user in again.
        assertEquals(phone, text(R.id.xygame_login_edit_user));
        run.click(R.id.button_login);
        GameRun.until(() -> userId.equals(YYUserData.s_curUserId));
    }

    @Test
    public void floatOpensTheUserCentreWithItsLogout() throws Exception {
        String phone = run.account("secret1");
        run.login(phone, "secret1");
        run.controller.pause().resume();
        floatView().performClick();
        // The float's click only records an intent for ZalviTroActivity, so the test builds that
        // activity from it itself.
        Intent intent = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(ZalviTroActivity.class.getName(), intent.getComponent().getClassName());
        ZalviTroActivity centre = Robolectric.buildActivity(ZalviTroActivity.class, intent).setup().get();
        assertEquals("帐号：" + phone, ((TextView) centre.findViewById(R.id.xygame_user_account)).getText().toString());
        // Logout in the user centre tells the game and finishes the centre.
        centre.findViewById(R.id.button_logout).performClick();
        assertEquals("0", run.lastSent("LogoutCallBack"));
        assertTrue(centre.isFinishing());
    }

    /**
     * Finds the float as a direct child of the content frame: a TextView whose text is the account
     * label; null when absent, which the logout test uses to see it removed.
     */
    private View floatView() {
        ViewGroup content = run.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && "帐号".equals(((TextView) child).getText().toString())) return child;
        }
        return null;
    }
}
