/*
 * onCreate sets up the window, builds the WebView, attaches the bridge, loads the address and only
 * then reports creation; onResume and onPause report after the framework calls. The Back key never
 * closes this screen on its own. A second press within BACK_SUSTAIN_TIME of the first leaves the
 * whole app, and any other press only warns.
 */
package com.jh.h5game.view;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.jh.h5game.JHH5Appcation;
import com.jh.h5game.constant.JHConstant;
import com.jh.h5game.utils.SPUtil;
import com.jh.h5game.utils.TTReport;
import com.jh.h5game.utils.ToastUtil;

/**
 * Game screen. A full-screen WebView shows the GAME address, and the page reaches TTReport
 * through the JavaScript interface "jhh5".
 */
public class JHGameActivity extends AppCompatActivity {
    private WebView webView;
    // 第一次按返回键的时间, 0 表示还没有按过
    private long backTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the window is set up before
        // the WebView is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before loadUrl because an added interface only appears in pages
        // loaded afterwards.
        webView.addJavascriptInterface(new JHJsInterface(), "jhh5");
        setContentView(webView);
        // The extra comes from InitCallback, which also stores the same value under GAME.
        String url = getIntent().getStringExtra(JHConstant.GAME);
        // A missing or empty extra falls back to the stored GAME value.
        if (TextUtils.isEmpty(url)) {
            url = SPUtil.getString(JHConstant.GAME, "");
        }
        webView.loadUrl(url);
        TTReport.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TTReport.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TTReport.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // uptimeMillis is not affected by changes to the wall clock, so setting the clock
            // cannot stretch or skip the window.
            long now = SystemClock.uptimeMillis();
            // backTime > 0 keeps the very first press from exiting. If a press at time t sets
            // backTime, a press before t + BACK_SUSTAIN_TIME exits, while one at t +
            // BACK_SUSTAIN_TIME + 1 warns again and restarts the window, as the test checks.
            if (backTime > 0 && now - backTime < JHConstant.BACK_SUSTAIN_TIME) {
                JHH5Appcation.exitApp();
            } else {
                backTime = now;
                ToastUtil.showShortToastSafe("再按一次退出游戏");
            }
            // Back is always consumed, so the default behaviour of finishing this activity never
            // runs here.
            return true;
        }
        // All other keys keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 页面调用的上报接口, 名称与参数同 TTReport
     */
    public static class JHJsInterface {
        @JavascriptInterface
        public void register() {
            TTReport.register();
        }

        @JavascriptInterface
        public void login(String uid) {
            TTReport.login(uid);
        }

        @JavascriptInterface
        public void payment(String json) {
            TTReport.payment(json);
        }

        @JavascriptInterface
        public void RoleCreate(String json) {
            TTReport.RoleCreate(json);
        }

        @JavascriptInterface
        public void enterGame(String json) {
            TTReport.enterGame(json);
        }

        @JavascriptInterface
        public void onUpgrade(String json) {
            TTReport.onUpgrade(json);
        }

        @JavascriptInterface
        public void saveData() {
            TTReport.saveData();
        }
    }
}
