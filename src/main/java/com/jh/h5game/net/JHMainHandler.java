/*
 * Posts HttpClient requests onto the main looper, where HttpClient.execute requires them to start.
 * It can first create a non-cancelable ProgressDialog and attach it as the builder's loading
 * dialog. The context is held weakly; if it has been collected, the dialog is null and the request
 * still runs.
 */
package com.jh.h5game.net;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class JHMainHandler extends Handler {

    private WeakReference<Context> mContext;

    /**
     * Returns a new handler on every call; nothing is cached.
     */
    public static JHMainHandler instance(Context context){
        return new JHMainHandler(context);
    }


    private JHMainHandler(Context context){
        super(Looper.getMainLooper());
        mContext = new WeakReference<>(context);
    }



    public void post(final HttpClient.Builder builder, final String msg){
        post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = getDialog(mContext.get(),msg);
                builder.setLoadingDialog(dialog).execute();
            }
        });
    }



    public void post(final HttpClient.Builder builder){
        post(new Runnable() {
            @Override
            public void run() {
                builder.execute();
            }
        });
    }


    Dialog getDialog(Context context,String msg){
        if(context== null){
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        return dialog;
    }
}
