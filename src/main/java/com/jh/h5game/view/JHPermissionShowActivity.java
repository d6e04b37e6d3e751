/*
 * Shows the agreement dialog as soon as the screen is created, and finishes once the dialog
 * reports a choice, leaving the result code for whichever activity started it.
 */
package com.jh.h5game.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jh.h5game.callback.CYPlatformSdkPlatCommonListener;
import com.jh.h5game.utils.PermissionShowDailog;
import com.jywz.jhyx.R;

/**
 * First-run agreement screen. It answers JHMainActivity's request 888 with 888 when the user
 * agrees and -888 when the user disagrees.
 */
public class JHPermissionShowActivity extends AppCompatActivity {
    private PermissionShowDailog dailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dailog is assigned before show, and the listener reads the field only after a tap, so by
        // then it is set.
        dailog = new PermissionShowDailog(this, R.style.sdk_dialog, new CYPlatformSdkPlatCommonListener() {
            @Override
            public void onCallBack(int type, String data) {
                // 0: 同意, 1: 不同意
                setResult(type == 0 ? 888 : -888);
                // setResult has already run, so the code leaves with the finished screen.
                dailog.dismiss();
                finish();
            }
        });
        dailog.show();
    }
}
