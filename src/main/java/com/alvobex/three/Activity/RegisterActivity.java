/*
 * Runs the sign-up screen, which asks for a phone number when DataUtil.isZh is true and for an
 * email otherwise, then requests a verification code and submits it. sendVerificationCode and
 * register each check the input, build a URL-encoded form body such as "email=..." and start an
 * AsyncTask that posts it through HttpRequestUtils.LoginByPost off the main thread. Both tasks
 * dismiss the shared loading dialog in onPostExecute and act on the "code" field of the JSON
 * reply. register() writes the email and phone fields, and RegisterAsyncTask later reads them to
 * save the account and open SetPwdActivity.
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private EditText mEmail;
    private EditText mVerificationCode;
    private EditText mPhone;
    private TextView mSendVerificationCode;
    private TextView setPwd;
    private TextView login;
    /**
     * Built once in initView, shown before each request and dismissed in each task's
     * onPostExecute, so both tasks share this one instance.
     */
    CustomDialog customDialog = null;
    LinearLayout emaillv,phonelv;
    /**
     * Written only by register() and read by RegisterAsyncTask.onPostExecute; sendVerificationCode
     * uses locals with the same names, so requesting a code leaves these unchanged.
     */
    String email="",phone="";
    private TextView hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        customDialog=new CustomDialog(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.loading));
        mEmail = findViewById(R.id.email);
        mPhone = findViewById(R.id.phone);
        mVerificationCode = findViewById(R.id.verificationCode);
        mSendVerificationCode = findViewById(R.id.sendVerificationCode);
        setPwd = findViewById(R.id.setPwd);
        hint = findViewById(R.id.hint);
        mSendVerificationCode.setOnClickListener(this);
        setPwd.setOnClickListener(this);
        login = findViewById(R.id.login);
        login.setOnClickListener(this);

        emaillv = findViewById(R.id.emaillv);
        phonelv = findViewById(R.id.phoneLv);
        // Only one input row is shown, and sendVerificationCode, register and the "-1" reply
        // handler repeat this same isZh check to pick the matching field or message, so all of
        // them must agree.
        if(DataUtil.isZh(RegisterActivity.this)){
            phonelv.setVisibility(View.VISIBLE);
            emaillv.setVisibility(View.GONE);
        }else{
            phonelv.setVisibility(View.GONE);
            emaillv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The setPwd button submits the registration, and the login button just closes this screen
        // and returns to whatever launched it.
        switch (v.getId()) {
            case R.id.sendVerificationCode:
                sendVerificationCode();
                break;
            case R.id.setPwd:
                register();
                break;
            case R.id.login:
                finish();
                break;
        }
    }

    /*
    获取验证码
     */
    private void sendVerificationCode() {
        // These locals shadow the fields of the same name, so a code request never changes the
        // values that a later registration saves.
        String email=mEmail.getText().toString();
        String phone=mPhone.getText().toString();
        String data="";
        if(DataUtil.isZh(RegisterActivity.this)){
            // An empty phone number stops here with a toast, before any dialog is shown or request
            // is started.
            if(phone==null||"".equals(phone)){
                Toast.makeText(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.PhoneNull),Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // URLEncoder escapes reserved characters, e.g. "+86 123" becomes "%2B86+123";
                // UTF-8 is always supported by Java, so the catch is not expected to run, and if
                // it did, data would stay "".
                data="phone="+ URLEncoder.encode(phone, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            if(email==null||"".equals(email)){
                Toast.makeText(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.EmailNull),Toast.LENGTH_SHORT).show();
                return;
            }else{
                // The format rule lives in CheckEmail; a failing address gets its own toast,
                // distinct from the empty-field one.
                if(!CheckEmail.checkEmail(email)){
                    Toast.makeText(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.MailFormatError),Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            try {
                data="email="+URLEncoder.encode(email, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        //开启等待框
        customDialog.show();
        // The dialog shown just above stays up until GetVerificationAsyncTask.onPostExecute
        // dismisses it.
        String url= HttpUrl.sendVerifyCode;
        // 创建AsyncTask实例

        // 执行异步任务，开始在后台进行相关耗时操作
        new GetVerificationAsyncTask(url,data).execute();
    }

    /*
    注册
     */
    private void register() {
        // Stored in fields rather than locals so RegisterAsyncTask can save them and pass them on
        // after the reply arrives.
        email = mEmail.getText().toString();
        phone = mPhone.getText().toString();
        String verificationCode = mVerificationCode.getText().toString();
        String data="";
        if(DataUtil.isZh(RegisterActivity.this)){
            if(phone==null||"".equals(phone)){
                Toast.makeText(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.PhoneNull),Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                data="phone="+ URLEncoder.encode(phone, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            if(email==null||"".equals(email)){
                Toast.makeText(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.EmailNull),Toast.LENGTH_SHORT).show();
                return;
            }else{
                if(!CheckEmail.checkEmail(email)){
                    Toast.makeText(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.MailFormatError),Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            try {
                data="email="+URLEncoder.encode(email, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Checked after the contact field, so a missing phone or email is reported before a
        // missing code.
        if (verificationCode == null||"".equals(verificationCode)) {
            MyToast.show(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.Verificationcodenull));
            return;
        }
        try {
            //开启等待框
            customDialog.show();
            data +="&verifyCode="+ URLEncoder.encode(verificationCode, "UTF-8");
            String url= HttpUrl.register;
            // 创建AsyncTask实例

            // 执行异步任务，开始在后台进行相关耗时操作
            new RegisterAsyncTask(url,data).execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /*
    异步任务（注册）
     */
    @SuppressLint("StaticFieldLeak")
    private class RegisterAsyncTask extends AsyncTask<String, Integer, String> {

        String url="";
        String data="";
        public RegisterAsyncTask(String url,String data) {
            this.url=url;
            this.data=data;
        }

        // 方法1：onPreExecute（）
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 执行前显示提示
            System.out.println("调用onPreExecute()方法--->准备开始执行异步任务");

        }

        // 方法2：doInBackground（）
        @Override
        protected String doInBackground(String... strings) {
            System.out.println("调用doInBackground()方法--->开始执行异步任务");
            // Runs on the worker thread and returns the raw response body, which is parsed only in
            // onPostExecute on the main thread.
            String result=HttpRequestUtils.LoginByPost(url,data);
            Log.v("result",result);

              return result;
        }

        // 方法3：onProgressUpdate（）
        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
        }

        // 方法4：onPostExecute（）
        // 作用：接收线程任务执行结果、将执行结果显示到UI组件
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
            //关闭等待框
            customDialog.dismiss();
            String code="";
            // A null result skips all handling, so the user sees only the dialog closing.
            if(result!=null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If "code" is absent, getString throws JSONException, which is caught below
                    // and produces no message.
                    code = jsonObject.getString("code");

                    if (code != null && !"".equals(code)) {
                        switch (code) {
                            // Success saves email and phone (only the visible field was checked),
                            // then nickname and id from "data", and opens SetPwdActivity with both
                            // values as extras while this screen stays on the back stack.
                            case "1":
                                MyToast.show(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.successhint));
                                DataUtil.setEmail(RegisterActivity.this,email);
                                DataUtil.setPhone(RegisterActivity.this,phone);
                                // getJSONObject throws JSONException when "data" is missing or not
                                // an object; the catch below then ends handling after email and
                                // phone are saved but before navigation.
                                JSONObject data=jsonObject.getJSONObject("data");
                                if(data!=null){
                                    DataUtil.setUserName(RegisterActivity.this,data.getString("nickname"));
                                    DataUtil.setUserId(RegisterActivity.this,data.getString("id"));
                                }
                                Intent intent = new Intent(RegisterActivity.this, SetPwdActivity.class);
                                intent.putExtra("email",email);
                                intent.putExtra("phone",phone);
                                startActivity(intent);
                                break;
                            case "0":
                                MyToast.show(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.failurehint));
                                break;
                            // Codes "-1" to "-4" map to specific messages, with "-1" choosing the
                            // phone or email wording by locale; any other code shows nothing.
                            case "-1":
                                if(DataUtil.isZh(RegisterActivity.this)){
                                    MyToast.show(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.PhoneNull));
                                }else{
                                    MyToast.show(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.EmailNull));
                                }
                                break;
                            case "-2":
                                MyToast.show(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.Verificationcodenull));
                                break;
                            case "-3":
                                MyToast.show(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.Verificationcodeerror));
                                break;
                            case "-4":
                                MyToast.show(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.registered));
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // 方法5：onCancelled(
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    /*
    异步任务（获取验证码）
     */
    @SuppressLint("StaticFieldLeak")
    private class GetVerificationAsyncTask extends AsyncTask<String, Integer, String> {

        String url="";
        String data="";
        public GetVerificationAsyncTask(String url,String data) {
            this.url=url;
            this.data=data;
        }

        // 方法1：onPreExecute（）
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 执行前显示提示
            System.out.println("调用onPreExecute()方法--->准备开始执行异步任务");

        }

        // 方法2：doInBackground（）
        @Override
        protected String doInBackground(String... strings) {
            System.out.println("调用doInBackground()方法--->开始执行异步任务");
            // Unlike the registration task, this one parses the reply on the worker thread and
            // returns only the code string, with "-1" standing for a body that is not valid JSON
            // or lacks "code".
            String result=HttpRequestUtils.LoginByPost(url,data);
            Log.v("result",result);
            String code="";
            try {
                JSONObject jsonObject = new JSONObject(result);
                code = jsonObject.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
                code="-1";
            }
            return code;
        }

        // 方法3：onProgressUpdate（）
        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
        }

        // 方法4：onPostExecute（）
        // 作用：接收线程任务执行结果、将执行结果显示到UI组件
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("结果code",result);
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
            //关闭等待框
            customDialog.dismiss();
            // Only "1" starts a 90-second countdown (90000 ms, ticking every 1000 ms) on the send
            // button and hint, and shows the hint; every other code, including the "-1" from a
            // parse failure, shows the failure toast.
            if (result != null && "1".equals(result)) {
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mSendVerificationCode,hint, 90000, 1000);
                mCountDownTimerUtils.start();
                hint.setVisibility(View.VISIBLE);
            } else {
                MyToast.show(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.failurehint));
            }
        }

        // 方法5：onCancelled(
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

}
