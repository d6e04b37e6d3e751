/*
 * Each test starts the local game server, launches the app as a returning user, and waits for the
 * launcher to open the game screen. Report events are checked through lines logged under the tag
 * datareport_sdk, and the page is driven through the bridge object taken from the WebView shadow.
 */
package com.jh.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.jh.h5game.constant.JHConstant;
import com.jh.h5game.utils.SPUtil;
import com.jh.h5game.view.JHGameActivity;
import com.jh.h5game.view.JHPermissionShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

/**
 * The game screen, the page's events and the exit, from the launcher's game init.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * Built fresh in setUp, so every test gets its own screen.
     */
    private ActivityController<JHGameActivity> game;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        // launchAgreed skips the agreement, so the launcher goes straight to its game init and
        // then starts the game screen.
        game = AppRun.awaitGame(AppRun.launchAgreed());
    }

    @Test
    public void gameScreenShowsThePage() {
        WebView webView = AppRun.webView(game.get());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The address must be the one the server built for this host and game id, which proves it
        // came through the init reply.
        assertEquals(GameServer.gamePage("apitest.h5game.example", "1001"), shadowOf(webView).getLastLoadedUrl());
        // pause drives onPause, so its report line is logged before the logs are read.
        game.pause();
        List<String> logs = reportLogs();
        assertTrue(logs.contains("tt onCreate"));
        assertTrue(logs.contains("onResume " + JHGameActivity.class.getName()));
        assertTrue(logs.contains("onPause " + JHGameActivity.class.getName()));
    }

    @Test
    public void pageEventsReachTheAttributionSdk() {
        // This is the same bridge object the page would call under the name jhh5.
        JHGameActivity.JHJsInterface page = (JHGameActivity.JHJsInterface)
                shadowOf(AppRun.webView(game.get())).getJavascriptInterface("jhh5");
        page.register();
        page.login("u1");
        page.payment("{\"money\":\"6\",\"goodsId\":\"g1\",\"goodsNum\":\"2\",\"goodName\":\"钻石\",\"paytype\":\"wx\"}");
        page.RoleCreate("{\"roleName\":\"剑客\",\"roleId\":\"7\",\"serverName\":\"一区\",\"serverId\":\"1\"}");
        page.enterGame("{\"roleName\":\"剑客\"}");
        page.onUpgrade("{\"roleLevel\":\"12\"}");
        page.saveData();
        // A payment without goodsNum, checked below to report num as 1.
        page.payment("{\"money\":\"3\",\"goodsId\":\"g2\"}");

        String logs = String.join("\n", reportLogs());
        assertTrue(logs.contains("event register {\"method\":\"account\",\"is_success\":true}"));
        assertTrue(logs.contains("event login {\"method\":\"u1\",\"is_success\":true}"));
        assertTrue(logs.contains("user_unique_id u1"));
        // amount and num are logged as numbers even though the page sent strings, and type and
        // currency are added by the reporter.
        assertTrue(logs.contains("event purchase {\"type\":\"虚拟游戏币\",\"name\":\"钻石\",\"id\":\"g1\",\"num\":2,"
                + "\"pay_type\":\"wx\",\"currency\":\"¥\",\"is_success\":true,\"amount\":6}"));
        assertTrue(logs.contains("\"id\":\"g2\",\"num\":1,"));
        // The role data appears with escaped quotes, so it is logged as a string value nested
        // inside the event.
        assertTrue(logs.contains("\\\"roleName\\\":\\\"剑客\\\",\\\"roleId\\\":\\\"7\\\",\\\"serverName\\\":\\\"一区\\\""));
        // The page sent only roleName, so roleId and serverName in the log are default values.
        assertTrue(logs.contains("event enter_game {\"roleName\":\"剑客\",\"roleId\":\"0\",\"serverName\":\"默认区服\""));
        assertTrue(logs.contains("event update_level {\"level\":12}"));
        // The device id is also stored under did, and it must not be empty.
        assertEquals(AppLog.getDid(), SPUtil.getString("did", null));
        assertFalse(AppLog.getDid().isEmpty());
    }

    @Test
    public void secondQuickBackExits() {
        // A second live activity lets the test show that exiting finishes every tracked activity,
        // not just the game screen.
        Activity other = Robolectric.buildActivity(JHPermissionShowActivity.class).setup().get();
        JHGameActivity screen = game.get();
        // The first press only warns, with no System.exit call.
        assertEquals(0, AppRun.exitsDuring(() -> back(screen)));
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        // Moving the clock past the window makes the next press count as a first press again.
        ShadowSystemClock.advanceBy(Duration.ofMillis(JHConstant.BACK_SUSTAIN_TIME + 1));
        assertEquals(0, AppRun.exitsDuring(() -> back(screen)));
        assertFalse(screen.isFinishing());

        // This press falls inside the window opened by the previous one, so it exits once and
        // finishes both activities.
        assertEquals(1, AppRun.exitsDuring(() -> back(screen)));
        assertTrue(screen.isFinishing());
        assertTrue(other.isFinishing());
    }

    private static void back(Activity activity) {
        // Calls onKeyDown directly; the event object only fills the parameter.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static List<String> reportLogs() {
        List<String> messages = new ArrayList<>();
        // Only the message text is kept, and the tag and level are dropped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("datareport_sdk")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
