/*
 * Shows the account login form, prefilled with the saved credentials, and sends the login request.
 * The register and find-password buttons swap this fragment for those screens inside the manager's
 * login container. A successful answer stores the user in YYUserData and preferences, removes this
 * fragment and reports the user id and session id through ZalviTroManager.loginCallback. A failed
 * answer shows a toast and leaves the form up.
 */
package com.zalvitro.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvitro.sdk.Util.ResId;
import com.zalvitro.sdk.Util.YYUserData;
import com.zalvitro.sdk.Util.YYUtil;
import com.zalvitro.sdk.ZalviTroLoginCallback;
import com.zalvitro.sdk.ZalviTroManager;

import org.json.JSONException;
import org.json.JSONObject;

public class XY_LoginViewFragment extends YYBaseFragment {
    protected EditText m_editUser = null;
    protected EditText m_editPassword = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Any exception while inflating or wiring is printed and swallowed, so the method can
        // return null or a partly wired view.
        try {
            view = inflater.inflate(ResId.getResId("layout", "xygame_login_view"), container, false);

            regClickListener(view, ResId.getResId("id", "button_login"));
            regClickListener(view, ResId.getResId("id", "button_phone_register"));
            regClickListener(view, ResId.getResId("id", "button_find_password"));

            m_editUser = view.findViewById(ResId.getResId("id", "xygame_login_edit_user"));
            m_editPassword = view.findViewById(ResId.getResId("id", "xygame_login_edit_password"));

            // The saved name and password, empty on first use, fill the form.
            String[] saved = YYUtil.getInstance().loadUserData(getActivity());
            m_editUser.setText(saved[0]);
            m_editPassword.setText(saved[1]);
        } catch (Exception e) {    // 加载资源时错误
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResId.getResId("id", "button_login")) {
            onLogin();
        } else if (id == ResId.getResId("id", "button_phone_register")) {
            // Both screens go into the container held by ZalviTroManager.loginLayout and replace
            // this one there.
            replaceFragment(ZalviTroManager.loginLayout.getId(), new XY_PhoneRegister());
        } else if (id == ResId.getResId("id", "button_find_password")) {
            replaceFragment(ZalviTroManager.loginLayout.getId(), new XY_FindPasswordView());
        }
    }

    public void onLogin() {
        String user_name = m_editUser.getText().toString();
        String password = m_editPassword.getText().toString();

        // An invalid input has already shown its toast, and no request is sent.
        if (!YYUtil.checkNameAndPassword(getActivity(), user_name, password)) {
            return;
        }
        // Not cancellable, since no cancel listener is given; the base class closes it before
        // httpCallback runs.
        createWaitDialog("登录中...", null);
        // The 1 is the request type that httpCallback switches on.
        httpRequest(1, YYUtil.getLoginUrl(getActivity(), user_name, password));   //登录请求
    }

    public void httpCallback(int webType, int state, String response) {
        switch (webType) {
            case 1:    //返回登录结果
            {
                // The request got no answer: the toast carries the error text and the form stays.
                if (state != 0) {
                    Toast.makeText(getActivity(), "登录失败 " + response, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject js_data = new JSONObject(response);
                    // A ret other than 0 is the server refusing the login, and its msg is shown as
                    // is.
                    if (js_data.getInt("ret") != 0) {    // 非0表示错误
                        Toast.makeText(getActivity(), js_data.getString("msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject pJs = js_data.getJSONObject("data");
                    YYUserData.s_curUserId = pJs.getString("user_id");
                    // Name and password are read from the fields when the answer arrives, not as
                    // they were when the request was sent.
                    YYUserData.s_curUserName = m_editUser.getText().toString();
                    YYUserData.s_curPassword = m_editPassword.getText().toString();
                    YYUserData.s_isLogin = true;
                    YYUtil.getInstance().saveUserData(getActivity(), YYUserData.s_curUserName, YYUserData.s_curPassword);

                    ZalviTroLoginCallback.Data data = new ZalviTroLoginCallback.Data();
                    data.userId = YYUserData.s_curUserId;
                    data.sessionId = pJs.getString("session_id");
                    // The registration flag is passed on once and then cleared, so a later plain
                    // login reports false.
                    data.isRegister = YYUserData.s_isRegister;
                    YYUserData.s_isRegister = false;

                    // Taken off so that the next login can add the screen again
                    getFragmentManager().beginTransaction().remove(this).commit();
                    // Runs after the removal is queued; if msg is absent, optString gives an empty
                    // string.
                    ZalviTroManager.loginCallback(0, js_data.optString("msg"), data);
                } catch (JSONException e) {
                    // A missing data or user_id ends here before anything is stored; a missing
                    // session_id ends here after the user is already stored and saved, and no
                    // callback is made.
                    e.printStackTrace();
                }
            }
            break;
        }
    }
}
