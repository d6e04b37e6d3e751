/*
 * Checks the helpers in com.jh.h5game.utils one at a time against device state faked under
 * Robolectric. System services, build fields, system properties and the package manager are set
 * through shadows before each helper reads them. The emulator test first builds a phone-like
 * baseline, so that each later change flips the answer on its own. The channel and OAID tests hand
 * the helpers a throwaway APK file or the OAID SDK classes on the test classpath. The preference
 * test resets SPUtil's static state by reflection.
 */
package com.jh.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Button;

import com.jh.h5game.utils.CYPlatformSdkRToolClass;
import com.jh.h5game.utils.ConfigUtil;
import com.jh.h5game.utils.EmulatorCheck;
import com.jh.h5game.utils.EmulatorCheckUtils;
import com.jh.h5game.utils.L;
import com.jh.h5game.utils.MD5;
import com.jh.h5game.utils.MiitHelper;
import com.jh.h5game.utils.PermissionDailog;
import com.jh.h5game.utils.SPUtil;
import com.jh.h5game.utils.ScreenUtil;
import com.jh.h5game.utils.TimeUtil;
import com.jywz.jhyx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * OAID, the emulator check, screen helpers, the permission rationale and tools.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Holds the small APK files that withApk writes; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The application of the current Robolectric run; the system services and package manager
     * shadowed below are taken from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void emulatorCheckSeesEachSign() {
        // A phone: Bluetooth with a name, a light sensor, a dialer and a SIM.
        BluetoothAdapter.getDefaultAdapter().setName("phone");
        // Each of the four setups removes one emulator sign. With all of them in place, both
        // checks must report a real device.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        // The dialer sign needs a dial intent for a tel: URI to resolve, so a ResolveInfo is
        // registered for exactly that intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456")), dialer);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        assertFalse(EmulatorCheckUtils.checkIsEmulator(app));
        assertFalse(EmulatorCheck.checkEmulator());

        // The first property key alone counts.
        ShadowSystemProperties.override("ro.hardware", "goldfish");
        assertTrue(EmulatorCheck.checkEmulator());
        assertTrue(EmulatorCheckUtils.checkIsEmulator(app));
        // Sets ro.hardware back to a value that is not goldfish, so the last assertion depends on
        // the fingerprint alone.
        ShadowSystemProperties.override("ro.hardware", "robolectric");

        ShadowBuild.setFingerprint("generic/sdk_gphone/test-keys");
        // This fingerprint alone makes checkIsEmulator report an emulator while every other sign
        // is still phone-like.
        assertTrue(EmulatorCheckUtils.checkIsEmulator(app));
    }

    @Test
    @Config(shadows = UtilsTest.NoConnectPermission.class)
    public void emulatorCheckWithoutBluetoothPermission() {
        // With getName throwing SecurityException, notHasBlueTooth must answer false. The device
        // then counts as having Bluetooth instead of the check failing.
        assertFalse(EmulatorCheckUtils.notHasBlueTooth());
    }

    /** Android 12 and later: reading the adapter's name needs BLUETOOTH_CONNECT. */
    @Implements(BluetoothAdapter.class)
    public static class NoConnectPermission extends ShadowBluetoothAdapter {
        /**
         * Only getName is replaced; every other adapter call keeps ShadowBluetoothAdapter's
         * behaviour.
         */
        @Implementation
        protected String getName() {
            throw new SecurityException("Need android.permission.BLUETOOTH_CONNECT permission");
        }
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void screenHelpersFollowBrandAndDensity() {
        // xxhdpi means a density of 3. 26 dp becomes 26 × 3 = 78 px, and 100 px becomes 100 / 3 =
        // 33.3, which comes out as 33 dp.
        assertEquals(78, ScreenUtil.dip2px(app, 26));
        assertEquals(33, ScreenUtil.px2dip(app, 100));
        assertTrue(ScreenUtil.getStatusBarHeight(app) > 0);

        // isExistBang answers per brand. The first brand counts as notched outright. The second
        // brand counts only once the package manager reports the feature set below.
        ShadowBuild.setBrand("HONOR");
        assertTrue(ScreenUtil.isExistBang(app));
        ShadowBuild.setBrand("OPPO");
        assertFalse(ScreenUtil.isExistBang(app));
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(ScreenUtil.isExistBang(app));
        assertEquals(80, ScreenUtil.getBangHeight(app));
        ShadowBuild.setBrand("vivo");
        assertFalse(ScreenUtil.isExistBang(app));
        // For this brand getBangHeight still returns a height while isExistBang says no. The 78 is
        // the same figure dip2px gives for 26 dp at this density.
        assertEquals(78, ScreenUtil.getBangHeight(app));
        ShadowBuild.setBrand("Xiaomi");
        assertFalse(ScreenUtil.isExistBang(app));
        // A brand with no rule of its own gets height 0.
        assertEquals(0, ScreenUtil.getBangHeight(app));
    }

    @Test
    public void permissionRationaleInBothOrientations() {
        List<String> permissions = Arrays.asList(Manifest.permission.READ_PHONE_STATE);
        // Each pass adds the orientation qualifier and builds a new activity, so the dialog
        // inflates with that orientation's resources.
        for (String qualifiers : new String[]{"port", "land"}) {
            RuntimeEnvironment.setQualifiers("+" + qualifiers);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PermissionDailog dialog = new PermissionDailog(activity, R.style.sdk_dialog, permissions);
            dialog.show();
            assertTrue(dialog.isShowing());
            assertTrue(dialog.findViewById(R.id.text_view).isShown());
            assertEquals("同意", ((Button) dialog.getPositiveButton()).getText().toString());
            assertEquals("不同意", ((Button) dialog.getNegativeButton()).getText().toString());
            // The dialog hands back the same permission list it was built with.
            assertEquals(permissions, dialog.getPermissionsToRequest());
        }
    }

    @Test
    public void toolsGiveTheirResults() throws Exception {
        HashMap<String, String> query = new HashMap<>();
        query.put("a", "x y&z");
        query.put("b", null);
        // Form encoding turns the space into + and & into %26, and the key with a null value is
        // left out. A null map gives an empty string.
        assertEquals("a=x+y%26z", CYPlatformSdkRToolClass.encodeUrl(query));
        assertEquals("", CYPlatformSdkRToolClass.encodeUrl(null));

        Map<String, String> unsorted = new HashMap<>();
        unsorted.put("b", "2");
        unsorted.put("a", "1");
        unsorted.put("B", "3");
        // Keys sort in plain string order, where uppercase letters come before lowercase ones ('B'
        // is 66, 'a' is 97), so B comes first.
        assertEquals(Arrays.asList("B", "a", "b"),
                new ArrayList<>(CYPlatformSdkRToolClass.sortMapByKey(unsorted).keySet()));

        assertEquals("2023", CYPlatformSdkRToolClass.timeStamp2Date("1700000000", "yyyy"));
        // A null pattern falls back to a default whose output is 19 characters long. A nine-digit
        // stamp, one digit shorter than the one above, gives an empty string instead of a date.
        assertEquals(19, CYPlatformSdkRToolClass.timeStamp2Date("1700000000", null).length());
        assertEquals("", CYPlatformSdkRToolClass.timeStamp2Date("170000000", "yyyy"));
        assertNull(CYPlatformSdkRToolClass.readPropertites(app, "missing.properties"));
        // The GAME_ID 1001 in this properties file is the game id that LaunchTest expects in the
        // game page.
        assertEquals("1001", CYPlatformSdkRToolClass.readPropertites(app, "jhparam.properties").getProperty("GAME_ID"));

        String pem = Files.readString(Paths.get("stubs/gameserver/rsa_private_key.pem"));
        // The PEM armour lines are stripped and the rest is Base64-decoded into a PKCS#8 key. This
        // is the private key that decryptData needs to open what encryptByPublic sealed.
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.decode(pem.replaceAll("-----[A-Z ]+-----", ""), Base64.DEFAULT)));
        byte[] sealed = Base64.decode(CYPlatformSdkRToolClass.encryptByPublic("secret-42"), Base64.DEFAULT);
        assertEquals("secret-42", new String(CYPlatformSdkRToolClass.decryptData(sealed, key), "UTF-8"));
        // encryptByPublic returns Base64 text, but for this 246-character input it gives null
        // instead of throwing.
        assertNull(CYPlatformSdkRToolClass.encryptByPublic("x".repeat(246)));

        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.md5(""));
        // A null input gives an empty string instead of a hash, and TimeUtil.format answers null
        // for a null date.
        assertEquals("", MD5.md5(null));
        assertNull(TimeUtil.format(null, "yyyy"));

        L.d("jhh5", "hidden");
        L.p("shown");
        // The count covers both calls. The messages mark the L.d line as hidden and the L.p line
        // as shown, and only one entry appears under jhh5.
        assertEquals(1, ShadowLog.getLogsForTag("jhh5").size());
    }

    @Test
    public void channelIdComesFromTheApk() throws Exception {
        // The channel is the part of a META-INF entry name after jhchannel_, so jhchannel_ab_1
        // gives ab_1. An APK with no such entry gives an empty string.
        assertEquals("ab_1", ConfigUtil.getChannelId(withApk("META-INF/jhchannel_ab_1")));
        assertEquals("", ConfigUtil.getChannelId(withApk("META-INF/MANIFEST.MF")));
    }

    @Test
    public void oaidIsEmptyWithoutCert() {
        final List<String> ids = new ArrayList<>();
        // The listener is called exactly once, with an empty string, because MdidSdkHelper.InitSdk
        // on this classpath always reports an unsupported device.
        new MiitHelper(ids::add).getDeviceIds(app);
        assertEquals(Arrays.asList(""), ids);
    }

    @Test
    public void preferencesWorkOnlyAfterInit() throws Exception {
        Field preferences = SPUtil.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        // Clearing the static field puts SPUtil back in its uninitialised state. Writes are then
        // dropped without an error and reads give the default.
        preferences.set(null, null);
        SPUtil.putString("k", "v");
        assertEquals("d", SPUtil.getString("k", "d"));

        SPUtil.initSharePreference(app);
        // The put made before init was not kept, so the default still comes back after init.
        assertEquals("d", SPUtil.getString("k", "d"));
        SPUtil.putString("k", "v");
        SPUtil.putInt("n", 5);
        assertEquals("v", SPUtil.getString("k", "d"));
        // 5L selects the assertEquals(long, long) overload, so a primitive result from getInt is
        // compared by value.
        assertEquals(5L, SPUtil.getInt("n", 0));
    }

    /**
     * Writes a zip holding one empty entry and returns a context whose ApplicationInfo points
     * sourceDir at it, so code that opens the installed APK reads this file instead. The info is a
     * copy, which leaves the application's own info unchanged.
     */
    private Context withApk(String entry) throws Exception {
        File apk = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.closeEntry();
        }
        final ApplicationInfo info = new ApplicationInfo(app.getApplicationInfo());
        info.sourceDir = apk.getPath();
        return new ContextWrapper(app) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                return info;
            }
        };
    }
}
