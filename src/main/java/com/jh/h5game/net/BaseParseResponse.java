/*
 * IHttpCallback that turns a successful body into type T with Gson and forwards it to an
 * IHttpResponse. When T is String or no class is given, it forwards the raw string instead.
 */
package com.jh.h5game.net;

import com.google.gson.Gson;
import com.jh.h5game.callback.IHttpCallback;
import com.jh.h5game.callback.IHttpResponse;
import com.jh.h5game.utils.L;

public class BaseParseResponse<T> implements IHttpCallback {

    private IHttpResponse response;
    private Class<T> entity;

    public BaseParseResponse(IHttpResponse response, Class<T> entity) {
        this.response = response;
        this.entity = entity;
    }

    @Override
    public void finish(int retCode, String result) {
        try {
            // Only retCode 0 is handled; other codes give the listener no call. An exception from
            // Gson or from success itself reaches failed with -100501.
            if (retCode == 0 && response != null) {
                if (entity != null && !String.class.getSimpleName().equals(entity.getSimpleName())) {
                    L.e( "jhh5",result);
                    Gson gson=new Gson();
                    T object = gson.fromJson(result,entity);
                    response.success(object);
                } else {
                    response.success(result);
                }
            }
        } catch (Exception e) {
            L.i( "jhh5",e.toString());
            if (response != null)
                response.failed(-100501, "json解释出错");
        }
    }
}
