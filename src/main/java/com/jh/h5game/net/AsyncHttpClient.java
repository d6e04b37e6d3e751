/*
 * AsyncTask that performs one HTTP or HTTPS request with settings copied from an
 * HttpClient.Builder and reports the outcome to an IHttpCallback on the main thread.
 * doInBackground takes the URL as params[0] and, for POST, the body as params[1]. It returns the
 * response body for status 200 and the string "-1" otherwise. onPostExecute maps "-1" to FAILED
 * and anything else to SUCC, and onCancelled reports CANCEL. Cookies returned with a 200 are
 * copied into the static HttpCode.cookies map.
 */
package com.jh.h5game.net;

import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jh.h5game.callback.IHttpCallback;
import com.jh.h5game.utils.L;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class AsyncHttpClient extends AsyncTask<Object, Void, String> {

    /**
     * Connect timeout is 15 s and read timeout is 60 s, both in milliseconds.
     */
    private static int CONNECTION_TIMEOUT = 15 * 1000;
    private static int TIMEOUT = 60 * 1000;
    private String TAG = getClass().getSimpleName();
    private Map<String, String> cookies;
    private Map<String, String> headers;
    //证书管理器信任
    private TrustManager trustManager;
    private HostnameVerifier hostnameVerifier;
    private IHttpCallback callback;
    private Dialog dialog;
    private String contentType, charset;
    private int HTTPTYPE, REQUETYPE;

    public AsyncHttpClient(HttpClient.Builder builder) {

        contentType = builder.getContentType();
        charset = builder.getCharset();
        callback = builder.getCallback();
        dialog = builder.getDialog();
        HTTPTYPE = builder.getHTTPTYPE();
        REQUETYPE = builder.getREQUETYPE();
        cookies = builder.getCookies();
        headers = builder.getHeaders();
        trustManager = builder.getTrustManager();
        hostnameVerifier = builder.getHostnameVerifier();
    }

    /**
     * Runs on the UI thread before the background work. The dialog is dismissed in onPostExecute
     * or onCancelled.
     */
    protected void onPreExecute() {
        super.onPreExecute();
        // 显示进度条
        if (dialog != null)
            dialog.show();
    }

    @Override
    protected String doInBackground(Object... params) {
        // "-1" is the sentinel that onPostExecute compares against. Each body line gets a trailing
        // newline, so a server reply of -1 arrives as "-1\n" and is not mistaken for the sentinel.
        // An empty 200 body returns "" and is reported as success.
        String stringResult = "", failedResult = "-1";

        // With no params it returns "", which onPostExecute treats as success with an empty body.
        if (params == null || params.length <= 0)
            return "";
        //后台采用url connection  +  生成session
        CookieManager manager = new CookieManager();
        manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(manager);

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL((String) params[0]);

            // If HTTPTYPE is neither HTTP nor HTTPS, urlConnection stays null, the next call
            // throws, and the catch turns that into "-1".
            if (HTTPTYPE == HttpCode.HTTP)
                urlConnection = (HttpURLConnection) url.openConnection();
            else if (HTTPTYPE == HttpCode.HTTPS) {
                // Must run before openConnection, because a connection takes the default SSL
                // socket factory when it is created.
                trustAllHosts();
                urlConnection = (HttpsURLConnection) url.openConnection();
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            }
            // Cookies and headers are set before connecting, because request properties cannot be
            // changed once the connection is made.
            setCookies(urlConnection);
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);
            urlConnection.setDoInput(true);//设置可读
            urlConnection.setUseCaches(false);
            //设置成员方法，可重定向
            urlConnection.setInstanceFollowRedirects(true);
            setRequestHeaders(urlConnection);
            if (!TextUtils.isEmpty(charset))
                urlConnection.setRequestProperty("Charset", charset);
            if (!TextUtils.isEmpty(contentType))
                urlConnection.setRequestProperty("Content-Type", contentType);

            // Only GET and POST are handled; any other REQUETYPE keeps HttpURLConnection's default
            // method, GET.
            switch (REQUETYPE) {
                case HttpCode.GET:
                    urlConnection.setRequestMethod("GET");
                    break;
                // getOutputStream opens the connection and sends params[1] as UTF-8, so the later
                // connect call has no further effect. A missing params[1] throws and becomes "-1".
                case HttpCode.POST:
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                    //设置输出给urlConnection，以发送
                    dos.write(((String) params[1]).getBytes("UTF-8"));
                    dos.flush();
                    dos.close();
                    break;
            }
            //连接url
            urlConnection.connect();
            //request response(return)
            int statusCode = urlConnection.getResponseCode();
            // Only exactly 200 counts as success; other 2xx codes such as 201 or 204 return "-1".
            if (statusCode == HttpURLConnection.HTTP_OK) {
                /*自动更新操作，返回cookie，解析*/
                reponseUpdateCookie(manager.getCookieStore());
                //HTTP OK
                InputStreamReader in = new InputStreamReader(
                        urlConnection.getInputStream(), "UTF-8");
                // 使用缓冲一行一行的读入，加速返回操作
                BufferedReader buffer = new BufferedReader(in);
                String inputLine;
                //通过循环将读到的内容保存到临时result里
                while (((inputLine = buffer.readLine()) != null)) {
                    stringResult += inputLine + "\n";
                }
                //关闭InputStreamReader
                in.close();
                return stringResult;
            } else {
                L.e(TAG, "statusCode:" + urlConnection.getResponseCode());
                return failedResult;
            }
        } catch (Exception e) {
            L.e(TAG, "====:" + e.toString());
            return failedResult;
        } finally {
            //断开连接，释放资源
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    /**
     * * 把hashmap转换成对应的cookie
     *
     * @param urlConn
     */
    public void setCookies(HttpURLConnection urlConn) {

        if (cookies.size() >= 0) {
            StringBuffer sb = new StringBuffer();
            // Entries are joined as name=value;, so a map of a=1 and b=2 gives "a=1;b=2;" in map
            // iteration order.
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append(";");
            }
            urlConn.setRequestProperty("Cookie", sb.toString());
        } else {
            urlConn.setRequestProperty("Cookie", "");
        }
    }


    /**
     * * 用于设置头部信息
     *
     * @param httpUrlConnection HttpURLConnection实例
     */
    public void setRequestHeaders(HttpURLConnection httpUrlConnection) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpUrlConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }


    /**
     * 更新cookie
     */
    private void reponseUpdateCookie(CookieStore cookieStore) {
        if (cookieStore == null)
            return;
        List<HttpCookie> cookies = cookieStore.getCookies();
        if (cookies == null)
            return;
        // Copies only name and value, dropping domain, path and expiry. A name already in
        // HttpCode.cookies is overwritten.
        for (HttpCookie httpCookie : cookies) {
            String cookieName = httpCookie.getName();
            String cookieValue = httpCookie.getValue();
            HttpCode.cookies.put(cookieName, cookieValue);
        }
    }

    /**
     * * 服务器https自动信任锁
     */
    private void trustAllHosts() {
        // Wraps the single trust manager from the builder in an SSLContext and installs its socket
        // factory as the process-wide default for later HttpsURLConnections. If init fails, the
        // previous default stays.
        TrustManager[] trustAllCerts = new TrustManager[]{trustManager};

        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * * 执行完毕，更新ui
     */
    @Override
    protected void onPostExecute(String result) {
        // result is never null here, because every doInBackground path returns a string.
        super.onPostExecute(result);

        if (dialog != null)
            dialog.dismiss();
        if (callback != null) {
            if (result.equals("-1"))
                callback.finish(HttpCode.FAILED, result);
            else {
                L.i("result:" + result);
                callback.finish(HttpCode.SUCC, result);
            }
        }
    }

    /**
     * 运行过程中取消
     */
    @Override
    protected void onCancelled() {
        // A cancelled AsyncTask skips onPostExecute, so this is the only callback the listener
        // gets, with CANCEL.
        super.onCancelled();
        if (dialog != null)
            dialog.dismiss();
        if (callback != null)
            callback.finish(HttpCode.CANCEL, "取消请求");
    }
}
