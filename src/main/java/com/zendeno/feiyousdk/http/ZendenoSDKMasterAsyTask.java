/*
 * Runs one HTTP GET or POST off the UI thread and hands the response body to a ZendenoHttpCallBack
 * on the UI thread. Callers get an instance from newInstance and call doGet or doPost, which store
 * the context and callback, may show a ProgressDialog, and start the task with the URL, the
 * parameter map and the mode. doInBackground makes up to MAX_RETRY_TIME attempts, stopping at the
 * first HTTP 200 body or on cancellation. onPostExecute or onCancelled then dismisses the dialog
 * and fires the callback, clearing it afterwards. An AsyncTask can be executed only once, so each
 * request needs a fresh instance.
 */
package com.zendeno.feiyousdk.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendeno.feiyousdk.utils.CommonUtil;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;
import com.zendeno.feiyousdk.widget.ProgressDialog;
import com.lib.feiyou.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络Lib:AsyTask
 */

public class ZendenoSDKMasterAsyTask extends AsyncTask<Object, Void, String> {

    private static final String TAG = "Network_Request";
    /**
     * Counts total attempts, not extra retries: mCount runs 0, 1, 2, so at most three requests are
     * sent.
     */
    private static final int MAX_RETRY_TIME = 3;// 最大重试数
    /**
     * 30000 ms, applied only as the connect timeout; reading the response keeps
     * HttpURLConnection's default timeout.
     */
    private static final int TIME_OUT = 30 * 1000; //请求超时
    private int mCount = 0;                         //重试计数(达到最大重试值时取消重试，并判定为失败)
    private ZendenoHttpCallBack mCallBack;       //请求回调
    private ProgressDialog progressDialog;      //进度显示

    private Context mContext;

    /*
     * 创建实例
     */
    public static ZendenoSDKMasterAsyTask newInstance() {
        return new ZendenoSDKMasterAsyTask();
    }

    /*
     * private 禁止在此类外部new
     */
    private ZendenoSDKMasterAsyTask() {

    }

    /**
     * 从输入流中获取byte数组
     *
     * @param inputStream
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        // Copies the stream up to 1024 bytes per read until read returns -1; a 2500-byte body
        // might arrive as 1024, 1024 and 452 bytes. The input stream is closed here.
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = (inputStream.read(buffer))) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        inputStream.close();
        bos.close();
        return data;
    }

    /**
     * onPreExecute方法用于在执行后台任务前做一些UI操作
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 执行POST请求
     *
     * @param context
     * @param url
     * @param params
     * @param loadingTitle
     * @param callBack
     */
    public void doPost(Context context, String url, Map<String, Object> params, String loadingTitle, ZendenoHttpCallBack callBack) {
        // The context is kept for the background thread, which uses it to read the stored token
        // and the user agent.
        this.mContext = context;
        mCallBack = callBack;
        // The dialog is shown only when a title is given; onPostExecute or onCancelled dismisses
        // it.
        if (null != loadingTitle) {   //显示加载提示
            progressDialog = new ProgressDialog(context);
            progressDialog.show();
            progressDialog.setProgressDialogTitle(loadingTitle);
        }

        // doInBackground casts args[1] to Map. A null map becomes an empty one.
        if (params == null) {
            params = new HashMap<>();
        }
        execute(url, params, "POST");
    }

    /**
     * 执行GET请求
     * doGet
     *
     * @param context
     * @param url
     * @param params
     * @param isshowLoading
     * @param loadingTitle
     * @param callBack
     */
    public void doGet(Context context, String url, Map<String, Object> params, boolean isshowLoading, String loadingTitle, ZendenoHttpCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
        // Unlike doPost, GET shows the dialog only when isshowLoading is true and a title is also
        // given.
        if (isshowLoading && null != loadingTitle) {   //显示加载提示
            progressDialog = new ProgressDialog(context);
            progressDialog.show();
            progressDialog.setProgressDialogTitle(loadingTitle);
        }

        // Same null-to-empty rule as doPost, so the Map cast in doInBackground still works.
        if (params == null) {
            params = new HashMap<>();
        }
        execute(url, params, "GET");
    }

    /**
     * doInBackground方法内部执行后台任务,不可在此方法内修改UI
     *
     * @param args
     * @return
     */
    @Override
    protected String doInBackground(Object... args) {
        String resultJson = null;
        // Loops until an attempt yields a body or three attempts are used. Example: attempt 0
        // throws IOException, attempt 1 gets HTTP 500 and attempt 2 gets 200, so the third body is
        // returned; had attempt 2 also failed, null would be returned.
        while (resultJson == null && mCount < MAX_RETRY_TIME) {
            // Checked only before each attempt, so a cancel takes effect between retries, not
            // during a request in progress.
            if (isCancelled()) {
                return null;
            }
            try {
                URL url;
                HttpURLConnection connection = null;
                String params = "";

                // The argument order is fixed by doGet and doPost: URL, parameter map, then the
                // mode string.
                String stringUrl = (String) args[0];
                String mode = (String) args[2];  //请求方式
                // The body or query string is rebuilt from the same map on every attempt.
                if ("POST".equals(mode)) {
                    params = HttpUtil.JSONParams((Map) args[1]);  //POST请求不拼装在URL后面, 统一为JSONObject
                } else if ("GET".equals(mode)) {  //GET请求拼装在URL后面,需要 ? , & 拼接,{key=value,key=value}-->key=value&key=value
                    params = HttpUtil.prepareParam((Map) args[1]);
                }
                LogUtil.i(TAG, "第" + mCount + "次请求");
                LogUtil.i(TAG, "请求URL：" + stringUrl);
                LogUtil.i(TAG, "请求参数：" + params);
                /* 根据请求方式创建连接Connection */
                if ("POST".equals(mode)) {
                    url = new URL(stringUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    /* 设置请求方式 */
                    connection.setRequestMethod("POST");
                    /* 允许输出流接收数据 */
                    connection.setDoOutput(true);
                } else if ("GET".equals(mode)) {
                    // The query string always follows a question mark, so the given base URL
                    // should carry no query of its own.
                    url = new URL(stringUrl + "?" + params);
                    connection = (HttpURLConnection) url.openConnection();
                    /* 设置请求方式 */
                    connection.setRequestMethod("GET");
                }

                /* 设置超时时间 */
                connection.setConnectTimeout(TIME_OUT);

                /* 禁止缓存 */
                connection.setUseCaches(false);

                /* 允许跳转重定向 */
                connection.setInstanceFollowRedirects(true);

                /* 设置字符编码 */
                connection.setRequestProperty("Charset", "UTF-8");

                // The token is read again on each attempt; the Authorization header is sent only
                // when a non-empty token has been stored.
                String token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");

                if (!TextUtils.isEmpty(token)) {
                    connection.setRequestProperty("Authorization", token);
                }
                /* 将USer-Agent投入请求并设置 */
                connection.setRequestProperty("Sdk-User-Agent", CommonUtil.getUserAgent(mContext));
                LogUtil.i(TAG, "请求成功，Agent：" + CommonUtil.getUserAgent(mContext));

                /* 设置服务器请求内容类型 */
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                /* 连接 */
                connection.connect();
                // The POST body is the JSON text from HttpUtil.JSONParams, written as UTF-8 after
                // connect; the JSON Content-Type header above is sent for GET as well.
                if ("POST".equals(mode)) {
                    /* 创建输出流,用于发送数据 */
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    dos.write(params.getBytes(StandardCharsets.UTF_8));

                    /* 刷新对象，释放资源 */
                    dos.flush();
                    dos.close();
                }
                /* 响应码, 判定数据是否传输成功 (数据传送并不代表操作成功，只有服务器在接收到数据后进行校验后成功执行，才可以称之为操作成功)*/
                int responseCode = connection.getResponseCode();
                // Only 200 counts as success; any other status, including other 2xx codes, leaves
                // resultJson null and triggers another attempt while any remain.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    byte[] data = readStream(connection.getInputStream());
                    resultJson = new String(data, StandardCharsets.UTF_8);
                    LogUtil.i(TAG, "请求成功，返回数据如下：" + resultJson);
                } else {
                    LogUtil.i(TAG, "请求失败");
                    resultJson = null;
                }
            } catch (ProtocolException e) {
                LogUtil.i(TAG, "ZendenoSDKMasterAsyTask-ProtocolException");
                e.printStackTrace();
                resultJson = null;
            } catch (IOException e) {
                LogUtil.i(TAG, "ZendenoSDKMasterAsyTask-IOException");
                e.printStackTrace();
                resultJson = null;
            } catch (Exception e) {
                // Every exception ends the same way: the result stays null and the loop retries
                // while attempts remain.
                resultJson = null;
                LogUtil.i(TAG, "ZendenoSDKMasterAsyTask-Exception" + e.toString());
                e.printStackTrace();
            }
            // Incremented after each attempt, whether it succeeded or failed.
            mCount++;
        }
        return resultJson;
    }

    /**
     * onPostExecute在doInBackground执行完后在UI中调用, result的值就是doInBackground执行的返回值
     *
     * @param result
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (null != progressDialog)
            progressDialog.dismiss();
        if (mCallBack != null && !isCancelled()) {
            LogUtil.i(TAG, "网络请求:onPostExecute：" + result);
            // A null result means every attempt failed. It is reported through onCancel, the same
            // method used for cancellation, so the callback alone cannot tell the two apart.
            if (result != null)
                mCallBack.onResponse(result);
            else
                mCallBack.onCancel();     //结果为空判断为请求失败
            // Cleared so this task fires its callback at most once.
            mCallBack = null;
        }
    }

    @Override
    protected void onCancelled() {
        // Runs instead of onPostExecute when the task was cancelled, so the dialog dismissal and
        // onCancel happen here.
        super.onCancelled();
        if (null != progressDialog)
            progressDialog.dismiss();
        if (mCallBack != null) {
            LogUtil.i(TAG, "网络请求:onCancelled()");
            mCallBack.onCancel();
            mCallBack = null;
        }
    }
}
