/*
 * Runs HttpClient requests against a local HttpServer that echoes the method, query, body, X-Game
 * header and Cookie header, and sets cookie sid=s1, so each reply shows exactly what was sent.
 * Results land on a Recorder, and tests poll with AppRun.idleUntil, which runs the main looper
 * between checks. Other tests feed fixed strings to CommonParseResponse and BaseParseResponse, and
 * check the field map that Builder.baseApiParam builds.
 */
package com.jh.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jh.h5game.callback.IHttpCallback;
import com.jh.h5game.callback.IHttpResponse;
import com.jh.h5game.constant.JHHttpConstant;
import com.jh.h5game.net.BaseParseResponse;
import com.jh.h5game.net.CommonParseResponse;
import com.jh.h5game.net.HttpClient;
import com.jh.h5game.net.HttpCode;
import com.jh.h5game.net.JHHttpCommon;
import com.jh.h5game.net.JHMainHandler;
import com.jh.h5game.utils.Builder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Requests, response parsing and the common request fields.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer echo;
    private final AtomicInteger requests = new AtomicInteger();
    private String echoUrl;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        // Cookies live in a static map shared by all requests, so it is cleared to keep sid from
        // an earlier test out.
        HttpCode.cookies.clear();
        // Port 0 lets the system pick a free port on the loopback address.
        echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/echo", this::answer);
        echo.start();
        echoUrl = "http://127.0.0.1:" + echo.getAddress().getPort() + "/echo";
    }

    /** Answers with what the request brought and sets the cookie sid=s1. */
    private void answer(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        // The reply joins the method, raw query, body, X-Game and Cookie with single spaces, and a
        // missing part shows as null, as in "POST null ..." for a post with no query.
        byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " "
                + exchange.getRequestHeaders().getFirst("X-Game") + " "
                + exchange.getRequestHeaders().getFirst("Cookie")).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Set-Cookie", "sid=s1");
        // The exact body length is sent with the headers, before the body is written.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void tearDown() {
        echo.stop(0);
    }

    @Test
    public void getAndPostReachTheServer() throws Exception {
        Recorder get = new Recorder();
        // A GET through JHMainHandler with a loading text. The builder's a=1 is appended to the
        // query after v=2, and the expected reply shows the empty body as two spaces and the
        // cookie as uid=7;.
        JHMainHandler.instance(RuntimeEnvironment.getApplication()).post(builder(echoUrl + "?v=2", get).setRequestType(HttpCode.GET), "加载中");
        AppRun.idleUntil(() -> get.code != null);
        assertEquals(0, (int) get.code);
        assertEquals("GET v=2&a=1  h5 uid=7;\n", get.result);
        // The Set-Cookie from the reply is stored in HttpCode.cookies.
        assertEquals("s1", HttpCode.cookies.get("sid"));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog was shown, and it is gone by the time the result arrives.
        assertTrue(loading instanceof ProgressDialog && ShadowDialog.getShownDialogs().contains(loading));
        assertFalse(loading.isShowing());

        Recorder post = new Recorder();
        // No request type is set, and the reply shows a POST. The value Mi 9&b=2 is URL-encoded so
        // it stays one parameter, and the sid=s1 stored by the GET is sent back.
        JHMainHandler.instance(RuntimeEnvironment.getApplication()).post(builder(echoUrl, post)
                .setParam(Collections.singletonMap("a", "Mi 9&b=2")));
        AppRun.idleUntil(() -> post.code != null);
        assertEquals(0, (int) post.code);
        assertTrue(post.result, post.result.startsWith("POST null a=Mi%209%26b%3D2 h5 "));
        assertTrue(post.result, post.result.contains("sid=s1;"));
    }

    @Test
    public void failedAndDroppedRequests() throws Exception {
        int closedPort;
        // Opening and then closing a socket gives a port that nothing listens on, so the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = closed.getLocalPort();
        }
        Recorder refused = new Recorder();
        builder("http://127.0.0.1:" + closedPort + "/echo", refused).execute();
        AppRun.idleUntil(() -> refused.code != null);
        // A refused connection reports code -1.
        assertEquals(-1, (int) refused.code);

        Recorder dropped = new Recorder();
        // An empty URL is dropped without any callback.
        builder("", dropped).execute();
        // A request made off the main thread is dropped too; the join, sleep and idle give any
        // late callback a chance to arrive before the checks.
        Thread offMain = new Thread(() -> builder(echoUrl, dropped).execute());
        offMain.start();
        offMain.join();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, dropped.code);
        // The echo server counted no request, so neither was sent.
        assertEquals(0, requests.get());
    }

    @Test
    public void httpsTrustsWhatTheTrustManagerTrusts() throws Exception {
        char[] password = "secret".toCharArray();
        File store = folder.newFile();
        // keytool gets a path with no file, since it would try to read an existing one.
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-alias", "server", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source take the defaults; the server needs only
        // its own key.
        context.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/echo", this::answer);
        https.start();
        String url = "https://127.0.0.1:" + https.getAddress().getPort() + "/echo";
        try {
            Recorder untrusted = new Recorder();
            builder(url, untrusted).execute();
            AppRun.idleUntil(() -> untrusted.code != null);
            // Default trust rejects the self-signed certificate, and that failure reports -1.
            assertEquals(-1, (int) untrusted.code);

            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A trust manager built from the same keystore trusts that certificate, so the same
            // request then succeeds.
            trust.init(keyStore);
            Recorder trusted = new Recorder();
            builder(url, trusted).setTrustManager(trust.getTrustManagers()[0]).execute();
            AppRun.idleUntil(() -> trusted.code != null);
            assertEquals(0, (int) trusted.code);
            // The POST carries a=1 in its body and has no query.
            assertTrue(trusted.result.startsWith("POST null a=1 h5 "));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            https.stop(0);
        }
    }

    @Test
    public void gameInitParsesToCommonResult() throws Exception {
        Recorder response = new Recorder();
        // The init request goes through the proxy that AppRun.server set, to the local game
        // server.
        new HttpClient.Builder().setUrl(JHHttpConstant.INIT_GAME()).setRequestType(HttpCode.POST)
                .setParam(Collections.singletonMap("game_id", "1001"))
                .setCallback(new CommonParseResponse(response)).execute();
        AppRun.idleUntil(() -> response.parsed != null);
        JHHttpCommon common = (JHHttpCommon) response.parsed;
        assertEquals(0, common.getCode());
        assertEquals("ok", common.getMsg());
        assertNotNull(common.getExe_time());
        // data stays a raw string, and the game path inside it is URL-encoded, so its slashes show
        // as %2F.
        assertTrue(common.getData().contains("%2Fh5%2F1001%2F"));

        // A reply with no msg or data, and an empty reply, both fail with -100501.
        new CommonParseResponse(response).finish(0, "{\"code\":0,\"exe_time\":\"0.1\"}");
        assertEquals(-100501, (int) response.code);
        // code is reset so the second check cannot pass on the first result.
        response.code = null;
        new CommonParseResponse(response).finish(0, "");
        assertEquals(-100501, (int) response.code);
    }

    @Test
    public void baseParseGivesEntityOrText() {
        Recorder response = new Recorder();
        // With an entity class the JSON is mapped onto it, with String.class the text passes
        // through unchanged, and malformed JSON fails with -100501.
        new BaseParseResponse<>(response, JHHttpCommon.class).finish(0, "{\"code\":3,\"msg\":\"m\"}");
        assertEquals(3, ((JHHttpCommon) response.parsed).getCode());
        assertEquals("m", ((JHHttpCommon) response.parsed).getMsg());
        new BaseParseResponse<>(response, String.class).finish(0, "plain");
        assertEquals("plain", response.parsed);
        new BaseParseResponse<>(response, JHHttpCommon.class).finish(0, "{code");
        assertEquals(-100501, (int) response.code);
    }

    @Test
    public void commonFieldsAreAllSet() {
        JHMainActivity main = AppRun.launchAgreed();
        // Setting SIM operator 46001 on the shadow makes network_type come from the carrier
        // switch.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        Map<String, Object> fields = Builder.baseApiParam(main);
        for (String key : new String[]{"access_token", "muid", "referer", "platform", "device_code", "game_id",
                "mobile_type", "os", "ip", "network_type", "sys_platform"}) {
            assertNotNull(key, fields.get(key));
        }
        // Exactly these 11 keys and no others.
        assertEquals(11, fields.size());
        assertEquals("1001", fields.get("game_id"));
        assertEquals("中国联通", fields.get("network_type"));
        // access_token must be 32 lowercase hex digits.
        assertTrue(((String) fields.get("access_token")).matches("[0-9a-f]{32}"));
        assertTrue(Builder.mapToJson(fields).contains("\"sys_platform\":\"android\""));
        // A null map gives an empty string, not null.
        assertEquals("", Builder.mapToJson(null));
    }

    private static HttpClient.Builder builder(String url, IHttpCallback callback) {
        // Every request from this helper carries a=1, header X-Game h5 and cookie uid=7, all of
        // which the echo reply shows.
        return new HttpClient.Builder().setUrl(url).setParam(Collections.singletonMap("a", "1"))
                .setHeaders("X-Game", "h5").setCookies("uid", "7").setCallback(callback);
    }

    /** Keeps what a request or a parser answered. */
    private static class Recorder implements IHttpCallback, IHttpResponse<Object> {
        /**
         * Stays null until a callback arrives, which is what the waits poll for.
         */
        Integer code;
        String result;
        Object parsed;

        @Override
        public void finish(int retCode, String result) {
            code = retCode;
            this.result = result;
        }

        @Override
        public void success(Object result) {
            parsed = result;
        }

        @Override
        public void failed(int statusCode, String message) {
            // Failures are recorded the same way as finish, so code holds the error code either
            // way.
            finish(statusCode, message);
        }
    }
}
