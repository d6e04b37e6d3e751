/*
 * Runs the app through two launches and prints what each screen holds, asserting nothing. The
 * first launch opens the agreement dialog, prints its text and buttons, taps agree and reports the
 * page the game screen loads. The second launch goes straight to the game. Both launches share the
 * single AppRun.server call, so the agreement stored by the first tap is what lets the second
 * launch skip the dialog.
 */
package com.jh.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.jh.h5game.view.JHGameActivity;
import com.jh.h5game.view.JHPermissionShowActivity;
import com.jywz.jhyx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: runs the app in its host, Robolectric, against the stand-in game server and
 * prints what each screen shows. Not a test: surefire's default includes skip this name.
 */
@RunWith(RobolectricTestRunner.class)
public class JHH5Start {

    @Test
    public void start() throws Exception {
        AppRun.server();
        System.out.println("== first launch: JHMainActivity");
        JHMainActivity main = AppRun.launch();
        JHPermissionShowActivity agreement = AppRun.openAgreement(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== agreement screen: " + agreement.getClass().getSimpleName());
        System.out.println(((TextView) dialog.findViewById(R.id.text_view)).getText());
        System.out.println("[" + ((TextView) dialog.findViewById(R.id.btn_disagree)).getText() + "] ["
                + ((TextView) dialog.findViewById(R.id.btn_agree)).getText() + "]  -> tapping "
                + ((TextView) dialog.findViewById(R.id.btn_agree)).getText());
        // Agreeing stores the first-run flag; AppRun.awaitGame then waits for the game activity
        // that game init starts.
        AppRun.tap(main, agreement, R.id.btn_agree);
        showGame(AppRun.awaitGame(main).get());

        System.out.println("== second launch: JHMainActivity");
        showGame(AppRun.awaitGame(AppRun.launch()).get());
    }

    /**
     * The URL comes from the WebView's shadow, so this prints what the game screen actually asked
     * to load rather than the intent extra.
     */
    private static void showGame(JHGameActivity game) {
        System.out.println("== game screen: " + game.getClass().getSimpleName() + " loads "
                + shadowOf(AppRun.webView(game)).getLastLoadedUrl());
    }
}
