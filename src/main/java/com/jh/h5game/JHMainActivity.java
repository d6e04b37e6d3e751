/*
 * Launcher screen that goes full screen, then either starts SDK setup at once or first shows the
 * agreement screen. The choice is stored in shared preferences under isprivatefirst. When that
 * flag is true, initConfig calls initData directly. Otherwise JHPermissionShowActivity starts with
 * request code 888, and onActivityResult either resumes setup or exits the process. initData fills
 * the JHConfig singleton, picks the server environment and posts a game init request; its
 * InitCallback opens the game screen and finishes this activity.
 */
package com.jh.h5game;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.jh.h5game.bean.JHConfig;
import com.jh.h5game.callback.InitCallback;
import com.jh.h5game.constant.JHConstant;
import com.jh.h5game.constant.JHHttpConstant;
import com.jh.h5game.net.HttpClient;
import com.jh.h5game.net.HttpCode;
import com.jh.h5game.net.JHMainHandler;
import com.jh.h5game.utils.CYPlatformSdkRToolClass;
import com.jh.h5game.utils.ConfigUtil;
import com.jh.h5game.utils.MiitHelper;
import com.jh.h5game.utils.PermissionDailog;
import com.jh.h5game.utils.SPUtil;
import com.jh.h5game.utils.TTReport;
import com.jh.h5game.utils.ToastUtil;
import com.jh.h5game.view.JHPermissionShowActivity;
import com.jywz.jhyx.R;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JHMainActivity extends AppCompatActivity {
    private long interval;
    private boolean permissionGranted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.jh_h5_activity_main);
        // When the launch intent only brings an existing task to the front, this duplicate
        // instance finishes before any setup runs.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        settingFullscreen();
        initConfig();
    }

    /**
     * API 21 and up get immersive sticky mode, which also hides the navigation bar; API 16 to 20
     * only hide the status bar. onResume calls this again so that full screen is restored after
     * returning from another screen.
     */
    private void settingFullscreen() {
        if (Build.VERSION.SDK_INT >= 16) {
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * The order matters: the config map must be loaded before EVN_MODEL is read, and ENVIRONMENT
     * must be set before INIT_GAME builds the URL, because getBaseUrl reads it at that moment.
     */
    private void initData() {
        try {
            // The device-id helper is stored in JHConfig although its callback only logs. Its
            // exceptions are caught so that the rest of setup still runs.
            MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void onIdsValid(String oaid) {
                    Log.e("JHMainActivity", "正常返回！  " + oaid);
                }
            });
            miitHelper.getDeviceIds(this, true, false, false);
            JHConfig.instantce().setMiitHelper(miitHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ToastUtil.initToast(getApplication());
        JHConfig.instantce().setSdkConfigMap(ConfigUtil.loadConfig(getApplication()));
        SPUtil.initSharePreference(getApplication());
        JHConfig.instantce().setChannelId(ConfigUtil.getChannelId(getApplication()));
        String evnModel = JHConfig.instantce().getSdkConfigMap().get(JHConstant.EVN_MODEL);
        // An empty or "0" EVN_MODEL keeps the default environment. For example, "2" sets
        // ENVIRONMENT to 2, and INIT_GAME then uses the gray base URL. A non-numeric value makes
        // parseInt throw NumberFormatException out of initData.
        if (!TextUtils.isEmpty(evnModel) && !evnModel.equals("0")) {
            JHHttpConstant.ENVIRONMENT = Integer.parseInt(evnModel);
        }
        SPUtil.initSharePreference(getApplication());
        TTReport.init(getApplication());
        HttpClient.Builder requestBuilder = new HttpClient.Builder();
        Map<String, Object> param = new HashMap<>();
        // The game id from ConfigUtil is the only parameter of the init request.
        param.put("game_id", ConfigUtil.getGameId(this));
        requestBuilder.setUrl(JHHttpConstant.INIT_GAME())
                .setParam(param)
                .setRequestType(HttpCode.GET)
                .setCallback(new InitCallback(this));
        JHMainHandler.instance(this).post(requestBuilder);
        // Set after the request is posted, so later launches skip the agreement screen and
        // initConfig goes straight to initData.
        SPUtil.putBoolean("isprivatefirst", true);
    }

    //引导同意用户协议
    private void initConfig() {
        SPUtil.initSharePreference(getApplication());
        // Defaults to false, so a fresh install shows the agreement screen first.
        boolean isprivatefirst = SPUtil.getBoolean("isprivatefirst", false);
        if (isprivatefirst) {
            //初始化配置
            initData();
        } else {
            Intent intent = new Intent(this, JHPermissionShowActivity.class);
            intent.putExtra("type", 0);
            startActivityForResult(intent, 888);
        }
    }

    /**
     * Requests an empty permission array. initData runs whether the result is granted, denied or
     * explained after the request.
     */
    private void initPermission() {
        String[] permissions = {};
        PermissionX.init(this)
                .permissions(permissions)
                .explainReasonBeforeRequest()
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest) {
                        if (beforeRequest) {
                            scope.showRequestReasonDialog(
                                    new PermissionDailog(JHMainActivity.this, R.style.sdk_dialog, deniedList));
                        } else {
                            Log.e("JHMainActivity", "onExplainReason！  ");
                            initData();
                        }
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            initData();
                            Log.e("JHMainActivity", "allGranted！  ");
                        } else {
                            initData();
                            Log.e("JHMainActivity", "allNotGranted！  ");
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        settingFullscreen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches call initData, so any 888 result continues setup whatever the stored flag
        // holds. A -888 result ends the game process instead, and any other result triggers
        // nothing here.
        if (requestCode == 888 && resultCode == 888) {
            SPUtil.initSharePreference(getApplication());
            boolean isprivatefirst = SPUtil.getBoolean("isprivatefirst", false);
            if (!isprivatefirst) {
                initData();
            } else {
                initData();
            }
        } else if (requestCode == 888 && resultCode == -888) {
            CYPlatformSdkRToolClass.exitGameProcess(this);
        }
    }

}
