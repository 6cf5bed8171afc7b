/*
 * Collects cell-tower identifiers, neighbouring-cell details and, when enabled, a location fix
 * into the inherited dataMap. build() first reads registered cells from getAllCellInfo, but only
 * when a location permission is granted and a SIM is present, and joins their mcc, mnc, lac and
 * cid into comma-separated lists. If that yields no station_mcc, it falls back to
 * getNetworkOperator and getCellLocation. It then records the neighbour count and details, or -1
 * without permission. When the SDK config enables GPS, a listener registered through
 * GADCLocationService writes latitude and longitude into the same dataMap whenever its callback
 * runs.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import android.support.v4.content.PermissionChecker;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GADCBaseStation extends GADCIData {

    /**
     * Obtained once in the constructor and reused for every query in build().
     */
    TelephonyManager tManager;
    GADCLocationService locationService;

    public GADCBaseStation(Context context) {
        super(context);
        tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        locationService = new GADCLocationService(context);
    }

    @Override
    public GADCHashMap build() {
        // Clearing also removes latitude/longitude written by an earlier listener callback, so
        // each build starts with only freshly gathered keys.
        dataMap.clear();
        // registered cells: comma-separated mcc / mnc / lac / cid lists
        if (PermissionChecker.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                PermissionChecker.checkSelfPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // May return null or an empty list; both cases skip to the operator fallback below.
            List<CellInfo> linfo = tManager.getAllCellInfo();
            boolean isReady = true;
            // An unknown or absent SIM also skips the cell list, so station_mcc stays unset and
            // the fallback fills it.
            int simState = tManager.getSimState();
            if (simState == TelephonyManager.SIM_STATE_UNKNOWN || simState == TelephonyManager.SIM_STATE_ABSENT) {
                isReady = false;
            }
            if (linfo != null && !linfo.isEmpty() && isReady) {
                StringBuilder mcc = new StringBuilder();
                StringBuilder mnc = new StringBuilder();
                StringBuilder lac = new StringBuilder();
                StringBuilder cid = new StringBuilder();
                Iterator<CellInfo> it = linfo.iterator();
                // The outer loop always runs exactly once: the inner while drains the iterator and
                // the break after the map writes ends it.
                while (true) {
                    while (it.hasNext()) {
                        CellInfo cinfo = it.next();
                        int cellId = 0;
                        // Only cells the device is registered on are kept; neighbours reported
                        // here are ignored.
                        if (!cinfo.isRegistered()) {
                            continue;
                        }
                        if (cinfo instanceof CellInfoGsm) {
                            CellIdentityGsm identityGsm = ((CellInfoGsm) cinfo).getCellIdentity();
                            if (identityGsm == null) {
                                continue;
                            }
                            // Every entry carries a trailing comma that is trimmed when the list
                            // is stored, e.g. two GSM cells with MCC 123 and 124 build "123,124,"
                            // and store "123,124".
                            mcc.append(identityGsm.getMcc()).append(",");
                            mnc.append(identityGsm.getMnc()).append(",");
                            lac.append(identityGsm.getLac()).append(",");
                            cellId = identityGsm.getCid();
                        } else if (cinfo instanceof CellInfoCdma) {
                            CellIdentityCdma identityCdma = ((CellInfoCdma) cinfo).getCellIdentity();
                            if (identityCdma == null) {
                                continue;
                            }
                            // CDMA identities have no MCC/MNC here, so "-100" fills the slot. This
                            // keeps the four lists index-aligned, with the nth entry of each
                            // belonging to the same cell. As in the fallback below, CDMA puts its
                            // network id in lac and its base station id in cid.
                            mcc.append("-100").append(",");
                            mnc.append("-100").append(",");
                            lac.append(identityCdma.getNetworkId()).append(",");
                            cellId = identityCdma.getBasestationId();
                        } else if (cinfo instanceof CellInfoLte) {
                            CellIdentityLte identityLte = ((CellInfoLte) cinfo).getCellIdentity();
                            if (identityLte == null) {
                                continue;
                            }
                            mcc.append(identityLte.getMcc()).append(",");
                            mnc.append(identityLte.getMnc()).append(",");
                            lac.append(identityLte.getTac()).append(",");
                            // For LTE, the cid list carries the cell identity.
                            cellId = identityLte.getCi();
                        } else if (cinfo instanceof CellInfoWcdma) {
                            CellIdentityWcdma identityWcdma = ((CellInfoWcdma) cinfo).getCellIdentity();
                            if (identityWcdma == null) {
                                continue;
                            }
                            mcc.append(identityWcdma.getMcc()).append(",");
                            mnc.append(identityWcdma.getMnc()).append(",");
                            lac.append(identityWcdma.getLac()).append(",");
                            cellId = identityWcdma.getCid();
                        } else {
                            // Cell types outside these four append to none of the lists, which
                            // keeps the lists aligned.
                            continue;
                        }
                        // Reached only from one of the four branches, so cid gets exactly one
                        // entry per entry in mcc.
                        cid.append(cellId).append(",");
                    }
                    // With no registered, recognised cell all lists are empty and no key is
                    // written, which triggers the fallback; the values stored here are strings,
                    // while the fallback stores integers.
                    if (mcc.length() > 0) {
                        dataMap.put("station_mcc", mcc.substring(0, mcc.length() - 1));
                    }
                    if (mnc.length() > 0) {
                        dataMap.put("station_mnc", mnc.substring(0, mnc.length() - 1));
                    }
                    if (lac.length() > 0) {
                        dataMap.put("station_lac", lac.substring(0, lac.length() - 1));
                    }
                    if (cid.length() > 0) {
                        dataMap.put("station_cid", cid.substring(0, cid.length() - 1));
                    }
                    break;
                }
            }
        }
        // Runs when permission is missing, the SIM is absent or unknown, the cell list is empty,
        // or no usable registered cell was found.
        if (!dataMap.containsKey("station_mcc")) {
            String operator = tManager.getNetworkOperator();
            // The operator string is the 3-digit MCC followed by the MNC, e.g. "12345" gives mcc
            // 123 and mnc 45; parseInt drops leading zeros, so an MNC of "05" is stored as 5.
            if (!TextUtils.isEmpty(operator) && operator.length() > 3) {
                // Separate try blocks so a bad MNC part does not lose an already parsed MCC.
                try {
                    int mcc = Integer.parseInt(operator.substring(0, 3));
                    dataMap.put("station_mcc", mcc);
                } catch (Throwable t) {
                }
                try {
                    int mnc = Integer.parseInt(operator.substring(3));
                    dataMap.put("station_mnc", mnc);
                } catch (Throwable t) {
                }
            }
            // -1 marks "not found"; the keys are left out instead of storing -1.
            int lac = -1;
            int cid = -1;
            if (PermissionChecker.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    PermissionChecker.checkSelfPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                CellLocation cellLocation = tManager.getCellLocation();
                // A null cell location fails this instanceof test and reaches the else branch,
                // where the null check leaves lac and cid at -1.
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation location = (GsmCellLocation) cellLocation;
                    if (location != null) {
                        lac = location.getLac();
                        cid = location.getCid();
                    }
                } else {
                    CdmaCellLocation location = (CdmaCellLocation) cellLocation;
                    if (location != null) {
                        lac = location.getNetworkId();
                        cid = location.getBaseStationId();
                    }
                }
            }
            if(lac!=-1){
                dataMap.put("station_lac",lac);
            }
            if(cid!=-1){
                dataMap.put("station_cid",cid);
            }
        }
        // -1 means no location permission, while 0 below means the permission is granted but no
        // neighbours were reported.
        if (PermissionChecker.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                PermissionChecker.checkSelfPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            dataMap.put("station_ner_num",-1);
        } else {
            final List<NeighboringCellInfo> neighboringCellInfos = tManager.getNeighboringCellInfo();
            if (neighboringCellInfos != null && !neighboringCellInfos.isEmpty()) {
                dataMap.put("station_ner_num", neighboringCellInfos.size());

                // Each neighbour becomes one object with lac, cid, network type, RSSI and PSC; the
                // array is stored as a JSON string.
                JSONArray nArry = new JSONArray();
                for (NeighboringCellInfo neighbour : neighboringCellInfos) {
                    JSONObject json = new JSONObject();
                    // If a put fails, the partly filled object is still appended, so the array
                    // length still matches station_ner_num.
                    try {
                        json.put("lac", neighbour.getLac());
                        json.put("cid", neighbour.getCid());
                        json.put("net", neighbour.getNetworkType());
                        json.put("rssi", neighbour.getRssi());
                        json.put("psc", neighbour.getPsc());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    nArry.put(json);
                }
                dataMap.put("station_ner_info", nArry.toString());
            } else {
                dataMap.put("station_ner_num", 0);
            }
            // Guarded on a non-null config; without it no location is requested.
            if (GADCSDKApi.instance(context).config != null && GADCSDKApi.instance(context).config.isCollectGPS()) {
                locationService.registerLocation(0, 0, new GADCLocationService.OnLocationChangeListener() {
                    @Override
                    public void getLastKnownLocation(Location location) {
                        // Writes into the same map build() returns; the values are lost if a later
                        // build() clears the map first.
                        if (location != null) {
                            dataMap.put("latitude", location.getLatitude());
                            dataMap.put("longitude", location.getLongitude());
                        }
                    }

                    // Only the last-known-location callback records data; position updates and
                    // status changes are ignored.
                    @Override
                    public void onLocationChanged(Location location) {

                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {
                    }
                });
            }
        }
        return dataMap;
    }
}
