/*
 * Signs a user in with a one-time code sent to either a phone number or an email address.
 * DataUtil.isZh decides which one. initView wires the views, and onClick sends taps to
 * sendVerificationCode or loginByVerifyCode. Each of those validates the visible input, builds a
 * URL-encoded form body, shows customDialog and starts an AsyncTask that posts with
 * HttpRequestUtils.LoginByPost. Each task's onPostExecute dismisses the dialog and acts on the
 * response's "code" field. The email and phone fields are written at login-click time and read
 * later by the login task, and initView must run before any click because it creates customDialog
 * and looks up check.
 */
package com.alvobex.three.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvobex.three.R;
import com.alvobex.three.Util.CheckEmail;
import com.alvobex.three.Util.CountDownTimerUtils;
import com.alvobex.three.Util.DataUtil;
import com.alvobex.three.Util.HttpRequestUtils;
import com.alvobex.three.Util.HttpUrl;
import com.alvobex.three.Util.JumpActivityUtils;
import com.alvobex.three.View.CustomDialog;
import com.alvobex.three.View.MyToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the send-code and login views; the policy and
 * agreement links use their own anonymous listeners.
 */
public class LoginByCodeActivity extends BaseActivity implements View.OnClickListener{
    private EditText mEmail;
    private EditText mPhone;
    private EditText mVerificationCode;
    private TextView mSendVerificationCode;
    private TextView hint;
    private TextView login;
    /**
     * Set only by loginByVerifyCode and read in LoginByVerifyCodeAsyncTask.onPostExecute, so a
     * successful login stores whatever was typed when login was tapped, not what is in the fields
     * when the response arrives.
     */
    String email = "";
    String phone = "";
    TextView agreement;
    CheckBox check;
    TextView privat;
    LinearLayout emaillv;
    LinearLayout phonelv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_code);
        initView();
    }

    /**
     * Stays null until initView runs. It is shown before each request and dismissed at the start
     * of each task's onPostExecute.
     */
    CustomDialog customDialog = null;

    private void initView() {
        check = findViewById(R.id.check);
        customDialog = new CustomDialog(LoginByCodeActivity.this, getResources().getString(R.string.loading));
        mEmail = findViewById(R.id.email);
        mPhone = findViewById(R.id.phone);
        mVerificationCode = findViewById(R.id.verificationCode);
        mSendVerificationCode = findViewById(R.id.sendVerificationCode);
        login = findViewById(R.id.login);
        hint = findViewById(R.id.hint);
        mSendVerificationCode.setOnClickListener(this);
        login.setOnClickListener(this);
        privat = findViewById(R.id.privat);
        // Opens WebViewActivity on a bundled asset page, picking the page by the same isZh check
        // that picks the input mode.
        privat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginByCodeActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.sw002));
                if (DataUtil.isZh(LoginByCodeActivity.this)) {
                    intent.putExtra("url", "file:///android_asset/private_ch.html");
                } else {
                    intent.putExtra("url", "file:///android_asset/private_en.html");
                }

                startActivity(intent);
            }
        });
        agreement = findViewById(R.id.agreement);
        // Works like the privacy link, but loads the terms pages under a different title string.
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LoginByCodeActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.sw001));
                if (DataUtil.isZh(LoginByCodeActivity.this)) {
                    intent.putExtra("url", "file:///android_asset/server_ch.html");
                } else {
                    intent.putExtra("url", "file:///android_asset/server_en.html");
                }

                startActivity(intent);
            }
        });
        emaillv = findViewById(R.id.emaillv);
        phonelv = findViewById(R.id.phoneLv);
        // Exactly one input row is visible. The send and login methods repeat this isZh test to
        // choose which field to read, so all three checks must stay in step.
        if (DataUtil.isZh(LoginByCodeActivity.this)) {
            phonelv.setVisibility(View.VISIBLE);
            emaillv.setVisibility(View.GONE);
        } else {
            phonelv.setVisibility(View.GONE);
            emaillv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only these two ids are handled; any other view routed here does nothing.
        switch (view.getId()) {

            case R.id.sendVerificationCode:
                sendVerificationCode();
                break;
            case R.id.login:
                loginByVerifyCode();
                break;
        }

    }

    //发送验证码
    private void sendVerificationCode() {
        // Becomes true only once a body has been built. On any validation failure a toast is shown
        // and no request is made.
        boolean isInputValid = false;
        String data = "";
        String inputEmail = mEmail.getText().toString();
        String inputPhone = mPhone.getText().toString();
        boolean isCheck = check.isChecked();

        // The agreement checkbox is consulted only in the phone branch; the email branch goes
        // straight to the address checks.
        if (DataUtil.isZh(LoginByCodeActivity.this)) {
            if (!isCheck) {
                Toast.makeText(LoginByCodeActivity.this, getResources().getString(R.string.privateNull), Toast.LENGTH_SHORT).show();
            } else {
                if (inputPhone == null || "".equals(inputPhone)) {
                    Toast.makeText(LoginByCodeActivity.this, getResources().getString(R.string.PhoneNull), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // URLEncoder escapes the raw input, for example "+86 123" becomes
                        // "phone=%2B86+123". UTF-8 is always available on the platform, so the
                        // catch is not reached in practice.
                        data = "phone=" + URLEncoder.encode(inputPhone, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    isInputValid = true;
                }
            }
        } else {
            if (inputEmail == null || "".equals(inputEmail)) {
                Toast.makeText(LoginByCodeActivity.this, getResources().getString(R.string.EmailNull), Toast.LENGTH_SHORT).show();
            } else {
                // A false result from CheckEmail stops the request with a format-error toast
                // instead of the empty-field one.
                boolean emailChecked = CheckEmail.checkEmail(inputEmail);
                if (!emailChecked) {
                    Toast.makeText(LoginByCodeActivity.this, getResources().getString(R.string.MailFormatError), Toast.LENGTH_SHORT).show();
                } else {
                    try {

                        data = "email=" + URLEncoder.encode(inputEmail, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    isInputValid = true;
                }
            }
        }
        if (isInputValid) {
            customDialog.show();
            String url = HttpUrl.sendVerifyCode;
            // The body is passed through the constructor; execute() takes no parameters, and
            // doInBackground ignores its params.
            new GetVerificationAsyncTask(url, data).execute();
        }
    }

    //通过验证码进行登录
    private void loginByVerifyCode() {
        String data = "";
        // Both fields are read whichever row is visible, so the hidden one's contents, usually
        // empty, are also kept for saving on success.
        email = mEmail.getText().toString();
        phone = mPhone.getText().toString();
        boolean isInputValid = false;
        String verifyCode = mVerificationCode.getText().toString();
        if (DataUtil.isZh(LoginByCodeActivity.this)) {
            if (!check.isChecked()) {
                Toast.makeText(LoginByCodeActivity.this, getResources().getString(R.string.privateNull), Toast.LENGTH_SHORT).show();
            } else {
                if (phone == null || "".equals(phone)) {
                    Toast.makeText(LoginByCodeActivity.this, getResources().getString(R.string.PhoneNull), Toast.LENGTH_SHORT).show();
                } else {
                    isInputValid = true;
                    try {
                        data = "phone=" + URLEncoder.encode(phone, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (email == null || "".equals(email)) {
                Toast.makeText(LoginByCodeActivity.this, getResources().getString(R.string.EmailNull), Toast.LENGTH_SHORT).show();
            } else {
                boolean emailChecked = CheckEmail.checkEmail(email);
                if (!emailChecked) {
                    Toast.makeText(LoginByCodeActivity.this, getResources().getString(R.string.MailFormatError), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        isInputValid = true;
                        data = "email=" + URLEncoder.encode(email, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The code is checked only after the phone or email passed. An empty code is reported
        // through MyToast rather than Toast.
        if (isInputValid) {
            if (verifyCode == null || "".equals(verifyCode)) {
                MyToast.show(LoginByCodeActivity.this, getResources().getString(R.string.Verificationcodenull));
            } else {
                try {
                    customDialog.show();
                    // Appends the code to the body already built, for example
                    // "email=a%40b.com&verifyCode=123456".
                    data += "&verifyCode=" + URLEncoder.encode(verifyCode, "UTF-8");
                    String url = HttpUrl.loginByVerifyCode;
                    new LoginByVerifyCodeAsyncTask(url, data).execute();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Posts the send-code request and turns the response into just its "code" string on the
     * background thread. url and data come from the constructor.
     */
    private class GetVerificationAsyncTask extends AsyncTask<String, Integer, String> {
        String url = "";
        String data = "";

        public GetVerificationAsyncTask(String url, String data) {
            super();
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("调用onPreExecute()方法--->准备开始执行异步任务");
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("调用doInBackground()方法--->开始执行异步任务");
            String result = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result", result);
            String resultcode;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // If the body is not JSON or has no "code", the result becomes "-1", so
                // onPostExecute takes the failure path.
                resultcode = jsonObject.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
                resultcode = "-1";
            }
            return resultcode;
        }

        //此方法可以在主线程改变UI
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.v("结果code", s);
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
            customDialog.dismiss();
            // Only an exact "1" counts as success; every other code, including the "-1" from parse
            // errors, gives the same failure toast.
            if (s != null && "1".equals(s)) {
                // The countdown is given the send-code view and the hint view along with 90000 and
                // 1000, and it starts only after the server accepted the request.
                new CountDownTimerUtils(mSendVerificationCode, hint, 90000, 1000).start();
                hint.setVisibility(View.VISIBLE);
            } else {
                MyToast.show(LoginByCodeActivity.this, getResources().getString(R.string.failurehint));
            }
        }

        //在doInBackground(Params...)调用publishProgress(Progress...)时执行，更新进度的操作，可以在主线程更新UI
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        //当用户取消该异步任务时调用该方法，在主线程执行
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Unlike the send-code task, this one returns the raw body and parses it in onPostExecute on
     * the main thread.
     */
    private class LoginByVerifyCodeAsyncTask extends AsyncTask<String, Integer, String> {
        String url = "";
        String data = "";

        public LoginByVerifyCodeAsyncTask(String url, String data) {
            super();
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("调用onPreExecute()方法--->准备开始执行异步任务");
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("调用doInBackground()方法--->开始执行异步任务");
            String result = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result", result);
            // The body is returned unchanged, so an empty response reaches onPostExecute as "".
            return result;
        }

        //此方法可以在主线程改变UI
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
            customDialog.dismiss();
            // A null or empty response ends here with only the dialog dismissed. A JSON error is
            // printed by the catch below and also shows no message.
            if (s != null && !"".equals(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String resultcode = jsonObject.getString("code");
                    // Codes not listed here, including a missing branch for unexpected values,
                    // fall through without any message.
                    switch (resultcode) {
                        case "1":
                            MyToast.show(LoginByCodeActivity.this, getResources().getString(R.string.successhint));
                            //传递邮箱信息
                            DataUtil.setEmail(LoginByCodeActivity.this, email);
                            DataUtil.setPhone(LoginByCodeActivity.this, phone);
                            //传递用户名
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null) {
                                DataUtil.setUserName(LoginByCodeActivity.this, data.getString("nickname"));
                                // getString throws if "nickname" or "id" is missing, so the user
                                // id is saved only after the nickname has been saved.
                                DataUtil.setUserId(LoginByCodeActivity.this, data.getString("id"));
                            }
                            JumpActivityUtils.JumpToActivity(LoginByCodeActivity.this, SearchActivity.class, true);
                            break;
                        case "0":
                            MyToast.show(LoginByCodeActivity.this, getResources().getString(R.string.failurehint));
                            break;
                        case "-1":
                            // "-1" reuses the empty-field message that matches the visible input
                            // mode.
                            if (DataUtil.isZh(LoginByCodeActivity.this)) {
                                MyToast.show(LoginByCodeActivity.this, getResources().getString(R.string.PhoneNull));
                            } else {
                                MyToast.show(LoginByCodeActivity.this, getResources().getString(R.string.EmailNull));
                            }
                            break;
                        case "-2":
                            // "-2" and "-3" separate an empty code from a wrong one and reuse the
                            // client-side empty-code message.
                            MyToast.show(LoginByCodeActivity.this, getResources().getString(R.string.Verificationcodenull));
                            break;
                        case "-3":
                            MyToast.show(LoginByCodeActivity.this, getResources().getString(R.string.Verificationcodeerror));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //在doInBackground(Params...)调用publishProgress(Progress...)时执行，更新进度的操作，可以在主线程更新UI
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        //当用户取消该异步任务时调用该方法，在主线程执行
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
