/*
 * Handles the game init response. When code is 0 and data.callback is non-empty, it URL-decodes
 * that string, saves it under GAME in shared preferences, starts JHGameActivity with it as an
 * extra and finishes the launching activity. Any other code does nothing.
 */
package com.jh.h5game.callback;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.h5game.constant.JHConstant;
import com.jh.h5game.utils.SPUtil;
import com.jh.h5game.utils.ToastUtil;
import com.jh.h5game.view.JHGameActivity;
import com.jywz.jhyx.R;

import java.net.URLDecoder;

import org.json.JSONObject;

public class InitCallback implements IHttpCallback {


    private Activity activity;

    public InitCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * retCode is not checked. A failed request delivers the body "-1" and a cancelled one a plain
     * message; neither parses as a JSON object, so both reach the catch, which shows a toast.
     */
    @Override
    public void finish(int retCode, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The int code is turned into text before comparison, so only a numeric 0 passes.
            String code = jsonObject.getInt("code") + "";
            if (code.equals("0")) {
                String data = jsonObject.getJSONObject("data").getString("callback");
                if (!TextUtils.isEmpty(data)) {
                    SPUtil.putString(JHConstant.GAME, URLDecoder.decode(data, "utf-8"));
                    Intent intent = new Intent(activity, JHGameActivity.class);
                    intent.putExtra(JHConstant.GAME, URLDecoder.decode(data, "utf-8"));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.jh_ac_enter, R.anim.jh_ac_out);
                    activity.finish();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showLongToastSafe("请求出错");
        }
    }

}
