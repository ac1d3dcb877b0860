/*
 * Shows a password-reset form with account, phone, new password and code fields, and drives it
 * through two server calls. Tapping the code button validates input, sends request type 6 and
 * locks that button for a 60-second countdown; tapping the submit button validates again and sends
 * request type 4. httpCallback acts only on type 4, where success stores the typed account and
 * password and returns to the login fragment. The countdown timer is shared by codeCountdown,
 * cancelTimer and onDestroy, and the edit fields are bound in onCreateView, which must run before
 * any click handler reads them.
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
import com.zalvitro.sdk.ZalviTroManager;

import org.json.JSONException;
import org.json.JSONObject;

public class XY_FindPasswordView extends YYBaseFragment {
	
    /**
     * Bound in onCreateView; if a resource lookup fails there they stay null, and a handler that
     * reads them throws, which onClick catches.
     */
    protected EditText m_editUser = null;
    protected EditText m_editPhone = null;
    protected EditText m_editPassword = null;
    protected EditText m_editCode = null;
    protected Button code_btn = null;
    /**
     * Holds the one running countdown; replaced by codeCountdown and cleared by cancelTimer.
     */
    private CountDownTimer count_timer = null;
    /**
     * Countdown length in seconds, turned into 60 * 1000 = 60000 ms for the timer.
     */
    private int timer_num = 60; 						//重发倒计时 s
    public Boolean in_code = false;				//正在计时
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) 
	{
		View view = null;
		
		try {
			// Every id is resolved by name at run time through ResId, so the layout must define
			// these names; a failed lookup jumps to the catch and leaves the later fields unset.
			view = inflater.inflate(ResId.getResId("layout","xygame_retrieve_password_view"), container, false);

			regClickListener(view, ResId.getResId("id","button_binding"));	
			regClickListener(view, ResId.getResId("id","button_close"));
			regClickListener(view, ResId.getResId("id","button_authcode"));
			
			m_editUser = view.findViewById(ResId.getResId("id","txt_account"));
			m_editPhone = view.findViewById(ResId.getResId("id","txt_phone"));
			m_editPassword = view.findViewById(ResId.getResId("id","txt_newPassword"));
			m_editCode = view.findViewById(ResId.getResId("id","txt_authcode"));
			code_btn = view.findViewById(ResId.getResId("id","button_authcode"));

		} catch (Exception e) {	// 加载资源时错误
			e.printStackTrace();
		}
		
		return view;		
	}
	
	public void onClick(View v)
	{
		try {
				// Ids are looked up by name on every click and compared in turn; any exception
				// from a handler, including one from a null field, is printed and swallowed here.
				int id = v.getId();
				if(id == ResId.getResId("id","button_close"))
				{
					onReturn();
				}	
				else if(id == ResId.getResId("id","button_authcode"))
				{
					onSendCode();
				}						
				else if(id == ResId.getResId("id","button_binding"))
				{							
					onReqFindPassWord();
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	//获取验证码
    public void onSendCode(){
        String user_name = m_editUser.getText().toString();
        String phone = m_editPhone.getText().toString();
        String pwd = m_editPassword.getText().toString();

        // Name and password are both checked before a code is sent, although only name and phone
        // go into the URL; the first failing check returns with no request sent.
        if (!YYUtil.checkNameAndPassword(getActivity(),user_name,pwd)) {
            return ;
        }
        if(!YYUtil.checkPhoneName(getActivity(),phone)){
            return ;
        }

        // The purpose argument is "reset_passwd" here, while the phone registration screen passes
        // "register".
        String _url = YYUtil.getSendCodeUrl(getActivity(),user_name ,phone,"reset_passwd");

        if(ZalviTroManager.isDebug()){
            YYUtil.getInstance().logs("register code:" + _url);
        }
        httpRequest(6, _url);   //发送验证码请求
        // The button is locked as soon as the request is issued, without waiting for the type 6
        // response, which httpCallback does not handle.
        onGetPhoneCode(true);
    }

    //验证码按钮
    public void onGetPhoneCode(Boolean set) {
        // true disables the button with the _n background and starts a countdown; false re-enables
        // it with the _s background.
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
        // Cancelling first keeps a single timer on the button, so a second start restarts from 60
        // s instead of two timers writing to the label.
        cancelTimer();
        count_timer = new CountDownTimer(timer_num * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished is integer-divided to whole seconds, e.g. 59400 ms shows 59.
                code_btn.setText("（" + millisUntilFinished / 1000+ "）"  +getResources().getString(ResId.getResId("string", "xygame_count_code")));
            }

            @Override
            public void onFinish() {
                code_btn.setText(getResources().getString(ResId.getResId("string", "xygame_get_code")));
                // In this class this is the only call to onGetPhoneCode(false), so the button
                // stays disabled until the countdown ends.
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
	 public boolean onReturn() 
	 {
	 	replaceFragment(ZalviTroManager.loginLayout.getId(),new XY_LoginViewFragment());
        return true;
    }   
	 
	 public void onReqFindPassWord() 
	 {
	     String user_name = m_editUser.getText().toString();
         String phone = m_editPhone.getText().toString();
	     String new_passwd = m_editPassword.getText().toString();
         String code = m_editCode.getText().toString();

	     //检测手机号、验证码、用户名和密码
         if(!YYUtil.checkPhoneName(getActivity(),phone)){
             return ;
         }
         if(!YYUtil.checkCode(getActivity(),code)){
             return ;
         }

	     if(!YYUtil.checkNameAndPassword(getActivity(),user_name,new_passwd)) {
	         return ;
	     }
         String _url = YYUtil.getModifyUrl(getActivity() ,phone ,new_passwd ,new_passwd ,code);


	     if(ZalviTroManager.isDebug())     
		 {
			 YYUtil.getInstance().logs("find password :" + _url);
		 }
	     
	     // The wait dialog is opened before the request is issued.
	     createWaitDialog("修改中...",null);
	     httpRequest(4, _url);   //找回密码请求
	 }
	 
    public void httpCallback(int webType, int state, String response){		 
	 	 if(ZalviTroManager.isDebug())     
		 {
			 // Only type 4 gets a word label in the log; any other type is logged as its number.
			 String requestType = webType==4?"update": "" + webType;
			 String logs = String.format("requestType:%s, resultCode:%d, resultStr:%s", requestType, state, response);
			 YYUtil.getInstance().logs(logs);
		 }	 
	    	   
	     switch(webType){		    	 	
	         case 4:   //返回找回密码请求结果
	         {					
				 // A non-zero transport state shows the raw response and skips JSON parsing.
				 if (state != 0){
					
					Toast.makeText(getActivity(), "修改密码失败 " + response, Toast.LENGTH_SHORT).show();
					 return;
				 }
					
				 try {
					 // A missing or non-numeric ret, a missing data object or a missing msg throws
					 // JSONException, which is only printed, so no toast appears.
					 JSONObject js_data = new JSONObject(response);   
	                 int ret = js_data.getInt("ret");  // 非0表示错误	
	                 	
					 if(ret == 0){
	
							JSONObject pJs = js_data.getJSONObject("data");
							
							// Without user_name nothing is saved and the screen stays put; only a
							// log line is written.
							if (!pJs.has("user_name")) {
								YYUtil.getInstance().logs("findpasswodrd callback data user_name empty!");
                                return ;
                            }
							
							String username = pJs.getString("user_name");
							// The saved password is whatever the field holds when the response
							// arrives, not a value from the response.
							String password = m_editPassword.getText().toString();
							
							YYUserData.s_curUserName = username;
							YYUserData.s_curPassword = password;		
							YYUtil.getInstance().saveUserData(getActivity(),username, password);		
						
							Toast.makeText(getActivity(), "修改密码成功！", Toast.LENGTH_SHORT).show();
							
							 //跳转到登录Fragemnt
	                         replaceFragment(ZalviTroManager.loginLayout.getId(),new XY_LoginViewFragment());
						}
						else if(-1 == ret){
							// ret -1 and -2 get their own messages; any other non-zero ret shows
							// the server's msg.
							Toast.makeText(getActivity(), "帐号不存在", Toast.LENGTH_SHORT).show();
						}
						else if(-2 == ret){
							Toast.makeText(getActivity(), "原密码错误", Toast.LENGTH_SHORT).show();
						}
						else{
							Toast.makeText(getActivity(), "修改密码失败:" + js_data.getString("msg"), Toast.LENGTH_SHORT).show();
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
        // Stopping the timer here keeps onTick and onFinish from touching the button and resources
        // after the fragment is destroyed.
        cancelTimer();
        super.onDestroy();
    }
}
