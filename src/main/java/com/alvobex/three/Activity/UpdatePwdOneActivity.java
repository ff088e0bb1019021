/*
 * Two clicks drive the flow: send asks the server to send a code, and next asks the server to
 * check it. Both start with contactData, which checks the visible phone or email field, builds the
 * form body and stores the typed values in the email and phone fields. Each request shows the
 * shared waiting dialog, posts on an AsyncTask and dismisses the dialog in onPostExecute. A send
 * that returns "1" starts a countdown on the send button. A check that returns "1" hands the
 * stored email and phone to SetPwdActivity and closes this screen.
 */
package com.alvobex.three.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.alvobex.three.View.CustomDialog;
import com.alvobex.three.View.MyToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot password, step one: the code sent to the phone (Chinese locales) or email is checked,
 * then SetPwdActivity sets the new password. DataUtil.isZh picks the channel, as in
 * SetPwdActivity.
 */
public class UpdatePwdOneActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEmail;
    private EditText mVerificationCode;
    private EditText mPhone;
    private TextView mSendVerificationCode;
    private TextView next;
    private TextView back;
    /**
     * A single dialog serves both tasks. It is shown just before execute and dismissed first thing
     * in each onPostExecute.
     */
    CustomDialog customDialog = null;
    LinearLayout emaillv, phonelv;
    /**
     * These are rewritten by every contactData call. CheckVerifyCodeAsyncTask reads them only on
     * success, so they carry the values from the last send or next click.
     */
    String email = "", phone = "";
    private TextView hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd_one);
        initView();
    }

    private void initView() {
        customDialog = new CustomDialog(this, getResources().getString(R.string.loading));
        mEmail = findViewById(R.id.email);
        mPhone = findViewById(R.id.phone);
        mVerificationCode = findViewById(R.id.verificationCode);
        mSendVerificationCode = findViewById(R.id.sendVerificationCode);
        next = findViewById(R.id.next);
        hint = findViewById(R.id.hint);
        back = findViewById(R.id.back);
        mSendVerificationCode.setOnClickListener(this);
        next.setOnClickListener(this);
        back.setOnClickListener(this);

        emaillv = findViewById(R.id.emaillv);
        phonelv = findViewById(R.id.phoneLv);
        // contactData tests the same DataUtil.isZh condition, so the text of the hidden row is
        // never read or sent.
        if (DataUtil.isZh(this)) {
            phonelv.setVisibility(View.VISIBLE);
            emaillv.setVisibility(View.GONE);
        } else {
            phonelv.setVisibility(View.GONE);
            emaillv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendVerificationCode:
                sendVerificationCode();
                break;
            case R.id.next:
                checkVerifyCode();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /*
    联系方式（手机号或邮箱）的表单参数，不合法时提示并返回 null
     */
    private String contactData() {
        // Only the visible channel is kept; the other extra for SetPwdActivity stays "".
        email = DataUtil.isZh(this) ? "" : mEmail.getText().toString();
        phone = DataUtil.isZh(this) ? mPhone.getText().toString() : "";
        // The catch is required because URLEncoder.encode declares a checked exception. Every Java
        // platform supports UTF-8, so that branch is not expected to run.
        try {
            if (DataUtil.isZh(this)) {
                if ("".equals(phone)) {
                    Toast.makeText(this, getResources().getString(R.string.PhoneNull), Toast.LENGTH_SHORT).show();
                    return null;
                }
                // For example, the typed text "138 0000" becomes "phone=138+0000", because
                // URLEncoder turns a space into "+".
                return "phone=" + URLEncoder.encode(phone, "UTF-8");
            }
            // The empty check runs before the format check, so a blank field gets its own message
            // instead of the format error.
            if ("".equals(email)) {
                Toast.makeText(this, getResources().getString(R.string.EmailNull), Toast.LENGTH_SHORT).show();
                return null;
            }
            if (!CheckEmail.checkEmail(email)) {
                Toast.makeText(this, getResources().getString(R.string.MailFormatError), Toast.LENGTH_SHORT).show();
                return null;
            }
            return "email=" + URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
    获取验证码
     */
    private void sendVerificationCode() {
        // A null result means contactData has already shown a toast. Nothing is posted and the
        // dialog stays hidden.
        String data = contactData();
        if (data == null) {
            return;
        }
        //开启等待框
        customDialog.show();
        new GetVerificationAsyncTask(HttpUrl.sendVerifyCode, data).execute();
    }

    /*
    下一步：校验验证码
     */
    private void checkVerifyCode() {
        // The contact is validated before the code, so with both fields blank only the contact
        // message appears.
        String verificationCode = mVerificationCode.getText().toString();
        String data = contactData();
        if (data == null) {
            return;
        }
        // By this point contactData has already overwritten the email and phone fields, even
        // though this check may stop the request.
        if ("".equals(verificationCode)) {
            MyToast.show(this, getResources().getString(R.string.Verificationcodenull));
            return;
        }
        try {
            //开启等待框
            customDialog.show();
            // e.g. "phone=13800000000&verifyCode=1234"
            data += "&verifyCode=" + URLEncoder.encode(verificationCode, "UTF-8");
            // The body posted is contactData's pair followed by the encoded code.
            new CheckVerifyCodeAsyncTask(HttpUrl.checkVerifyCode, data).execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /*
    异步任务（校验验证码）
     */
    @SuppressLint("StaticFieldLeak")
    private class CheckVerifyCodeAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * The URL and body come from the constructor. execute() passes no arguments, so
         * doInBackground ignores its strings parameter.
         */
        String url = "";
        String data = "";

        public CheckVerifyCodeAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected String doInBackground(String... strings) {
            System.out.println("调用doInBackground()方法--->开始执行异步任务");
            // LoginByPost returns "" rather than null when the request fails, so both Log.v and
            // the JSON parse always receive a string.
            String result = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result", result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //关闭等待框
            customDialog.dismiss();
            // If the reply is "" or not JSON, or has no "code" key, the JSONException leaves code
            // as "" and the switch falls to the default failure toast.
            String code = "";
            try {
                code = new JSONObject(result).getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Codes: 1 success, -1 missing contact, -2 missing code, -3 wrong code, others failure.
            switch (code) {
                case "1":
                    // Both extras are always sent. contactData leaves the unused channel as "", so
                    // SetPwdActivity receives one filled value and one empty value.
                    Intent intent = new Intent(UpdatePwdOneActivity.this, SetPwdActivity.class);
                    intent.putExtra("email", email);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                    // Finishing here means that pressing back in SetPwdActivity skips this screen.
                    finish();
                    break;
                case "-1":
                    // The message follows the same isZh choice as the visible row.
                    if (DataUtil.isZh(UpdatePwdOneActivity.this)) {
                        MyToast.show(UpdatePwdOneActivity.this, getResources().getString(R.string.PhoneNull));
                    } else {
                        MyToast.show(UpdatePwdOneActivity.this, getResources().getString(R.string.EmailNull));
                    }
                    break;
                case "-2":
                    MyToast.show(UpdatePwdOneActivity.this, getResources().getString(R.string.Verificationcodenull));
                    break;
                case "-3":
                    MyToast.show(UpdatePwdOneActivity.this, getResources().getString(R.string.Verificationcodeerror));
                    break;
                default:
                    MyToast.show(UpdatePwdOneActivity.this, getResources().getString(R.string.failurehint));
                    break;
            }
        }
    }

    /*
    异步任务（获取验证码）
     */
    @SuppressLint("StaticFieldLeak")
    private class GetVerificationAsyncTask extends AsyncTask<String, Integer, String> {
        String url = "";
        String data = "";

        public GetVerificationAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected String doInBackground(String... strings) {
            System.out.println("调用doInBackground()方法--->开始执行异步任务");
            String result = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result", result);
            // Unlike the check task, this task parses the reply in the background and passes only
            // the code to onPostExecute.
            String code;
            try {
                code = new JSONObject(result).getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
                // An unreadable reply maps to "-1". Like every value other than "1", it shows the
                // failure toast.
                code = "-1";
            }
            return code;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //关闭等待框
            customDialog.dismiss();
            // Only "1" starts the 90 s countdown.
            if ("1".equals(result)) {
                // The countdown runs for 90000 ms with a tick every 1000 ms, which gives 90 ticks.
                // It receives both the send button and the hint view.
                new CountDownTimerUtils(mSendVerificationCode, hint, 90000, 1000).start();
                hint.setVisibility(View.VISIBLE);
            } else {
                MyToast.show(UpdatePwdOneActivity.this, getResources().getString(R.string.failurehint));
            }
        }
    }
}
