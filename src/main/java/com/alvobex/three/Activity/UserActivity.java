/*
 * Lets the user view and rename their account, showing the stored phone number when the device
 * language is Chinese and the stored email otherwise. Phone and email are read from preferences
 * once in onCreate. When the screen is destroyed, updateuser builds a form-encoded body from the
 * typed name and that same identifier and posts it through UpdateuserAsyncTask off the main
 * thread. The new name is written back to preferences only if the server's JSON reply carries code
 * "1", so a failed request keeps the old name.
 */
package com.alvobex.three.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alvobex.three.R;
import com.alvobex.three.Util.DataUtil;
import com.alvobex.three.Util.HttpRequestUtils;
import com.alvobex.three.Util.HttpUrl;
import com.alvobex.three.Util.ToastUtil;
import com.alvobex.three.View.CustomDialog;
import com.alvobex.three.View.MyToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends BaseActivity {
	private TextView backTxt, phoneTxt, emailTxt;
	private EditText usernameTxt;
	CustomDialog customDialog = null;
	private RelativeLayout emaillv, phonelv;

	/**
	 * Cached once in onCreate and sent later by updateuser; only the one matching the isZh test is
	 * used.
	 */
	String email = null, phone = null;

	/**
	 * Written by updateuser on the main thread and read by onPostExecute, so the saved name is
	 * exactly what was typed when the request was built.
	 */
	String username = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		backTxt = findViewById(R.id.back);
		usernameTxt = findViewById(R.id.username);
		// With IME_ACTION_DONE and single-line text input, the enter key reports a done action to
		// editorActionListener instead of adding a newline.
		usernameTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		usernameTxt.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		usernameTxt.setSingleLine(true);
		usernameTxt.setOnEditorActionListener(editorActionListener);
		emailTxt = findViewById(R.id.email);
		phoneTxt = findViewById(R.id.phone);
		email = DataUtil.getEmail(this);
		phone = DataUtil.getPhone(this);
		usernameTxt.setText(DataUtil.getUserName(this));
		backTxt.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				finish();
			}
		});
		customDialog = new CustomDialog(UserActivity.this,
				getResources().getString(R.string.loading));
		emaillv = findViewById(R.id.emaillv);
		phonelv = findViewById(R.id.phoneLv);
		// updateuser repeats this isZh test, so the row shown here is the identifier that gets
		// sent.
		if (DataUtil.isZh(this)) {
			phonelv.setVisibility(View.VISIBLE);
			emaillv.setVisibility(View.GONE);
			phoneTxt.setText(DataUtil.getPhone(this));
		} else {
			phonelv.setVisibility(View.GONE);
			emaillv.setVisibility(View.VISIBLE);
			emailTxt.setText(DataUtil.getEmail(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saving is tied to destruction rather than a button, so leaving by the back view or the
		// system back key both start the upload.
		updateuser();
	}

	private void updateuser() {

		username = usernameTxt.getText().toString();

		// An empty name sends nothing and only shows a toast, leaving the stored name unchanged.
		if (username != null && !"".equals(username)) {
			try {
				String data = null;
				if (DataUtil.isZh(this)) {
					data = "phone=" + URLEncoder.encode(phone, "UTF-8")
							+ "&nickname=" + URLEncoder.encode(username, "UTF-8");
				} else {
					data = "email=" + URLEncoder.encode(email, "UTF-8")
							+ "&nickname=" + URLEncoder.encode(username, "UTF-8");
				}

				String url = HttpUrl.updateuser;
				new UpdateuserAsyncTask(url, data)
						.execute();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

		} else {
			MyToast.show(UserActivity.this, getResources().getString(R.string.userNamenull));
		}
	}


	/**
	 * Returns true for every action, consuming it; on done or IME_NULL (a hardware enter key) it
	 * only shows a fixed success toast and saves nothing.
	 */
	private final OnEditorActionListener editorActionListener = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_NULL
					|| actionId == EditorInfo.IME_ACTION_DONE) {
				ToastUtil.success("123456");

			}
			return true;
		}
	};

	private class UpdateuserAsyncTask extends AsyncTask<String, Integer, String> {
		String url = "";
		String data = "";

		public UpdateuserAsyncTask(String url, String data) {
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
			String result = HttpRequestUtils
					.LoginByPost(url, data);
			Log.v("result", result);

			// Stays "-1" when the reply is not JSON or lacks a code field, which onPostExecute
			// treats as failure.
			String code = "-1";
			try
			{

				JSONObject mainObject = new JSONObject(result);
				code = mainObject.getString("code");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return code;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.v("结果code",result);
			System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
			// Only the exact string "1" counts as success.
			if (result != null && "1".equals(result)) {
				DataUtil.setUserName(UserActivity.this, username);
			}

		}
	}

}
