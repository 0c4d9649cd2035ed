/*
 * Password-reset screen: the user requests an auth code for an email, then submits the email, the
 * code and a new password typed twice. The public methods taking a View validate input and start
 * an AsyncTask that calls HttpUtils in the background and handles the JSON reply back on the main
 * thread. mAccount, mPsw and mAuth carry the input from those methods to the tasks. A successful
 * send runs a 60-second countdown on the send button through a Timer whose ticks are posted to a
 * main-looper Handler, and onDestroy cancels both.
 */
package com.base.nd.activity;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.nd.R;
import com.base.nd.util.AccountShareUtil;
import com.base.nd.util.L;
import com.base.nd.util.TokenSP;
import com.mobile.fps.cmstrike.com.net.HttpUtils;
import com.quaveren.cmswat.baseapi.ui.BaseNDActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

// 忘记密码页
public class ForgetPwdActivity extends BaseNDActivity {

    private TextView tv_forget;
    private EditText edt_name,edt_repwd;
    private EditText edt_psw;
    private EditText edt_auth;
    private Button btn_sure,btn_auth;
    private Handler handler;
    private Timer timer;
    private TimerTask timerTask;

    String mAccount;   //  邮箱
    String mPsw;    //  密码
    String mAuth ;  //  验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // Main-looper handler, so countdown ticks from the Timer thread can update btn_auth.
        handler = new Handler(getMainLooper());
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        btn_sure = (Button) findViewById(R.id.button1);//确定
        btn_auth = (Button) findViewById(R.id.button2);//发送验证码
        edt_name = (EditText) findViewById(R.id.editText1);
        edt_psw = (EditText) findViewById(R.id.editText2);
        edt_auth = (EditText) findViewById(R.id.et_auth);
        edt_repwd = (EditText) findViewById(R.id.edt_repwd);
        setFonts(tv_forget, btn_sure, btn_auth, edt_name, edt_psw, edt_auth, edt_repwd);
    }

    /**
     * Loads the asset typeface once per call and applies it to each view passed.
     */
    private void setFonts(TextView... tv) {
        Typeface font = Typeface
                .createFromAsset(getAssets(), "fonts/AGENCYB.TTF");
        for (TextView textView : tv) {
            textView.setTypeface(font);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks and stops the Timer thread before the views go away; timer is set
        // whenever timerTask is, since both are assigned in one call.
        handler.removeCallbacksAndMessages(null);
        if (timerTask != null) {
            timerTask.cancel();
            timer.cancel();
        }
    }

    public void ui_login(View v) {
        // The password is kept untrimmed, while email and code are trimmed.
        mAccount = edt_name.getText().toString().trim();
        mPsw = edt_psw.getText().toString();
        mAuth = edt_auth.getText().toString().trim();
        // The order here is email, password, confirmation, then code, unlike the bind screen; the
        // first failure stops the submission.
        if(mAccount.equals("")){
            T("Email cannot be empty!");
            return;
        }
        if(mPsw.equals("")){
            T("Password cannot be empty!");
            return;
        }
        if (!mPsw.equals(edt_repwd.getText().toString())) {
            T(getString(R.string.toast_login_pwd_not_match));
            return;
        }
        if(mAuth.equals("")){
            T("Auth code cannot be empty!");
            return;
        }

        // The task reads mAccount, mPsw and mAuth as set above.
        new ForgetPwdTask().execute();
    }

    public void ui_send(View v) {
        // Only the email is validated before a code is requested.
        mAccount = edt_name.getText().toString().trim();
        if(mAccount.equals("")){
            T("Email cannot be empty!");
            return;
        }

        new AuthCodeTask().execute();
    }

    public void onFinish(View v) {
        // Closes without setting a result, so the caller gets the default cancelled result.
        ForgetPwdActivity.this.finish();
    }

    class ForgetPwdTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            startLoading(context);
            // Disabled while the request runs; onPostExecute turns it back on before parsing.
            btn_sure.setClickable(false);
        }

        @Override
        protected String doInBackground(String... params) {

            String response = "";

            try {
                // Exceptions are swallowed and leave an empty string, which is reported as Modify
                // fail!.
                response = HttpUtils.forgetPwd(mAccount, mPsw, mAuth, TokenSP.getToken(act));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            endLoading();
            btn_sure.setClickable(true);
            L.d("注册结果:" + result);
            try {

                if (!TextUtils.isEmpty(result)) {

                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.has("code")) {
                        int code = jsonObject.getInt("code");

                        if (jsonObject.has("message")) {
                            // Whenever the server sends a message it is shown, on success as well
                            // as failure.
                            T(jsonObject.getString("message"));
                        } else {
                            T(code == 1 ? "Modify success!" : "Modify fail!");
                        }

                        if (code == 1) {

                            // On success the new credentials go to AccountShareUtil.record, and
                            // RESULT_OK is set before finish so the calling activity can tell a
                            // reset happened; code 13001 instead posts a TokenEvent and keeps the
                            // screen open.
                            AccountShareUtil.record(context, mAccount, mPsw);

                            ForgetPwdActivity.this.setResult(RESULT_OK);
                            finish();
                        } else if (code == 13001) {
                            //  token过期
                            EventBus.getDefault().post(new TokenEvent());
                        }
                    } else {
                        T("Modify fail!");
                    }

                } else {
                    T("Modify fail!");
                }

            } catch (Exception e) {
                e.printStackTrace();
                T("Modify fail!");
            }

        }
    }

    public class AuthCodeTask extends AsyncTask<Object, Object, String> {

        @Override
        protected void onPreExecute() {
            startLoading(context);
        }

        @Override
        protected String doInBackground(Object... params) {

            String response = "";
            try {
                response = HttpUtils.authCode(mAccount,TokenSP.getToken(act));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);

                    // A missing code throws JSONException, which ends as Send Fail.
                    int code = jsonObject.getInt("code");
                    if(code == 1){
                        // The first run fires at once: ticks show 60s down to 1s, and the 61st
                        // finds 0, restores SEND and re-enables the button.
                        timerTask = new TimerTask() {
                            int countdown = 60;

                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (countdown > 0) {
                                            btn_auth.setClickable(false);
                                            btn_auth.setText(countdown-- + "s");
                                        } else {
                                            btn_auth.setClickable(true);
                                            btn_auth.setText("SEND");
                                            // This is TimerTask.cancel from the enclosing task, so
                                            // it stops only this countdown while the shared Timer
                                            // stays alive for later sends.
                                            cancel();
                                        }
                                    }
                                });
                            }
                        };

                        // A single Timer is created lazily and reused by every later send.
                        if (timer == null) {
                            timer = new Timer();
                        }
                        timer.schedule(timerTask, 0, 1000);
                    }else if (code == 13001) {
                        //  token过期
                        EventBus.getDefault().post(new TokenEvent());
                    }

                    // Shown after any countdown is set up; the server message overrides the
                    // default text in either case.
                    if (jsonObject.has("message")) {
                        T(jsonObject.getString("message"));
                    } else {
                        T(code == 1 ? "Send success" : "Send Fail");
                    }
                } else {
                    T("Send Fail");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                T("Send Fail");
            }
            // Dismisses the loading dialog after the reply has been handled, including empty and
            // unparsable replies.
            endLoading();
        }
    }

}
