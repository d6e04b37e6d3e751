/*
 * Validates and sends one HTTP request described by a fluent Builder. The caller sets the URL,
 * method, params, headers, callback and optional dialog, and Builder.execute wraps the builder in
 * a new HttpClient and runs it. execute rejects a missing URL or a call made off the main thread,
 * and records http or https on the builder from the URL scheme. It then encodes the params with
 * HttpUtil.build and hands the builder, URL and param string to AsyncHttpClient; for GET the
 * params are also appended to the URL's query. Cookies default to the static HttpCode.cookies map,
 * so every builder that keeps that default writes into one shared map.
 */
package com.jh.h5game.net;

import android.app.Dialog;
import android.text.TextUtils;

import com.jh.h5game.callback.IHttpCallback;
import com.jh.h5game.utils.L;
import com.jh.h5game.utils.ProcessUtil;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

/**
 * 网络请求类
 */
public class HttpClient {


    /**
     * Holds every request setting; this same builder object is handed on to AsyncHttpClient.
     */
    private Builder builder;


    /**
     * Reachable only through Builder.execute, so each execution gets a fresh HttpClient.
     */
    private HttpClient(Builder builder){
        this.builder = builder;
    }


    private void execute(){
        // Each rejection here only logs under the "jhh5" tag and returns; the callback is not
        // invoked, so the caller receives no result.
        if(TextUtils.isEmpty(builder.url)){
            L.e("jhh5","请求URL未设置");
            return;
        }

        // Requests started from a background thread are dropped, which is why JHMainHandler posts
        // builder.execute onto the main looper.
        if(!ProcessUtil.isMainThread()){
            L.e("jhh5","请求没有在主线程(UI 线程)发起");
            return;
        }

        // The scheme check overwrites any HTTPTYPE set through setHttpType, so the URL decides
        // between http and https. Any REQUETYPE other than HttpCode.POST (202) or HttpCode.GET
        // (201) is only logged.
        if(builder.REQUETYPE == HttpCode.POST){
            builder.setHttpType(HttpUtil.getHttpType(builder.url));
            doPOST(builder.url,builder.param);
        }else if(builder.REQUETYPE == HttpCode.GET){
            builder.setHttpType(HttpUtil.getHttpType(builder.url));
            doGET(builder.url,builder.param);
        }else{
            L.e("jhh5","请求方式不存在");
        }
    }


    private void doGET(String url, Map<String,Object> paramMap){
        AsyncHttpClient client = new AsyncHttpClient(builder);
        String paramString = HttpUtil.build(paramMap);
        // Joins the query: "api" becomes "api?a=1", "api?" becomes "api?a=1", and "api?x=2"
        // becomes "api?x=2&a=1". With an empty param map the URL still gains a trailing "?" or
        // "&".
        if(!url.contains("?")) {
            url+="?"+paramString;
        }else if(url.substring(url.length()-1).equals("?")){
            url+=paramString;
        }else{
            url+="&"+paramString;
        }

        L.i("url:"+url+"\nparam:"+paramString);
        client.execute(url,paramString);
    }


    /**
     * The URL is left unchanged and the form-encoded string is passed alongside it; contentType
     * defaults to application/x-www-form-urlencoded.
     */
    private void doPOST(String url,Map<String,Object> paramMap){
        AsyncHttpClient client = new AsyncHttpClient(builder);
        String paramString = HttpUtil.build(paramMap);
        L.i("url:"+url+"\nparam:"+paramString);
        client.execute(url,paramString);
    }



    /**
     * Setters return this so calls chain; getters expose the settings to the request code.
     */
    public static class Builder {
        private int HTTPTYPE = HttpCode.HTTP; //http默认http类型
        private int REQUETYPE = HttpCode.POST; // 默认POST请求方式
        private String contentType = HttpCode.contentType;
        private String charset = "UTF-8"; //默认字符集
        /**
         * Refers to the static HttpCode.cookies map itself, so setCookies adds entries that every
         * later builder keeping this default also sees.
         */
        private Map<String,String>  cookies =HttpCode.cookies;
        private Map<String,String> headers = new HashMap<>();
        /**
         * Default TLS objects; setTrustManager and setHostnameVerifier replace them for this
         * builder only.
         */
        private TrustManager trustManager = new BaseTrustManager();
        private HostnameVerifier  hostnameVerifier= new BaseHostnameVerifier();
        private IHttpCallback callback;
        private  Dialog dialog;
        /**
         * setParam replaces this map by reference; it must not be null, because HttpUtil.build
         * calls isEmpty on it during execute.
         */
        private Map<String, Object> param = new HashMap<String,Object>();
        private String url;

        public Builder setUrl(String url){
            this.url = url;
            return this;
        }


        public Builder setCharset(String charset) {
            this.charset = charset;
            return this;
        }
        public Builder setLoadingDialog(Dialog dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder setCallback(IHttpCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * Adds one header per call; repeating a key replaces its earlier value.
         */
        public Builder setHeaders(String key,String value) {
            this.headers.put(key,value);
            return this;
        }

        public Builder setCookies(String key,String value) {
            this.cookies.put(key,value);
            return this;
        }


        /**
         * Any value set here is overwritten in execute from the URL scheme.
         */
        public Builder setHttpType(int httpType) {
            this.HTTPTYPE = httpType;
            return this;
        }

        /**
         * Expects HttpCode.GET or HttpCode.POST; any other value makes execute log and send
         * nothing.
         */
        public Builder setRequestType(int requestType) {
            this.REQUETYPE = requestType;
            return this;
        }

        public Builder setTrustManager(TrustManager trustManager) {
            this.trustManager = trustManager;
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder setParam(Map<String, Object> param) {
            this.param = param;
            return this;
        }

        public int getHTTPTYPE() {
            return HTTPTYPE;
        }

        public int getREQUETYPE() {
            return REQUETYPE;
        }

        public String getContentType() {
            return contentType;
        }

        public String getCharset() {
            return charset;
        }

        public Map<String, String> getCookies() {
            return cookies;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public TrustManager getTrustManager() {
            return trustManager;
        }

        public HostnameVerifier getHostnameVerifier() {
            return hostnameVerifier;
        }


        public IHttpCallback getCallback() {
            return callback;
        }

        public  Dialog getDialog() {
            return dialog;
        }


        public Map<String, Object> getParam() {
            return param;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Creates a new HttpClient on each call, so one builder can be executed again with its
         * current settings.
         */
        public void execute(){
            new HttpClient(this).execute();
        }
    }




}
