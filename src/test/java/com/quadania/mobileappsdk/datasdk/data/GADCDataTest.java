/*
 * Checks the three data collectors, GADCBasicInfo, GADCBuild and GADCBaseStation, each of which
 * build()s a GADCHashMap of fields. Basic info draws on the SDK config, the account set on
 * GADCSDKApi and stored preferences. Build info draws on android.os.Build and device ids. Station
 * info draws on TelephonyManager's operator and cell list. The SDK instance, the is_gplay flag and
 * the account are static, so setUp and restore reset them around each test.
 */
package com.quadania.mobileappsdk.datasdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;

@RunWith(RobolectricTestRunner.class)
public class GADCDataTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Drops any SDK instance left over, so each test starts without one.
        IZTLibBase.delInstance();
    }

    @After
    public void restore() {
        // basicInfoRules sets is_gplay and collectorsBuildTheirMaps sets the account; both are
        // global, so they are put back here.
        ZTBaseApplication.getZtProps().put("config.gadc.is_gplay", "0");
        GADCSDKApi.instance(app).account = null;
        IZTLibBase.delInstance();
    }

    @Test
    public void collectorsBuildTheirMaps() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // newInstance binds the SDK to a set-up activity before any collector runs.
        IZTLibBase.newInstance(game);
        GADCSDKApi.instance(app).account = "acc1";
        GADCHashMap basic = new GADCBasicInfo(app).build();
        assertEquals("1", basic.get("adid"));       // config.ad_id
        assertEquals(1, basic.get("channelid"));     // the SDK's platform (config.channel_id)
        assertEquals("acc1", basic.get("account"));
        // appunid must be equal across two separate builds, so it is not regenerated on each call.
        assertEquals(basic.get("appunid"), new GADCBasicInfo(app).build().get("appunid"));
        assertTrue(basic.containsKey("eventtime") && basic.containsKey("time_zone"));

        GADCHashMap build = new GADCBuild(app).build();
        assertEquals(2, build.get("os"));
        assertEquals(android.os.Build.MODEL, build.get("b_model"));
        assertEquals(String.join(",", android.os.Build.SUPPORTED_ABIS), build.get("b_sup_abis"));
        assertTrue(build.containsKey("b_serial") && build.containsKey("android_id"));
        // b_time is stringified first because it may be held as a number; it must be exactly 14
        // digits.
        assertTrue(String.valueOf(build.get("b_time")).matches("\\d{14}"));
        // isEmulator is private, so it is reached by reflection.
        Method heuristic = GADCBuild.class.getDeclaredMethod("isEmulator");
        heuristic.setAccessible(true); // a device whose serial apps may not read is no emulator for it
        assertEquals(false, heuristic.invoke(new GADCBuild(app)));

        // Operator 46001 splits into MCC 460 and MNC 01, which the map stores as the integers 460
        // and 1.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46001");
        GADCHashMap station = new GADCBaseStation(app).build();
        assertEquals(460, station.get("station_mcc"));
        assertEquals(1, station.get("station_mnc"));
        assertEquals(-1, station.get("station_ner_num")); // no location permission
    }

    @Test
    public void basicInfoRules() {
        // With is_gplay set to 1, is_gp is reported as "1", adid comes from preferences and
        // b_serial is left out of the build map.
        ZTBaseApplication.getZtProps().put("config.gadc.is_gplay", "1");
        app.getSharedPreferences(GADCPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("adid", "stored").putString("channeljson", "{\"channelid\":\"fromJson\",\"x\":2}").commit();
        GADCHashMap basic = new GADCBasicInfo(app).build();
        assertEquals("1", basic.get("is_gp"));
        assertEquals("stored", basic.get("adid"));
        assertEquals("fromJson", basic.get("channelid")); // the channel JSON wins
        assertEquals(2, basic.get("x"));
        // No account has been set here, and a null account is left out of the map.
        assertFalse(basic.containsKey("account"));

        assertFalse(new GADCBuild(app).build().containsKey("b_serial"));
    }

    /**
     * Builds an LTE cell whose PCI and CI are tac+10 and tac+20, so each value traces back to its
     * cell: tac 11 gives CI 31.
     */
    private static CellInfo lte(boolean registered, String mcc, int tac) {
        return CellInfoLteBuilder.newBuilder().setRegistered(registered).setCellIdentity(
                CellIdentityLteBuilder.newBuilder().setMcc(mcc).setMnc("01").setTac(tac).setPci(tac + 10).setCi(tac + 20).build()).build();
    }

    @Test
    public void baseStationListsRegisteredCells() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setNetworkOperator("46001");
        // The unregistered 461 cell in the middle must be skipped; the two registered cells keep
        // their order.
        shadowOf(tm).setAllCellInfo(Arrays.asList(lte(true, "460", 11), lte(false, "461", 13), lte(true, "460", 12)));
        GADCHashMap station = new GADCBaseStation(app).build();
        // With usable cells, each field is a comma-joined string over the registered cells: TAC 11
        // and 12 become "11,12".
        assertEquals("460,460", station.get("station_mcc"));
        assertEquals("11,12", station.get("station_lac"));
        assertEquals("31,32", station.get("station_cid")); // the cell identities
        // 0 with the location permission granted, against -1 without it.
        assertEquals(0, station.get("station_ner_num"));

        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT); // cells ignored: the operator decides
        station = new GADCBaseStation(app).build();
        // Back to the single integer read from the operator.
        assertEquals(460, station.get("station_mcc"));
    }
}
