/*
 * Drives JHMainActivity through the first-run agreement, later launches and the game init request
 * under Robolectric. Each test checks result codes, stored preferences and started activities.
 * Every test first brings up the game server with AppRun.server. The app's HTTP requests reach
 * that server through the JVM proxy properties, so the expected page is built with the same
 * GameServer.gamePage the server uses. Launch work is asynchronous, so tests wait with
 * AppRun.awaitGame or AppRun.idleUntil before asserting on what the main activity started.
 */
package com.jh.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jh.h5game.callback.InitCallback;
import com.jh.h5game.constant.JHConstant;
import com.jh.h5game.constant.JHHttpConstant;
import com.jh.h5game.net.HttpClient;
import com.jh.h5game.net.JHMainHandler;
import com.jh.h5game.utils.PermissionShowDailog;
import com.jh.h5game.utils.SPUtil;
import com.jh.h5game.view.JHGameActivity;
import com.jh.h5game.view.JHPermissionShowActivity;
import com.jywz.jhyx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import gameserver.GameServer;

/**
 * The agreement on first run, later launches, game init and the environment.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The page game init should return. GameServer builds it from the request's Host header, which
     * is the debug host INIT_GAME targets by default. It uses game id 1001, the GAME_ID in
     * jhparam.properties that UtilsTest reads.
     */
    private static final String GAME_PAGE = GameServer.gamePage("apitest.h5game.example", "1001");

    @Before
    public void setUp() throws Exception {
        AppRun.server();
    }

    @Test
    public void agreeingRunsGameInit() throws Exception {
        JHMainActivity main = AppRun.launch();
        JHPermissionShowActivity agreement = AppRun.openAgreement(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionShowDailog && dialog.isShowing());
        assertTrue(text(dialog, R.id.text_view).endsWith("上述权限均不会默认或强制开启收集信息。"));
        assertEquals("同意", text(dialog, R.id.btn_agree));
        assertEquals("不同意", text(dialog, R.id.btn_disagree));

        // The tap goes to the dialog shown by the agreement screen. The checks that follow need it
        // to close the dialog, finish that screen with result 888, store isprivatefirst, and let
        // the main activity go on to open the game.
        AppRun.tap(main, agreement, R.id.btn_agree);
        assertEquals(888, shadowOf(agreement).getResultCode());
        assertTrue(agreement.isFinishing());
        assertFalse(dialog.isShowing());
        assertTrue(SPUtil.getBoolean("isprivatefirst", false));
        assertEquals(GAME_PAGE, AppRun.awaitGame(main).get().getIntent().getStringExtra(JHConstant.GAME));
    }

    @Test
    public void disagreeingEndsTheApp() throws Exception {
        JHMainActivity main = AppRun.launch();
        JHPermissionShowActivity agreement = AppRun.openAgreement(main);
        // The tap must ask the process to exit exactly once, as counted by AppRun.exitsDuring. The
        // main activity then finishes instead of waiting for game init.
        assertEquals(1, AppRun.exitsDuring(() -> AppRun.tap(main, agreement, R.id.btn_disagree)));
        assertEquals(-888, shadowOf(agreement).getResultCode());
        assertTrue(main.isFinishing());
        // Drains pending main-thread work, so that a game launch posted after the refusal would
        // show up in the next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(SPUtil.getBoolean("isprivatefirst", false));
    }

    @Test
    public void agreementShowsInLandscape() {
        // The qualifier is set before launch so the dialog inflates from the landscape resources.
        // This test checks the start of the text, where the portrait test above checks its end.
        RuntimeEnvironment.setQualifiers("+land");
        AppRun.openAgreement(AppRun.launch());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog, R.id.text_view).startsWith("\t\t为了提供完整的游戏体验"));
        assertEquals("同意", text(dialog, R.id.btn_agree));
        assertEquals("不同意", text(dialog, R.id.btn_disagree));
    }

    @Test
    public void laterLaunchSkipsTheAgreement() throws Exception {
        JHMainActivity main = AppRun.launch();
        AppRun.tap(main, AppRun.openAgreement(main), R.id.btn_agree);
        AppRun.awaitGame(main);
        // A new process starts with SPUtil not yet initialised.
        Field preferences = SPUtil.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        // With the static field null, the second launch must run SPUtil's init again. It can only
        // see the agreement through the stored preferences, not through memory left by the first
        // launch.
        preferences.set(null, null);

        JHMainActivity second = AppRun.launch();
        // There is no openAgreement here: awaitGame yields the game screen directly because the
        // first tap stored isprivatefirst.
        assertEquals(JHGameActivity.class, AppRun.awaitGame(second).get().getClass());
    }

    @Test
    public void gameInitOpensTheGame() throws Exception {
        JHMainActivity main = AppRun.launchAgreed();
        // Peeking leaves the intent queued, so the getNextStartedActivity call below can still
        // take it.
        AppRun.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(JHGameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(GAME_PAGE, intent.getStringExtra(JHConstant.GAME));
        // The page is stored under the same key, JHConstant.GAME, that the intent extra uses.
        assertEquals(GAME_PAGE, SPUtil.getString(JHConstant.GAME, ""));
        assertTrue(main.isFinishing());
    }

    @Test
    public void environmentPicksTheServer() {
        AppRun.launchAgreed();
        // After launch the environment is the debug one, which is why GAME_PAGE uses the apitest
        // host over plain http.
        assertEquals(JHConstant.EVN_DEBUG, JHHttpConstant.ENVIRONMENT);
        assertEquals("http://apitest.h5game.example/game/init", JHHttpConstant.INIT_GAME());
        // ENVIRONMENT is a static field, and INIT_GAME reads it on every call, so the URL changes
        // right away.
        JHHttpConstant.ENVIRONMENT = JHConstant.EVN_GRAY;
        assertEquals("https://apigray.h5game.example/game/init", JHHttpConstant.INIT_GAME());
        // 0 is neither named constant, since its URL differs from both above, and it selects the
        // https host with no prefix.
        JHHttpConstant.ENVIRONMENT = 0;
        assertEquals("https://api.h5game.example/game/init", JHHttpConstant.INIT_GAME());
    }

    @Test
    public void failedRequestToasts() throws Exception {
        // Binding port 0 takes a free loopback port. Closing the socket at the end of the try
        // leaves that port with nothing listening, so the proxied request fails to connect.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppRun.proxyTo(closed.getLocalPort());
        }
        JHMainActivity main = AppRun.launchAgreed();
        AppRun.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请求出错", ShadowToast.getTextOfLatestToast());
        // A failed request only shows the toast; the launcher stays open instead of finishing.
        assertFalse(main.isFinishing());
    }

    @Test
    public void otherCodeKeepsTheLauncher() throws Exception {
        // A first launch waits on the agreement and posts nothing of its own.
        JHMainActivity main = AppRun.launch();
        // Drops whatever the launch itself started, so the final null check sees only what the
        // callback might start.
        shadowOf(main).getNextStartedActivity();
        final int[] answered = {0};
        Map<String, Object> param = new HashMap<>();
        // An empty game_id makes GameServer answer code 1 with an error msg and no data. The
        // callback therefore gets a reply that is not a success.
        param.put("game_id", "");
        HttpClient.Builder builder = new HttpClient.Builder().setUrl(JHHttpConstant.INIT_GAME())
                .setParam(param).setRequestType(201)
                .setCallback(new InitCallback(main) {
                    // Counts replies before handing them on unchanged. The test can then wait for
                    // one reply and check that InitCallback, given a non-success code, neither
                    // finishes the launcher, starts an activity nor toasts.
                    @Override
                    public void finish(int retCode, String result) {
                        answered[0]++;
                        super.finish(retCode, result);
                    }
                });
        JHMainHandler.instance(main).post(builder);
        AppRun.idleUntil(() -> answered[0] > 0);
        assertEquals(1, answered[0]);
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * When the dialog has no view with that id, the getText call throws a NullPointerException and
     * fails the test at the lookup.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
