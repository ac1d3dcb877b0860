/*
 * Shows a phone-number registration form in which the account name is the phone number, with
 * password and verification code fields. The code button validates the number, sends request type
 * 6 with purpose "register" and locks itself for a 60-second countdown; the register button
 * validates all fields and sends request type 3. httpCallback acts only on type 3: success saves
 * the typed credentials, raises the register flag, records a register event and returns to the
 * login fragment. The countdown timer is shared by codeCountdown, cancelTimer and onDestroy.
 */
package com.zalvitro.sdk.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvitro.sdk.Util.ResId;
import com.zalvitro.sdk.Util.YYUserData;
import com.zalvitro.sdk.Util.YYUtil;
import com.zalvitro.sdk.Util.cLogd;
import com.zalvitro.sdk.ZalviTroManager;
import com.zalvitro.sdk.plugin.collection;

import org.json.JSONException;
import org.json.JSONObject;

public class XY_PhoneRegister extends YYBaseFragment {
    /**
     * The account field doubles as the phone number for both the code request and registration.
     */
    protected EditText m_editUser = null;
    protected EditText m_editPassword = null;
    protected EditText m_editCode = null;
    protected Button code_btn = null;

    private CountDownTimer count_timer = null;

    /**
     * Seconds before the code can be requested again; becomes 60000 ms in codeCountdown.
     */
    private int timer_num = 60; 						//重发倒计时 s
    public Boolean in_code = false;				//正在计时

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // Views are found by resource name through ResId; if a lookup throws, the catch leaves
            // later fields null and the handlers fail inside onClick's catch.
            view = inflater.inflate(ResId.getResId("layout", "xygame_iphone_register_view"), container, false);

            regClickListener(view, ResId.getResId("id", "iphone_register_close"));
            regClickListener(view, ResId.getResId("id", "xygame_register_get_code_btn"));
            regClickListener(view, ResId.getResId("id", "button_register"));

            m_editUser = view.findViewById(ResId.getResId("id", "xygame_register_edit_user"));
            m_editPassword = view.findViewById(ResId.getResId("id", "xygame_register_edit_password"));
            m_editCode = view.findViewById(ResId.getResId("id", "xygame_register_edit_phone"));
            code_btn = view.findViewById(ResId.getResId("id", "xygame_register_get_code_btn"));

        } catch (Exception e) {    // 加载资源时错误
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            // The id is matched by name lookup on every click; exceptions from any handler are
            // printed and dropped.
            int id = v.getId();
            if (id == ResId.getResId("id", "button_register")) {
                onRegister();
            } else if (id == ResId.getResId("id", "iphone_register_close")) {
                onReturn();
            }
            else if (id == ResId.getResId("id", "xygame_register_get_code_btn")) {
                onSendCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取验证码
    public void onSendCode(){

        String user_name = m_editUser.getText().toString();

        // Only the phone number is validated here; the password is not needed to request a code.
        if(!YYUtil.checkPhoneName(getActivity(),user_name)){
            return ;
        }

        // The same value is passed as both user name and phone, since the account is the phone
        // number.
        String _url = YYUtil.getSendCodeUrl(getActivity(),user_name,user_name,"register");

        if(ZalviTroManager.isDebug()){
            YYUtil.getInstance().logs("register code:" + _url);
        }
        httpRequest(6, _url);   //发送验证码请求
        // The button locks right after the request is issued, whatever the type 6 response turns
        // out to be.
        onGetPhoneCode(true);
    }

    //验证码按钮
    public void onGetPhoneCode(Boolean set) {
        // true disables the button with the _n background and starts the countdown; false
        // re-enables it with the _s background.
        in_code = set;

        if(in_code){
            code_btn.setEnabled(false);
            code_btn.setBackground(getResources().getDrawable(ResId.getResId("drawable", "xygame_btn_code_n")));
            codeCountdown();
        }
        else{
            code_btn.setEnabled(true);
            code_btn.setBackground(getResources().getDrawable(ResId.getResId("drawable", "xygame_btn_code_s")));
        }
    }


    //验证码倒计时
    public void codeCountdown() {
        // Cancelling any earlier timer first keeps one countdown per button, so restarting begins
        // again at 60 s.
        cancelTimer();
        count_timer = new CountDownTimer(timer_num * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds by integer division, e.g. 12800 ms shows 12.
                code_btn.setText("（" + millisUntilFinished / 1000+ "）"  +getResources().getString(ResId.getResId("string", "xygame_count_code")));
            }

            @Override
            public void onFinish() {
                code_btn.setText(getResources().getString(ResId.getResId("string", "xygame_get_code")));
                // The countdown ending is what unlocks the button and sets in_code back to false.
                onGetPhoneCode(false);
            }
        }.start();
    }

    public void cancelTimer() {
        if (count_timer != null) {
            count_timer.cancel();
            count_timer = null;
        }
    }

    public boolean onReturn() {
        replaceFragment(ZalviTroManager.loginLayout.getId(), new XY_LoginViewFragment());
        return true;
    }

    public void onRegister() {

        String user_name = m_editUser.getText().toString();

        String password = m_editPassword.getText().toString();

        String code = m_editCode.getText().toString();


        // The || short-circuits, so the code is checked only once phone and password pass; either
        // failure returns before any request.
        if (!YYUtil.checkPhoneNameAndPassword(getActivity(),user_name, password) || !YYUtil.checkCode(getActivity(),code)) {
            return ;
        }

        String _url = YYUtil.getRegisterUrl(getActivity(),user_name, password,code);


        if (ZalviTroManager.isDebug()) {
            YYUtil.getInstance().logs("register:" + _url);
        }

        // Here the request is issued before the wait dialog is created.
        httpRequest(3, _url);   //注册请求
        createWaitDialog("注册中...",null);

    }


    public void httpCallback(int webType, int state, String response) {
        if (ZalviTroManager.isDebug()) {
            // Type 3 is logged as "register"; any other type is logged as its number.
            String requestType = webType == 3 ? "register" : "" + webType;
            String logs = String.format("requestType:%s, resultCode:%d, resultStr:%s", requestType, state, response);
            cLogd.Logd("注册测试","返回链接" + logs);
            YYUtil.getInstance().logs(logs);
        }
            
            switch(webType){
        case 3:    //返回注册结果
        {
            cLogd.Logd("注册测试","手机注册返回code" + state);
            // A non-zero transport state shows the raw response and skips JSON parsing.
            if (state != 0)
            {
                Toast.makeText(getActivity(), "注册失败 " + response, Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // A missing or non-numeric ret, or a missing msg on an unknown error, throws
                // JSONException, which is only printed.
                JSONObject js_data = new JSONObject(response);
                int ret = js_data.getInt("ret");    // 非0表示错误
                if (ret == 0) {

                    // Credentials come from the fields as they are when the response arrives.
                    String username = m_editUser.getText().toString();
                    String password = m_editPassword.getText().toString();

                    YYUserData.s_curUserName = username;
                    YYUserData.s_curPassword = password;
                    YYUtil.getInstance().saveUserData(getActivity(), username, password);
                    Toast.makeText(getActivity(), "注册成功!", Toast.LENGTH_SHORT).show();

                    // s_isRegister is set only after a successful register response, after the
                    // credentials are saved.
                    YYUserData.s_isRegister = true;
                    cLogd.Logd("注册测试","注册成功YYUserData.s_isRegister的值: " + YYUserData.s_isRegister);
                    //注册统计事件
                    collection.setRegister("zalvitroPhone", username);

                    //注册成功，跳转返回到登陆界面
                    replaceFragment(ZalviTroManager.loginLayout.getId(),new XY_LoginViewFragment());
                } else if (1 == ret) {
                    // ret 1 means the account already exists; any other non-zero ret shows the
                    // server's msg.
                    Toast.makeText(getActivity(), "帐号已存在", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(getActivity(), "注册失败:" + js_data.getString("msg"), Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        break;
    }

}

@Override
public void onDestroy() {
    // Cancelling the countdown stops its callbacks from reaching the button and resources once the
    // fragment is gone.
    cancelTimer();
    super.onDestroy();
}
}
