/*
 * Runs one screen with a login panel and a register panel switched by two tabs, plus
 * password-reset, auth-code and guest-login actions. Each network action is an AsyncTask that
 * calls HttpUtils off the UI thread and parses the JSON reply on the UI thread. Each request
 * except the token fetch sends the shared access token mToken. That token is read from TokenSP at
 * start, or fetched by TokenTask when TokenSP reports it invalid, and any reply with code 13001
 * starts TokenTask again. A successful email or guest login puts uid, tokens and login way into
 * the launching intent, sets RESULT_OK and finishes, while a successful register fills in the
 * login panel instead.
 */
package com.base.nd.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.nd.R;
import com.base.nd.util.AccountShareUtil;
import com.base.nd.util.DeviceIdUtil;
import com.base.nd.util.L;
import com.base.nd.util.TokenSP;
import com.mobile.fps.cmstrike.com.net.HttpUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNewActivity extends BaseAct implements View.OnClickListener {

    /**
     * Hold the remembered credentials at start, then the values typed in doLogin; LoginAsyncTask
     * records these fields after a successful login.
     */
    String strUsername;
    String strPassword;

    private EditText et_email_r;
    private EditText et_pwd_r;
    private EditText et_repwd_r;
    private EditText et_code;
    private EditText et_email_l;
    private EditText et_pwd_l;
    private TextView tv_register;
    private TextView tv_login;
    private Button btn_login;
    private Button btn_register;
    private Button btn_forget;
    private Button btn_code;
    private LinearLayout ll_register;
    private LinearLayout ll_login;

    /**
     * Created on the first successful auth-code send and reused afterwards; onDestroy cancels it.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Bound to the main looper so countdown ticks from the Timer thread update btn_code on the UI
     * thread.
     */
    private Handler handler;
    private ImageButton mUgamefunRegisterButton;

    // 注册时的参数
    String mAccount;
    String mPsw;
    String mAuth;
    private String mEmail = "";
    /**
     * Sent with every HttpUtils call except getToken; stays at its previous value until TokenTask
     * succeeds.
     */
    private String mToken = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }


    private void initView() {
        tv_register = findViewById(R.id.tv_register);
        tv_login = findViewById(R.id.tv_login);
        et_email_r = findViewById(R.id.et_email_r);
        et_pwd_r = findViewById(R.id.et_pwd_r);
        et_repwd_r = findViewById(R.id.et_repwd_r);
        et_code = findViewById(R.id.et_code);
        et_email_l = findViewById(R.id.et_email_l);
        et_pwd_l = findViewById(R.id.et_pwd_l);
        btn_login = findViewById(R.id.btn_login);
        btn_register = findViewById(R.id.btn_register);
        btn_forget = findViewById(R.id.btn_forget);
        btn_code = findViewById(R.id.btn_code);
        ll_register = findViewById(R.id.ll_register);
        ll_login = findViewById(R.id.ll_login);

        tv_register.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
        btn_code.setOnClickListener(this);

        // EditText and Button extend TextView, so all of these accept the custom typeface.
        setFonts(tv_register, tv_login, et_email_r, et_pwd_r, et_repwd_r, et_code, et_email_l, et_pwd_l, btn_login, btn_register, btn_forget, btn_code);
        mUgamefunRegisterButton = findViewById(R.id.ugamefun_register_button);
        mUgamefunRegisterButton.setOnClickListener(this);
    }


    private void initData() {
        String[] reads = AccountShareUtil.get(this);
        strUsername = reads[0];
        strPassword = reads[1];
        et_email_l.setText(strUsername);
        et_pwd_l.setText(strPassword);

        // The screen always opens on the login panel.
        isRegister(false);
        handler = new Handler(getMainLooper());
        // The token fetch is asynchronous, so a request sent before TokenTask finishes still
        // carries the old mToken.
        if (TokenSP.tokenInvalid(context)) {
            getToken();
        } else {
            mToken = TokenSP.getToken(act);
        }
        // A remembered username always hides guest login; otherwise the stored guest-button flag
        // decides, with true meaning hidden.
        if (!strUsername.equals("")) {
            mUgamefunRegisterButton.setVisibility(View.GONE);
        } else {
            mUgamefunRegisterButton.setVisibility(TokenSP.getGuestBtn(LoginNewActivity.this) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 获取token
     */
    private void getToken() {
        // The result is applied in TokenTask.onPostExecute, which updates mToken and the guest
        // button.
        new TokenTask().execute();
    }

    private void setFonts(TextView... views) {
        // One typeface is created per call and shared by every view passed in.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AGENCYB.TTF");
        for (TextView v : views) {
            v.setTypeface(typeface);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops countdown ticks already queued on the handler so they do not touch views after
        // destroy.
        handler.removeCallbacksAndMessages(null);

        // timerTask and timer are assigned together in AuthCodeTask, so a non-null timerTask means
        // timer exists too.
        if (timerTask != null) {
            timerTask.cancel();
            timer.cancel();
        }
    }

    /**
     * true shows the register panel and selects its tab, false does the reverse; exactly one panel
     * is visible at a time.
     */
    private void isRegister(boolean is) {
        tv_register.setSelected(is);
        tv_login.setSelected(!is);
        ll_register.setVisibility(is ? View.VISIBLE : View.GONE);
        ll_login.setVisibility(is ? View.GONE : View.VISIBLE);
    }

    /**
     * Checks run in order: email, auth code, password, then repeat match, and the first failure
     * stops. Email and code are trimmed but passwords are not, so "abc" and "abc " do not match.
     * RegisterTask reads these fields, not task parameters, so they must be set before execute.
     */
    private void doRegister() {
        mAccount = et_email_r.getText().toString().trim();
        mPsw = et_pwd_r.getText().toString();
        mAuth = et_code.getText().toString().trim();
        if (!mAccount.equals("")) {

            if (mAuth.equals("")) {
                T("Auth code cannot be empty!");
                return;
            }
            if (mPsw.equals("")) {
                T("Password cannot be empty!");
                return;
            }
            if (mPsw.equals(et_repwd_r.getText().toString())) {
                new RegisterTask().execute();
            } else {
                T(getString(R.string.toast_login_pwd_not_match));
            }
        } else {
            T("Email cannot be empty!");
        }
    }

    /**
     * The username is trimmed, the password is not; both must be non-empty before the request
     * starts.
     */
    private void doLogin() {
        strUsername = et_email_l.getText().toString().trim();
        strPassword = et_pwd_l.getText().toString();
        if (strUsername.equals("")) {
            T(getString(R.string.toast_login_username_empty));
            return;
        }

        if (strPassword.equals("")) {
            T(getString(R.string.toast_login_password_empty));
            return;
        }
        new LoginAsyncTask().execute(strUsername, strPassword);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used for ForgetPwdActivity. The token is reloaded whatever the
        // result, and on RESULT_OK the remembered credentials are refilled and guest login hidden.
        if (requestCode == 101) {
            mToken = TokenSP.getToken(act);
            if (resultCode == RESULT_OK) {
                String[] result = AccountShareUtil.get(LoginNewActivity.this);
                strUsername = result[0];
                strPassword = result[1];
                et_email_l.setText(strUsername);
                et_pwd_l.setText(strPassword);
                mUgamefunRegisterButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Starts the guest login with the device id and returns that id at once; the login result
     * arrives later in GuestLoginTask.
     */
    public String getMcode() {
        String deviceId = DeviceIdUtil.getDeviceId(LoginNewActivity.this);

        new GuestLoginTask().execute(deviceId);
        return deviceId;
    }

    /**
     * Expects the device id as args[0].
     */
    public class GuestLoginTask extends AsyncTask<String, Object, String> {

        @Override
        protected void onPreExecute() {
            startLoading(context);
        }

        @Override
        protected String doInBackground(String... args) {
            String result = "";
            try {
                // On any exception the result stays empty, which onPostExecute cannot parse as
                // JSON.
                result = HttpUtils.guestLogin(args[0], mToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            endLoading();
            try {
                // An empty reply makes the JSONObject constructor throw, and the catch below only
                // prints the stack trace.
                if (s == null) {
                    s = "";
                }
                JSONObject resultObj = new JSONObject(s);
                int code = resultObj.getInt("code");
                String message = "";
                // A message field takes priority over code for the shown text; "success" is
                // replaced by "LOGIN SUCCESS".
                if (resultObj.has("message")) {
                    message = resultObj.getString("message");
                    if (message.equals("success")) {
                        T("LOGIN SUCCESS");
                    } else {
                        T(message);
                    }
                } else {
                    T(code == 1 ? "Login success" : "Login fail");
                }
                if (code == 1) {
                    // data and token are parsed again from their string form, since org.json
                    // getString returns nested objects as JSON text.
                    JSONObject data = new JSONObject(resultObj.getString("data"));
                    String uid = data.getString("uid");
                    String tokenobj = data.getString("token");
                    JSONObject userToken = new JSONObject(tokenobj);
                    String user_token = userToken.getString("user_token");


                    // The result goes back in the intent that started this activity, carrying uid,
                    // access_token, user_token and login_way.
                    Intent intent = getIntent();
                    intent.putExtra("uid", uid);
                    intent.putExtra("access_token", mToken);
                    intent.putExtra("user_token", user_token);
                    MainActivity.user_token = user_token;
                    intent.putExtra("login_way", "guest");
                    // setResult comes before email_account and wallet_address_pr are read, so if
                    // either key is missing the result is already set but finish is skipped.
                    setResult(RESULT_OK, intent);
                    String email = data.getString("email_account");
                    // Saved as "email" when email_account is non-empty, otherwise "guest", while
                    // the intent extra is always "guest".
                    TokenSP.saveLoginWay(context, !TextUtils.isEmpty(email) ? "email" : "guest");
                    TokenSP.saveWalletAdr(context, data.getString("wallet_address_pr"));
                    finish();
                } else if (code == 13001) {
                    // token过期
                    getToken();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onClick(View v) {
        // Routes tab taps to isRegister and button taps to the matching action.
        switch (v.getId()) {
            case R.id.btn_login://登陆
                doLogin();
                break;
            case R.id.btn_register://注册
                doRegister();
                break;
            case R.id.tv_login://登陆
                isRegister(false);
                break;
            case R.id.tv_register://注册
                isRegister(true);
                break;

            case R.id.btn_forget://忘记密码
                Intent intent = new Intent(context, ForgetPwdActivity.class);
                startActivityForResult(intent, 101);
                break;

            case R.id.btn_code://验证码
                // AuthCodeTask reads mAccount, so it is set here before the task starts.
                mAccount = et_email_r.getText().toString().trim();
                if (!mAccount.equals("")) {
                    new AuthCodeTask().execute();
                } else {
                    T("Email cannot be empty!");
                }

                break;
            case R.id.ugamefun_register_button://游客登录
                getMcode();

                break;

            default:
                break;
        }
    }


    /**
     * Expects username in args[0] and password in args[1].
     */
    private class LoginAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            // Blocks further login taps until onPostExecute re-enables the button.
            btn_login.setClickable(false);
            startLoading(context);
        }

        @Override
        protected String doInBackground(String... args) {
            String result = "";
            try {
                result = HttpUtils.emailLogin(args[0], args[1], mToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            endLoading();
            btn_login.setClickable(true);
            if (s == null) {
                s = "";
            }
            try {
                // An empty or malformed reply throws here and falls to the catch, which shows
                // "Login fail".
                JSONObject resultObj = new JSONObject(s);
                int code = resultObj.getInt("code");
                String message = "";
                if (resultObj.has("message")) {
                    message = resultObj.getString("message");
                    if (message.equals("success")) {
                        T("LOGIN SUCCESS");
                    } else {
                        T(message);
                    }
                } else {
                    T(code == 1 ? "Login success" : "Login fail");
                }
                if (code == 1) {
                    JSONObject data = new JSONObject(resultObj.getString("data"));
                    String uid = data.getString("uid");
                    String tokenobj = data.getString("token");
                    JSONObject userToken = new JSONObject(tokenobj);
                    String user_token = userToken.getString("user_token");
                    // Credentials are recorded only after the reply has yielded uid and
                    // user_token.
                    AccountShareUtil.record(context, strUsername, strPassword);

                    Intent intent = getIntent();
                    intent.putExtra("uid", uid);
                    intent.putExtra("access_token", mToken);
                    intent.putExtra("user_token", user_token);
                    MainActivity.user_token = user_token;
                    intent.putExtra("login_way", "email");
                    setResult(RESULT_OK, intent);
                    // Email login always saves "email" as the login way.
                    TokenSP.saveLoginWay(context, "email");
                    TokenSP.saveWalletAdr(context, data.getString("wallet_address_pr"));
                    finish();
                } else if (code == 13001) {
                    // token过期
                    getToken();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                T("Login fail");
            }
        }

    }

    class RegisterTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            startLoading(context);
            btn_register.setClickable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                // Uses the fields filled by doRegister; the task parameters are ignored.
                result = HttpUtils.register(mAccount, mPsw, mAuth, mToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String string) {
            endLoading();
            btn_register.setClickable(true);

            L.d("注册结果:" + string);
            try {
                // An empty reply, a reply without code, or any parse error all end in "Register
                // fail!".
                if (!TextUtils.isEmpty(string)) {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.has("code")) {
                        int code = jsonObject.getInt("code");
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            T(message);
                        } else {
                            T(code == 1 ? "Register success!" : "Register fail!");
                        }
                        if (code == 1) {
                            // On success the account is recorded, the login tab is shown prefilled
                            // with the new credentials, the email, password and code fields are
                            // cleared, and guest login is hidden.
                            AccountShareUtil.record(context, mAccount, mPsw);
                            isRegister(false);
                            et_email_l.setText(mAccount);
                            et_pwd_l.setText(mPsw);
                            et_email_r.setText("");
                            et_pwd_r.setText("");
                            et_code.setText("");
                            mUgamefunRegisterButton.setVisibility(View.GONE);
                        } else if (code == 13001) {
                            // token过期
                            getToken();
                        }
                    } else {
                        T("Register fail!");
                    }
                } else {
                    T("Register fail!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                T("Register fail!");
            }
        }
    }


    /**
     * 发送验证码
     */
    public class AuthCodeTask extends AsyncTask<Object, Object, String> {

        @Override
        protected void onPreExecute() {
            startLoading(context);
        }

        @Override
        protected String doInBackground(Object... voids) {
            String result = "";
            try {
                result = HttpUtils.authCode(mAccount, mToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (!TextUtils.isEmpty(s)) {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {

                        // Countdown state lives in num and is changed only inside the posted
                        // Runnable, so on the main thread. The first tick runs at once and shows
                        // "60s", then "59s" down to "1s"; on the tick where num is 0 the button is
                        // re-enabled, shows "SEND" and the task cancels itself.
                        timerTask = new TimerTask() {
                            int num = 60;

                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (num > 0) {
                                            LoginNewActivity.this.btn_code.setClickable(false);
                                            btn_code.setText((num--) + "s");
                                        } else {
                                            LoginNewActivity.this.btn_code.setClickable(true);
                                            btn_code.setText("SEND");
                                            // Runnable has no cancel method, so this cancels the
                                            // enclosing TimerTask and leaves the Timer reusable.
                                            cancel();
                                        }
                                    }
                                });

                            }
                        };
                        // A cancelled TimerTask cannot be scheduled again, so each send builds a
                        // new task while the Timer itself is kept.
                        if (timer == null) {
                            timer = new Timer();
                        }
                        // Runs with no delay and then repeats every 1000 ms.
                        timer.schedule(timerTask, 0, 1000);
                    } else if (code == 13001) {
                        // token过期
                        getToken();
                    }
                    // The message is shown for every code, after the countdown has been scheduled.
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
            // Loading ends only after parsing, including the failure paths.
            endLoading();
        }
    }

    /**
     * 获取token
     */
    public class TokenTask extends AsyncTask<Object, Object, String> {

        @Override
        protected void onPreExecute() {
            startLoading(context, false);
        }

        @Override
        protected String doInBackground(Object... voids) {
            String result = "";
            try {
                result = HttpUtils.getToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            endLoading();
            try {
                // A reply with a code other than 1 changes nothing and shows no text.
                if (!TextUtils.isEmpty(s)) {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        mToken = data.getString("access_token");
                        // The token is stored together with the current time in milliseconds.
                        TokenSP.saveToken(context, mToken, System.currentTimeMillis());
                        // is_audit_during 1 hides guest login; 0 shows it only when no username is
                        // remembered. The flag is saved so initData can use it on the next start.
                        int mIsAuditDuring = data.getInt("is_audit_during");
                        TokenSP.saveGuestBtn(context, mIsAuditDuring == 1);
                        if (mIsAuditDuring == 0) {
                            if (AccountShareUtil.get(act)[0].equals("")) {
                                mUgamefunRegisterButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mUgamefunRegisterButton.setVisibility(View.GONE);
                        }
                    }
                } else {
                    T("Get token fail");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                T("Get token fail");
            }
        }

    }
}
