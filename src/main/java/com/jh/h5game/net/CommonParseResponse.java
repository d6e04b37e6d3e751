/*
 * IHttpCallback that reads code, msg, exe_time and optional data from a JSON body into a
 * JHHttpCommon and passes it to an IHttpResponse. Empty or malformed bodies become
 * failed(-100501).
 */
package com.jh.h5game.net;

import android.text.TextUtils;

import com.jh.h5game.callback.IHttpCallback;
import com.jh.h5game.callback.IHttpResponse;
import com.jh.h5game.utils.L;

import org.json.JSONObject;

/**
 * 对接口数据 进行解析
 */
public class CommonParseResponse implements IHttpCallback {

    private IHttpResponse response;

    public CommonParseResponse(IHttpResponse response) {
        this.response = response;
    }

    @Override
    public void finish(int retCode, String result) {
        try {
            // Non-zero retCodes are ignored, so a failed or cancelled request gives the listener
            // no callback.
            if (retCode == 0) {
                if (TextUtils.isEmpty(result)) {
                    if (response != null)
                        response.failed(-100501, "json解释出错");
                } else {
                    JSONObject jsonObject=new JSONObject(result);
                    JHHttpCommon baseEntity=new JHHttpCommon();
                    baseEntity.setCode(jsonObject.getInt("code"));
                    // data is optional and read as a string, so an object or array value arrives
                    // as its JSON text. msg and exe_time are required, and a missing one throws
                    // into the catch.
                    if(jsonObject.has("data")){
                        baseEntity.setData(jsonObject.getString("data"));
                    }
                    baseEntity.setMsg(jsonObject.getString("msg"));
                    baseEntity.setExe_time(jsonObject.getString("exe_time"));
                    if (response != null)
                        response.success(baseEntity);
                }
            }
        } catch (Exception e) {
            L.e( "jhh5",e.toString());
            if (response != null)
                response.failed(-100501, "json解释出错");
        }
    }
}
