/*
 * Obtains the device OAID through MdidSdkHelper and reports it to an AppIdsUpdater. getDeviceIds
 * loads a PEM certificate from assets and initializes it once per instance. It then sets a timeout
 * and starts the SDK with this object as listener. The SDK answer, or a fresh supplier for failure
 * codes, arrives in onSupport. onSupport stores the OAID in a static field shared by all instances
 * and passes it, or an empty string, to the updater.
 */
package com.jh.h5game.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.jh.h5game.JHH5Appcation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater appIdsUpdater = null;
    private boolean isCertInit = false;
    /**
     * Both timing fields are static, so the latest call on any instance overwrites earlier values.
     * getTimeConsume reports their difference.
     */
    public static long startTimeNanos = 0;
    public static long endTimeNanos = 0;
    public boolean isSDKLogOn = true; // 使用时，请设置为false, 避免暴露敏感的日志信息
    private static String oaid;
    public static final String TAG = "MiitHelper";

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context cxt) {
        getDeviceIds(cxt, true, true, true);
        endTimeNanos = System.nanoTime();
    }

    public void getDeviceIds(Context cxt, final boolean isGetOAID, final boolean isGetVAID,
                             final boolean isGetAAID) {
        // The certificate is set up only once per instance. A failed attempt reports an empty id
        // and leaves isCertInit false, so the next call tries again.
        if (!isCertInit) {
            try {
                startTimeNanos = System.nanoTime();
                isCertInit = MdidSdkHelper.InitCert(cxt,
                        loadPemFromAssetFile(cxt, "com.jywz.jhyx.cert.pem"));
            } catch (Error e) {
				/*
				错误处理
				 */
                e.printStackTrace();
            }

            if (!isCertInit) {
                Log.e(TAG, "getDeviceIds: cert init failed");
                // 或者证书文件有问题，或者 cert 参数为空导致的，不能继续流程
                this.appIdsUpdater.onIdsValid("");
                return;
            }
        }

        try {
            // 设置全局超时时间
            MdidSdkHelper.setGlobalTimeout(2000L);
        } catch (Error e) {
            /*
			错误处理
			 */
            e.printStackTrace();
        }

        int errCode;
        try {
            // SDK 处理错误 (一般需要客户屏蔽错误码继续后台执行后续任务)
            errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, isGetOAID, isGetVAID, isGetAAID, this);
        } catch (Error e) {
            /*
			错误处理
			 */
            e.printStackTrace();
            // 利用 callbackListener 的接口 onIdsValid 让客户存储
            this.appIdsUpdater.onIdsValid("");
            return;
        }finally {
			Log.e(TAG,"Time Consume:"+ (endTimeNanos-startTimeNanos));
		}

        final IdSupplierImpl supplier = new IdSupplierImpl();

        // 处理 errCode
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(supplier);
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(supplier);
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(supplier);
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(supplier);
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(supplier);
        } else if (errCode == 1008614) {
            Log.i(TAG, "result delay (async)");
            // 不做处理，等待回调
        } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
            // 不做处理，等待回调
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        if (this.appIdsUpdater == null) {
            Log.e(TAG, "onSupport: callbackListener is null");
            return;
        }

        String vaid = "";
        String aaid = "";
        boolean isSupported = false, isLimited = false;

        if (supplier == null) {
            Log.e(TAG, "onSupport: supplier is null");
            oaid="";
            this.appIdsUpdater.onIdsValid("");
            return;
        } else {
            // When JHH5Appcation.isArchSupport is false, the supplier is not read and the empty
            // string is reported instead.
            if(JHH5Appcation.isArchSupport){
                isSupported = supplier.isSupported();
                isLimited = supplier.isLimited();
                oaid = supplier.getOAID();
                vaid = supplier.getVAID();
                aaid = supplier.getAAID();
                // 利用 callbackListener 的接口 onIdsAvalid 让客户存储
                appIdsUpdater.onIdsValid(oaid);
            } else {
                oaid="";
                this.appIdsUpdater.onIdsValid("");
            }
        }

        final String ids = "support: " + (isSupported ? "true" : "false") + "\n" +
                "limit: " + (isLimited ? "true" : "false") + "\n" +
                "Is arch Support: " + (!JHH5Appcation.isArchSupport ? "false" : "true") + "\n" +
                "OAID: " + oaid + "\n" +
                "VAID: " + vaid + "\n" +
                "AAID: " + aaid + "\n";
        Log.e(TAG, "onSupport: ids: \n" + ids);
        endTimeNanos = System.nanoTime();
    }

    public interface AppIdsUpdater {
        void onIdsValid(String string);
    }

    /**
     * Reads the asset line by line and ends every line with a newline, so a file without a final
     * newline gains one. Returns an empty string if the asset cannot be opened or read.
     */
    public static String loadPemFromAssetFile(Context context, String assetFileName) {
        try {
            InputStream in = context.getAssets().open(assetFileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            for (String line = null; (line = reader.readLine()) != null; ) {
                sb.append(line).append("\n");
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    public long getTimeConsume(){
        return endTimeNanos-startTimeNanos;
    }

    public boolean isArchSupport(){
        return JHH5Appcation.isArchSupport;
    }

    /**
     * Returns the value from the latest onSupport on any instance, or null if none has run.
     */
    public String getOaid(){
        if(oaid!=null){
            Log.e("oaid","oaid:"+oaid);
        }else{
            Log.e("oaid","oaid is null");
        }
        return oaid;
    }
}
