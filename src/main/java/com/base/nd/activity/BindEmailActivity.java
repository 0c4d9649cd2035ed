/*
 * Screen that binds an email and password to the current token holder. The user first requests an
 * auth code for the email, then submits the email, the code and a password typed twice. Clicks
 * validate fields on the main thread and start an AsyncTask that calls HttpUtils in the background
 * and parses the JSON reply back on the main thread. The fields mAccount, mPsw and mAuth carry the
 * input from the click handler to the tasks. A successful code send starts a one-second Timer
 * whose ticks go through a main-looper Handler to run a 60-second countdown on the send button,
 * and onDestroy tears both down.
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
import com.base.nd.util.DeviceIdUtil;
import com.base.nd.util.L;
import com.base.nd.util.TokenSP;
import com.mobile.fps.cmstrike.com.net.HttpUtils;
import com.quaveren.cmswat.baseapi.ui.BaseNDActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BindEmailActivity extends BaseNDActivity implements View.OnClickListener {

    private TextView tv_register;

    private EditText et_email_r, et_pwd_r, et_repwd_r, et_code;
    private Button btn_register, btn_code;
    private Handler handler;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Set from the inputs right before a task starts and read by that task's doInBackground.
     */
    String mAccount;   //  邮箱
    String mPsw;    //  密码
    String mAuth;   //  授权码
    String strUsername, strPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_email);
        initView();
        initData();
    }

    private void initView() {
        tv_register = (TextView) findViewById(R.id.tv_register);
        et_email_r = (EditText) findViewById(R.id.et_email_r);
        et_pwd_r = (EditText) findViewById(R.id.et_pwd_r);
        et_repwd_r = (EditText) findViewById(R.id.et_repwd_r);
        et_code = (EditText) findViewById(R.id.et_code);

        btn_register = (Button) findViewById(R.id.btn_register);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_register.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        setFonts(tv_register, et_email_r, et_pwd_r, et_repwd_r,et_code, btn_register, btn_code);
    }

    private void initData() {
        // Main-looper handler, so ticks firing on the Timer's own thread can still touch btn_code.
        handler = new Handler(getMainLooper());
    }

    /**
     * Loads the asset typeface once per call and applies it to every view passed; an empty
     * argument list does nothing.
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
        // Drops queued countdown ticks, then stops the task and the Timer's thread so no tick
        // posts after the views are gone.
        handler.removeCallbacksAndMessages(null);
        // timer is created in the same call that assigns timerTask, so a non-null task means a
        // non-null timer.
        if (timerTask != null) {
            timerTask.cancel();
            timer.cancel();
        }
    }

    private void doRegister() {
        // Email and code are trimmed, but the password is taken as typed, so surrounding spaces
        // belong to it and must match the confirmation exactly.
        mAccount = et_email_r.getText().toString().trim();
        mPsw = et_pwd_r.getText().toString();
        mAuth = et_code.getText().toString().trim();

        // Checks run in the order email, code, password, confirmation, and only the first failing
        // one is reported.
        if (mAccount.equals("")) {
            T("Email cannot be empty!");
            return;
        }

        if (mAuth.equals("")) {
            T("Auth code cannot be empty!");
            return;
        }

        if (mPsw.equals("")) {
            T("Password cannot be empty!");
            return;
        }

        if (!mPsw.equals(et_repwd_r.getText().toString())) {
            T(getString(R.string.toast_login_pwd_not_match));
            return;
        }

        new RegisterTask().execute();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                //  绑定邮箱
                doRegister();
                break;
            case R.id.btn_code:
                // Only the email is needed to request a code; it is stored in mAccount for
                // AuthCodeTask to read.
                mAccount = et_email_r.getText().toString().trim();
                if (mAccount.equals("")) {
                    T("Email cannot be empty!");
                    return;
                }
                new AuthCodeTask().execute();
                break;
        }
    }

    class RegisterTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            startLoading(context);
            // Blocks repeat submissions while the request runs; onPostExecute re-enables it
            // whatever the outcome.
            btn_register.setClickable(false);
        }

        @Override
        protected String doInBackground(String... params) {

            String response = "";


            try {
                // Any exception leaves response empty, which onPostExecute treats as a failed
                // bind.
                response = HttpUtils.bindEmail(mAccount, mPsw, mAuth, TokenSP.getToken(act), DeviceIdUtil.getDeviceId(BindEmailActivity.this));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            endLoading();
            btn_register.setClickable(true);
            L.d("注册结果:" + result);
            try {

                if (!TextUtils.isEmpty(result)) {

                    // Malformed JSON throws into the catch below and shows the same failure toast.
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.has("code")) {
                        int code = jsonObject.getInt("code");

                        if (jsonObject.has("message")) {
                            // On success a fixed text is shown even if the server sent a message;
                            // on any other code the server message is preferred.
                            T(code == 1 ? "Bind success" : jsonObject.getString("message"));
                        } else {
                            T(code == 1 ? "Bind success!" : "Bind fail!");
                        }

                        // On success mAccount and mPsw go to AccountShareUtil.record, the login
                        // way is saved as email, and the screen closes; code 13001 posts a
                        // TokenEvent on the default EventBus and leaves the screen open.
                        if (code == 1) {
                            AccountShareUtil.record(context, mAccount, mPsw);
                            TokenSP.saveLoginWay(context, "email");
                            finish();
                        } else if (code == 13001) {
                            //  token过期
                            EventBus.getDefault().post(new TokenEvent());
                        }
                    } else {
                        T("Bind fail!");
                    }

                } else {
                    T("Bind fail!");
                }

            } catch (Exception e) {
                e.printStackTrace();
                T("Bind fail!");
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
                response = HttpUtils.authCode(mAccount, TokenSP.getToken(act));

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

                    // getInt throws JSONException when code is missing, and the catch turns that
                    // into a Send Fail toast.
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        // Starting at 60 with a first run at delay 0, tick 1 shows 60s and tick 60
                        // shows 1s. Tick 61, about a minute later, finds 0, restores SEND and
                        // makes the button clickable again.
                        timerTask = new TimerTask() {
                            int countdown = 60;

                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (countdown > 0) {
                                            btn_code.setClickable(false);
                                            btn_code.setText(countdown-- + "s");
                                        } else {
                                            btn_code.setClickable(true);
                                            btn_code.setText("SEND");
                                            // Resolves to the enclosing TimerTask's cancel, since
                                            // Runnable has no such method, so only this countdown
                                            // stops and the Timer stays usable for the next send.
                                            cancel();
                                        }
                                    }
                                });
                            }
                        };

                        // One Timer is kept for the activity and reused by later sends.
                        if (timer == null) {
                            timer = new Timer();
                        }
                        timer.schedule(timerTask, 0, 1000);
                    } else if (code == 13001) {
                        //  token过期
                        EventBus.getDefault().post(new TokenEvent());
                    }

                    // Runs for every parsed reply, after any countdown has started, so the server
                    // message wins over the default text on both success and failure.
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
            // Placed after the try, so the loading dialog closes once the toast is queued for
            // empty, failed and unparsable replies alike.
            endLoading();
        }
    }
}
