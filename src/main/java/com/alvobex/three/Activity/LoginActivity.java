/*
 * Password login screen where, depending on DataUtil.isZh, the user enters either a phone number
 * or an email address plus a password. The activity posts them as a form-encoded body from a
 * background AsyncTask. On a success code, the entered email and phone and the returned nickname
 * and id are stored through DataUtil, and the user is sent to SearchActivity; other codes show a
 * toast. Links open password reset, code login, registration and bundled privacy or service pages.
 * The background image is chosen from the screen's aspect ratio.
 */
package com.alvobex.three.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvobex.three.App.MyApp;
import com.alvobex.three.R;
import com.alvobex.three.Util.CheckEmail;
import com.alvobex.three.Util.DataUtil;
import com.alvobex.three.Util.HttpRequestUtils;
import com.alvobex.three.Util.HttpUrl;
import com.alvobex.three.Util.JumpActivityUtils;
import com.alvobex.three.View.CustomDialog;
import com.alvobex.three.View.MyToast;
import com.alvobex.three.crash.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Loading dialog created in initView. login() shows it just before the task starts, and
     * onPostExecute dismisses it before anything else, including on an empty response.
     */
    CustomDialog customDialog = null;
    String DEVICE_ID;
    private final String accessId = "YOUR_ACCESS_ID";
    private TextView mUpdatePwd;
    private TextView mLoginByCode;
    private TextView mLogin;
    private TextView mRegister;
    private ImageView mSetPwdShow;
    private EditText passwordText, emailText, phoneText;
    private boolean isPwdVisible = false;
    private RelativeLayout rl;
    LinearLayout emaillv, phonelv;
    ImageView kf;
    TextView kfCount;
    CheckBox check;
    TextView privat, agreement;
    /**
     * Prefilled from the intent extras, then overwritten by login() with the text fields'
     * contents. onPostExecute saves these values, so both are stored on success even though only
     * one of them is sent.
     */
    String email = "";
    String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MyApp.getInstance().toLogin(this);
        TelephonyManager telephonyManager;
        telephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        DEVICE_ID=Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        initView();
    }

    private void initView() {
        check = findViewById(R.id.check);
        customDialog = new CustomDialog(this, getResources().getString(R.string.loading));
        mUpdatePwd = findViewById(R.id.updatePwd);
        mLoginByCode = findViewById(R.id.loginByCode);
        mLogin = findViewById(R.id.login);
        mRegister = findViewById(R.id.register);
        mSetPwdShow = findViewById(R.id.setPwdShow);
        mUpdatePwd.setOnClickListener(this);
        mLoginByCode.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mSetPwdShow.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        passwordText = findViewById(R.id.password);
        emailText = findViewById(R.id.email);
        phoneText = findViewById(R.id.phone);
        rl = findViewById(R.id.rl);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        String w = width + "";
        String h = height + "";
        // Height over width picks a background drawable: 1536 x 2048 gives 1.33 (up to 1.5), 1080
        // x 1920 gives 1.78 (above 1.5 up to 1.8), 1080 x 2160 gives 2.0 (above 1.8 up to 2.05)
        // and 1125 x 2436 gives 2.17 (above 2.05). A landscape size gives a ratio below 1 and
        // falls in the first bucket.
        float mid = Float.parseFloat(h) / Float.parseFloat(w);

        System.out.println(mid);

        if (mid <= 1.5) {
            rl.setBackgroundResource(R.drawable.loginbkg15362048);
        } else if (mid > 1.5 && mid <= 1.8) {
            rl.setBackgroundResource(R.drawable.loginbkg10801920);
        } else if (mid > 1.8 && mid <= 2.05) {
            rl.setBackgroundResource(R.drawable.loginbkg10802160);
        } else if (mid > 2.05) {
            rl.setBackgroundResource(R.drawable.loginbkg11252436);
        }

        // getStringExtra returns null when the caller did not pass the extra, which is why both
        // null and empty are tested before prefilling.
        email = getIntent().getStringExtra("email");
        phone = getIntent().getStringExtra("phone");
        if (email != null && !"".equals(email)) {
            emailText.setText(email);
        }
        if (phone != null && !"".equals(phone)) {
            phoneText.setText(phone);
        }

        emaillv = findViewById(R.id.emaillv);
        phonelv = findViewById(R.id.phoneLv);

        // Only one input row is visible. login() uses the same isZh test, so the visible field is
        // the one that is validated and sent.
        if (DataUtil.isZh(this)) {
            phonelv.setVisibility(View.VISIBLE);
            emaillv.setVisibility(View.GONE);
        } else {
            phonelv.setVisibility(View.GONE);
            emaillv.setVisibility(View.VISIBLE);
        }
        kf = findViewById(R.id.kf);
        kf.setVisibility(View.GONE);
        kfCount = findViewById(R.id.kf_count);

        privat = findViewById(R.id.privat);
        // Both links open WebViewActivity on a bundled asset page, choosing the Chinese or English
        // file with the same isZh test used for the input rows.
        privat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.sw002));
                if (DataUtil.isZh(LoginActivity.this)) {
                    intent.putExtra("url", "file:///android_asset/private_ch.html");
                } else {
                    intent.putExtra("url", "file:///android_asset/private_en.html");
                }
                startActivity(intent);
            }
        });
        agreement=findViewById(R.id.agreement);
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.sw001));
                if (DataUtil.isZh(LoginActivity.this)) {
                    intent.putExtra("url", "file:///android_asset/server_ch.html");
                } else {
                    intent.putExtra("url", "file:///android_asset/server_en.html");
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a JSON object with the email and the phone, each only if non-empty, plus a
     * comma-joined string of brand, model, app name and version name.
     */
    private void setOtherParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (email != null && !"".equals(email)) {
                jsonObject.put("电子邮箱", email);
            }

            if (phone != null && !"".equals(phone)) {
                jsonObject.put("联系电话", phone);
            }

            String phoneModel = SystemUtil.getDeviceBrand() + "," + SystemUtil.getSystemModel() + "," + SystemUtil.getAppName(this) + "," + SystemUtil.getVersionName(this);
            jsonObject.put("手机型号", phoneModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.updatePwd:
                startActivity(new Intent(this, UpdatePwdOneActivity.class));
                break;
            case R.id.loginByCode:
                startActivity(new Intent(this, LoginByCodeActivity.class));

                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterActivity.class));

                break;
            case R.id.login:
                login();

                break;
            case R.id.setPwdShow:
                // Flips visibility. Swapping the transformation method moves the cursor, so
                // setSelection puts it back at the end of the text.
                isPwdVisible = !isPwdVisible;
                if (isPwdVisible) {
                    passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mSetPwdShow.setImageResource(R.drawable.setpwdshow);
                } else {
                    passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mSetPwdShow.setImageResource(R.drawable.setpwdhidden);
                }
                passwordText.setSelection(passwordText.getText().toString().length());
                break;
            default:
                break;
        }
    }

    private void login() {
        // params is built in two parts: the identity field from the branch below, then the
        // password appended just before the request. For example, phone 12345 and password "a b"
        // give phone=12345&password=a+b, since URLEncoder turns a space into +.
        String params = "";
        String password = passwordText.getText().toString();
        email = emailText.getText().toString();
        phone = phoneText.getText().toString();
        if (DataUtil.isZh(this)) {
            // In the phone branch the agreement checkbox is tested before anything else; the email
            // branch below does not test it.
            if (!check.isChecked()) {
                Toast.makeText(this, getResources().getString(R.string.privateNull), Toast.LENGTH_SHORT).show();
                return;
            }
            if (phone == null || "".equals(phone)) {
                Toast.makeText(this, getResources().getString(R.string.PhoneNull), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                params = "phone=" + URLEncoder.encode(phone, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            if (email == null || "".equals(email)) {
                Toast.makeText(this, getResources().getString(R.string.EmailNull), Toast.LENGTH_SHORT).show();
                return;
            }
            // The format check runs only after the empty check, so an empty email shows EmailNull
            // rather than MailFormatError.
            if (!CheckEmail.checkEmail(email)) {
                Toast.makeText(this, getResources().getString(R.string.MailFormatError), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                params = "email=" + URLEncoder.encode(email, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The password is checked last, so a user missing both the identity field and the password
        // sees only the identity message.
        if (password == null || "".equals(password)) {
            MyToast.show(this, getResources().getString(R.string.PasswordNull));
            return;
        }
        try {
            // The dialog is shown before execute so it covers the whole request; onPostExecute
            // dismisses it.
            customDialog.show();
            params += "&password=" + URLEncoder.encode(password, "UTF-8");
            String url = HttpUrl.login;
            LoginAsyncTask loginAsyncTask = new LoginAsyncTask(url, params);
            loginAsyncTask.execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds url and body from its constructor. execute() is called with no arguments, so
     * doInBackground ignores its varargs and posts the stored body through
     * HttpRequestUtils.LoginByPost.
     */
    private class LoginAsyncTask extends AsyncTask<String, Integer, String> {
        String url = "";
        String data = "";

        public LoginAsyncTask(String url, String data) {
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
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.v("result", s);
            customDialog.dismiss();
            // A null or empty response ends here, with the dialog already dismissed and no message
            // shown.
            if (s == null || "".equals(s)) {
                return;
            }

            try {
                JSONObject object = new JSONObject(s);
                // getString throws JSONException when code is absent, and the catch below only
                // prints it. Codes not listed in the switch pass through with no feedback.
                String code = object.getString("code");
                switch (code) {
                    case "1":
                        //登陆成功
                        MyToast.show(LoginActivity.this, getResources().getString(R.string.successhint));
                        // Email and phone are saved before the data object is read. If data,
                        // nickname or id is missing, getJSONObject or getString throws and the
                        // catch runs. The jump to SearchActivity is then skipped, with email and
                        // phone already stored.
                        DataUtil.setEmail(LoginActivity.this, email);
                        DataUtil.setPhone(LoginActivity.this, phone);
                        JSONObject data = object.getJSONObject("data");
                        if (data != null) {
                            DataUtil.setUserName(LoginActivity.this, data.getString("nickname"));
                            DataUtil.setUserId(LoginActivity.this, data.getString("id"));
                        }
                        JumpActivityUtils.JumpToActivity(LoginActivity.this, SearchActivity.class, true);
                        break;
                    case "0":
                        //账号密码错误
                        MyToast.show(LoginActivity.this, getResources().getString(R.string.failurehint));

                        break;
                    case "-1":
                        //-1:邮箱格式不正确
                        MyToast.show(LoginActivity.this, getResources().getString(R.string.MailPassFormatError));
                        break;
                    case "-2":
                        //-2:输入信息有误-电子邮箱或手机号
                        if (DataUtil.isZh(LoginActivity.this)) {
                            MyToast.show(LoginActivity.this, getResources().getString(R.string.PhoneNull));
                        } else {
                            MyToast.show(LoginActivity.this, getResources().getString(R.string.EmailNull));
                        }
                        break;

                    case "-3":
                        //-3:密码未设置。请先使用验证码登录，再设置密码
                        MyToast.show(LoginActivity.this, getResources().getString(R.string.setpwdFirst));

                        break;
                    case "-4":
                        //-4:密码错误
                        MyToast.show(LoginActivity.this, getResources().getString(R.string.PasswordNull));

                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
