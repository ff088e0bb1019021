/*
 * Lets a user choose a new password for the account named by the email or phone extra it was
 * started with. Two password fields each have an eye icon that flips between masked and plain
 * text. On submit, updatePassword checks that both fields are filled and equal, form-encodes
 * either the phone or the email with the password, shows a loading dialog and starts
 * UpdatePasswordAsyncTask. That task posts the body off the UI thread. Back on the UI thread it
 * closes the dialog, parses the JSON reply and either returns to LoginActivity or shows a failure
 * hint.
 */
package com.alvobex.three.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvobex.three.R;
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

public class SetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText pwdEdit1;
    private EditText pwdEdit2;
    /**
     * Loading dialog shared with the inner task: updatePassword shows it and onPostExecute
     * dismisses it, so the two calls must stay paired.
     */
    CustomDialog customDialog = null;
    private TextView back;
    private TextView setPwdBtn;
    /**
     * Set from intent extras in onCreate; getStringExtra yields null when the caller did not
     * supply one. Only one of the two is sent, chosen by DataUtil.isZh at submit time.
     */
    private String email;
    private String phone;

    private ImageView setPwdShow1;
    private ImageView setPwdShow2;
    /**
     * Track whether each field currently shows plain text; each tap on the matching icon flips the
     * flag and the field follows it.
     */
    private boolean isPwdVisible1=false;
    private boolean isPwdVisible2=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        email=getIntent().getStringExtra("email");
        phone=getIntent().getStringExtra("phone");
        initView();
    }

    private void initView() {
        customDialog = new CustomDialog(this,getResources().getString(R.string.loading));
        pwdEdit1 = findViewById(R.id.password1);
        pwdEdit2 = findViewById(R.id.password2);
        back = findViewById(R.id.back);
        setPwdBtn = findViewById(R.id.setPwd);
        setPwdBtn.setOnClickListener(this);
        back.setOnClickListener(this);
        setPwdShow1=findViewById(R.id.setPwdShow1);
        setPwdShow2=findViewById(R.id.setPwdShow2);
        setPwdShow1.setOnClickListener(this);
        setPwdShow2.setOnClickListener(this);

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                JumpActivityUtils.JumpToActivity(this,LoginActivity.class,true);
                break;
            case R.id.setPwd:
                updatePassword();
                break;
            case R.id.setPwdShow1:
                isPwdVisible1=!isPwdVisible1;
                if (isPwdVisible1) {
                    pwdEdit1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    setPwdShow1.setImageResource(R.drawable.setpwdshow1);
                    } else {
                    pwdEdit1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    setPwdShow1.setImageResource(R.drawable.setpwdhidden1);}
                // Swapping the transformation method resets the cursor, so it is moved back to the
                // end of the text and typing continues after the last character.
                pwdEdit1.setSelection(pwdEdit1.getText().toString().length());

                break;
            case R.id.setPwdShow2:
                isPwdVisible2=!isPwdVisible2;
                if (isPwdVisible2) {
                    pwdEdit2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    setPwdShow2.setImageResource(R.drawable.setpwdshow1);
                } else {
                    pwdEdit2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    setPwdShow2.setImageResource(R.drawable.setpwdhidden1);}
                pwdEdit2.setSelection(pwdEdit2.getText().toString().length());
                break;
        }
    }


    //update password
    private void  updatePassword(){
        Log.v("phone",phone);
        String pwd1 = pwdEdit1.getText().toString();
        String pwd2 = pwdEdit2.getText().toString();
        // The three checks run in order, and the first failure shows its toast and returns, so no
        // request is sent until both fields are filled and identical.
        if (pwd1 == null || "".equals(pwd1)) {
            Toast toast = Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        if (pwd2 == null || "".equals(pwd2)) {
            Toast toast = Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        if (!pwd1.equals(pwd2)) {
            Toast toast = Toast.makeText(this, "二次密码输入不一致", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        try {
            // The dialog stays up until onPostExecute dismisses it.
            customDialog.show();
            String url = "";
            String data = "";
            // URLEncoder escapes separators inside the values: a password such as a&b=c is sent as
            // a%26b%3Dc, so it cannot split into extra form fields.
            if (DataUtil.isZh(this)) {
                data = "phone=" + URLEncoder.encode(phone, "UTF-8") + "&password=" + URLEncoder.encode(pwd1, "UTF-8");
            } else {
                data = "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(pwd1, "UTF-8");
            }
            url = HttpUrl.updatePassword;
            //调用execute(String... params)方法
            new UpdatePasswordAsyncTask(url, data).execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }




    }


    //Asynctask类
    private class UpdatePasswordAsyncTask extends AsyncTask<String,Integer,String> {
        /**
         * The endpoint and body are fixed at construction; execute() is called with no arguments,
         * so doInBackground ignores its params.
         */
        String url = "";
        String data = "";

        public UpdatePasswordAsyncTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            //第一步，onPreExecute()作一些执行前的操作
            super.onPreExecute();
            System.out.println("调用onPreExecute()方法--->准备开始执行异步任务");
        }


        @Override
        protected String doInBackground(String... params) {
            //第二步，实现后台操作
            System.out.println("调用doInBackground()方法--->开始执行异步任务");
            // Runs on the background thread; the raw response string is handed to onPostExecute
            // unchanged.
            String result = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result",result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            //第三步，实现前台显示，这边是接受doInBackground返回的参数
            super.onPostExecute(result);
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕"+result);
            // Dismissed first so the loading dialog closes on every outcome, including an empty
            // reply or unparsable JSON.
            customDialog.dismiss();
            // A null or empty reply ends here with no message to the user.
            if(result!=null&&!"".equals(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when code is absent, which is caught below
                    // without a message. It coerces numbers, so both {"code":"1"} and {"code":1}
                    // count as success, while {"code":"0"} shows the failure hint.
                    String code = jsonObject.getString("code");
                    if (code != null && "1".equals(code)) {
                        MyToast.show(SetPwdActivity.this,getResources().getString(R.string.successhint));
                        JumpActivityUtils.JumpToActivity(SetPwdActivity.this, LoginActivity.class, true);
                    } else {
                        MyToast.show(SetPwdActivity.this, getResources().getString(R.string.failurehint));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Not triggered, since doInBackground never calls publishProgress.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            //这里面的代码在UI线程中执行
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
