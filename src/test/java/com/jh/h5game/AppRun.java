/*
 * Each helper drives one step with Robolectric controllers and shadows. Launches build
 * JHMainActivity all the way to resumed, intents the app starts are taken from its shadow and
 * turned into new activities, and results are handed back by hand. server must be called before
 * anything makes http requests, because it sets the JVM proxy properties that route them.
 */
package com.jh.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jh.h5game.view.JHGameActivity;
import com.jh.h5game.view.JHPermissionShowActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/**
 * Plays the host's part around the app under Robolectric, for the start and the tests: the
 * stand-in game server, launches, the screens the app asks for and the results it waits for.
 */
public class AppRun {
    private static GameServer server;

    /** Starts the stand-in game server once and points http requests at it. */
    public static GameServer server() throws Exception {
        // The server is kept for the rest of the JVM's life, while the proxy properties are
        // written again on every call.
        if (server == null) {
            server = new GameServer();
        }
        proxyTo(server.getPort());
        return server;
    }

    public static void proxyTo(int port) {
        // These are process-wide properties, so they affect every later plain http connection in
        // the JVM that uses default proxy selection.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public static JHMainActivity launch() {
        // setup runs create, start, post-create, resume and visible in order.
        return Robolectric.buildActivity(JHMainActivity.class).setup().get();
    }

    /** A later launch: the agreement was accepted before. */
    public static JHMainActivity launchAgreed() {
        // commit writes synchronously, so the flag is in place before launch builds the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("jh_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("isprivatefirst", true).commit();
        return launch();
    }

    public static JHPermissionShowActivity openAgreement(JHMainActivity main) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent can be taken only once.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(JHPermissionShowActivity.class, intent).setup().get();
    }

    /** Taps a button of the agreement dialog and hands the screen's result back to the launcher. */
    public static void tap(JHMainActivity main, JHPermissionShowActivity agreement, int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        // Robolectric does not pass results between activities by itself, so the launcher is
        // handed the request intent, result code and data here; this has to follow the click,
        // because the click is what sets the result.
        shadowOf(main).receiveResult(agreement.getIntent(), shadowOf(agreement).getResultCode(),
                shadowOf(agreement).getResultIntent());
    }

    /** Runs the main looper until done, for about 10 s at the most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of idling plus a 20 ms sleep make the roughly 10 s. done is checked before
        // every round, so a condition that is already true returns at once. Running out of rounds
        // does not fail here; the caller's assertions do.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the launcher's request and opens the game screen that it asks for. */
    public static ActivityController<JHGameActivity> awaitGame(final JHMainActivity main) throws InterruptedException {
        // peek leaves the intent queued, so getNextStartedActivity below still finds it.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(JHGameActivity.class, intent).setup();
    }

    public static WebView webView(Activity activity) {
        // Relies on the WebView being the first child of the content frame, which holds because
        // JHGameActivity sets it as the content view.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Runs action with System.exit blocked and tells how often exit was called. */
    public static int exitsDuring(Runnable action) {
        NoExit noExit = new NoExit();
        // The manager is process-wide, so a System.exit from any thread while action runs is
        // counted and refused.
        System.setSecurityManager(noExit);
        try {
            // A refused exit throws out of action, so any steps after the exit call do not run.
            action.run();
        } catch (SecurityException e) {
            // System.exit was refused.
        } finally {
            // Removed in finally so that later exits are neither counted nor refused.
            System.setSecurityManager(null);
        }
        return noExit.exits;
    }

    /**
     * Allows every permission except exit; the base class's checks would refuse most permissions.
     */
    private static class NoExit extends SecurityManager {
        int exits;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // Counted before throwing, so the count survives even though the exit is refused.
            exits++;
            throw new SecurityException("exit " + status);
        }
    }
}
