/*
 * Fetches a splash advertisement image in the background and reports the outcome to a listener.
 * downImageFile starts a task that posts the given data to AD_URL and reads code, data.url and
 * data.imgUrl from the JSON reply. The task stores data.url through DataUtil and downloads the
 * image with getHttpBitmap. Back on the main thread, the task saves a non-null bitmap through
 * BitmapUtil and reports true, or reports false when any step left the bitmap null.
 */
package com.alvobex.three.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.alvobex.three.App.MyApp;
import com.alvobex.three.inteface.OnBasicListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版请求工具
 */
public class HttpUtilNew {
    private static final String TAG = "HttpUtilNew";
    private static final HttpUtilNew ourInstance = new HttpUtilNew();
    /**
     * Taken from the app.adUrl system property when it is set, otherwise the default; it is read
     * again each time downImageFile builds a task.
     */
    public static String AD_URL = System.getProperty("app.adUrl", "https://www.adserver.example/app/mobile/getAdvertisementList.do");

    public static HttpUtilNew getInstance() {
        return ourInstance;
    }

    private HttpUtilNew() {
    }


    /**
     * 下载广告页图片
     */
    public void downImageFile(OnBasicListener onBasicListener,String data) {
        // Each call builds a new task; AsyncTask.execute has to be called on the main thread, and
        // the listener is called back on that thread too.
        new DownLoaderAsyncTask(AD_URL, data, onBasicListener).execute();

    }

    /**
     * 根据图片网址返回图片
     */
    public static Bitmap getHttpBitmap(String imgUrl) {
        URL url;
        Bitmap bitmap = null;
        // This is blocking network I/O, so it must run off the main thread; a bad URL, a
        // connection error or undecodable data all end in a null return.
        try {
            url = new URL(imgUrl);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setConnectTimeout(6000);//设置超时
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            InputStream is = conn.getInputStream();//获得图片的数据流
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //第二个Integer是onProgressUpdate()参数的类型,标识要显示的进度
    private class DownLoaderAsyncTask extends AsyncTask<String, Integer, Bitmap> {
        String url = "";
        String data = "";
        OnBasicListener onBasicListener = null;

        public DownLoaderAsyncTask(String url, String data, OnBasicListener onBasicListener) {
            this.url = url;
            this.data = data;
            this.onBasicListener = onBasicListener;
        }

        //该方法运行在UI线程中,可以对UI空间进行设置
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("调用onPreExecute()方法--->准备开始执行异步任务");
        }

        //doInBackground()方法会运行在后台线程中,故可以在这个方法中进行耗时的异步任务
        //它的返回值就是异步任务的结果,返回类型和第三个参数的类型相同
        protected Bitmap doInBackground(String... params) {
            System.out.println("调用doInBackground()方法--->开始执行异步任务");
            Bitmap bitmap = null;
            String result = HttpRequestUtils.LoginByPost(url, data);
            Log.v("result:", result);
            try {
                JSONObject dataJson = new JSONObject(result);
                String code = dataJson.getString("code");
                // Only code "1" counts as success; a missing key makes getString throw
                // JSONException, which is caught below, so the bitmap stays null and the listener
                // receives false.
                if (code != null && "1".equals(code)) {
                    JSONObject jsonData = dataJson.getJSONObject("data");
                    String downUrl = jsonData.getString("imgUrl");
                    // The data.url value is saved before the image is fetched, so it stays saved
                    // even if the download then fails.
                    DataUtil.setFileNote(MyApp.getContext(), jsonData.getString("url"));
                    bitmap = getHttpBitmap(downUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        //该方法在主线程中运行,显示异步任务的执行结果,参数对应上面方法的返回值
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null bitmap stands for every failure above, whether in the request, the JSON or
            // the download; the message passed to the listener is always empty.
            if (result != null) {
                BitmapUtil.saveBitmpToFile(result, "GVM", "welcome");
                if (onBasicListener != null) {
                    onBasicListener.result(true, "");
                }
            } else {
                if (onBasicListener != null) {
                    onBasicListener.result(false, "");
                }
            }
            System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
        }

        //该方法在主线程中运行,显示任务执行的进度
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        //该方法在doInBackground()被中断时执行
        protected void onCancelled() {
            super.onCancelled();
        }
    }


}
