/*
 * Flags suspicious GNSS fixes by checking each "gps" location against the most recent NMEA GGA
 * sentence. A cloud switch gates the check, and NMEA listening runs only while the fix accuracy is
 * worse than 30. NmeaCache is registered as the NMEA listener and keeps the latest GGA and RMC
 * sentences. detectInsertion reads the GGA fix quality, satellite count, HDOP and position from
 * that cache. It then tags the location with a sub-type and extra attributes, and uploads a report
 * when the GGA position and the fix are at least 100 apart.
 */
package com.amap.location.fusion.detect;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.cloud.AmapCloudManager;
import com.amap.location.support.cloud.IAmapCloudListener;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.signal.gnss.AmapNmeaListener;
import com.amap.location.support.uptunnel.UpTunnel;
import com.amap.location.support.util.GeoUtils;
import com.amap.location.support.util.ManuUtil;
import com.amap.location.support.util.TextUtils;

import org.json.JSONObject;

/**
 * 卫星插值探测器
 */
public class GnssInsertionDetector {

    /**
     * Holds the last GGA and RMC sentences received. Only a GGA sentence updates timestamp, so
     * rmcSentence can be older than the GGA it is reported with.
     */
    public class NmeaCache implements AmapNmeaListener {

        public String ggaSentence = "";

        public String rmcSentence = "";

        // 更新时间，用作过期
        public long timestamp;

        private NmeaCache() {
        }

        /**
         * Returns the comma-split GGA fields, or null when no GGA has arrived yet or when its
         * timestamp is more than 1000 away from curTimestamp in either direction.
         */
        public String[] getGgaFields(long curTimestamp) {
            if (TextUtils.isEmpty(ggaSentence)) {
                return null;
            }

            if (Math.abs(curTimestamp - timestamp) > 1000) {
                return null;
            }

            return ggaSentence.split(",");
        }

        @Override
        public void onNmeaReceived(long timestamp, String nmeaSentence) {
            if (TextUtils.isEmpty(nmeaSentence)) {
                return;
            }
            // A substring match accepts any talker prefix, so both a GP GGA and a GN GGA sentence
            // replace the cached one.
            if (nmeaSentence.contains("GGA")) {
                this.ggaSentence = nmeaSentence;
                this.timestamp = timestamp;
            }

            if (nmeaSentence.contains("RMC")) {
                this.rmcSentence = nmeaSentence;
            }
        }
    }


    /**
     * Shared by the listener registration and detectInsertion; it lives as long as the singleton.
     */
    public NmeaCache nmeaCache = new NmeaCache();
    public boolean listening;
    public AmapLooper looper;
    /**
     * Static and written from the cloud listener's looper, so it acts as one switch for the whole
     * process.
     */
    public static boolean enabled;

    public static volatile GnssInsertionDetector instance;

    /**
     * Double-checked lazy creation guarded by lock.
     */
    public static GnssInsertionDetector getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GnssInsertionDetector();
                }
            }
        }
        return instance;
    }

    public static Object lock = new Object();

    /**
     * The looper stored here is also the one NMEA callbacks are delivered on once
     * startNmeaListening runs.
     */
    public void registerCloudListener(AmapLooper looper) {
        this.looper = looper;

        AmapCloudManager.getInstance().addListener(new IAmapCloudListener("nmea_gga") {

            @Override
            public void onDisabled() {
            }

            @Override
            public void onUpdated() {
                // An empty JSONObject is the fallback, so a missing config leaves enabled
                // unchanged.
                loadConfig(
                        AmapCloudManager.getInstance().getCloud("nmea_gga", new JSONObject()));
            }
        }, this.looper);
    }

    private void loadConfig(JSONObject config) {
        if (config != null) {
            // When the key is absent, optBoolean falls back to the current value, so the switch
            // keeps its previous state.
            enabled = config.optBoolean("enable", enabled);
        }
    }

    private void startNmeaListening() {
        // The listening flag prevents adding the same listener twice when many poor fixes arrive
        // in a row.
        if (!listening) {
            AmapContext.getSignalManager().getGnss().addNmeaListener(nmeaCache, looper);
        }
        listening = true;
    }

    public void stopNmeaListening() {
        if (listening) {
            AmapContext.getSignalManager().getGnss().removeNmeaListener(nmeaCache);
        }
        listening = false;
    }

    /**
     * ddmm.mmmmm -> dd.ddddddd
     */
    private double convertNmeaCoord(double coord, String direction) {
        double res;

        // The int cast truncates, so for 3150.7820 this gives degrees 31 and minutes 50.782, and
        // the result is 31 + 50.782/60 ≈ 31.84637. A direction of "S" or "W" negates it.
        double coord100 = (int) coord / 100;
        double min = coord - coord100 * 100;
        if ("S".equals(direction) || "W".equals(direction)) {
            res = -(coord100 + min / 60.0);
        } else {
            res = coord100 + min / 60.0;
        }

        return res;
    }

    public void detectInsertion(AmapLocation location) {
        if (!enabled || location == null) {
            return;
        }

        if (!"gps".equals(location.getProvider())) {
            return;
        }

        // Devices matched by either manufacturer check are skipped entirely, and listening is
        // never started for them.
        if (ManuUtil.isHuawei() || ManuUtil.isHonor()) {
            return;
        }

        // NMEA is only collected while accuracy exceeds 30. A good fix stops listening, so the
        // following steps run only for poor fixes.
        if (location.getAccuracy() > 30) {
            startNmeaListening();
        } else {
            stopNmeaListening();
        }

        if (!listening) {
            return;
        }

        try {
            // Per the NMEA GGA layout, fields 2–5 hold latitude, N/S, longitude and E/W, field 6
            // holds fix quality, field 7 the satellites in use, and field 8 HDOP. Fewer than 9
            // fields means the fields read below are not all present.
            String[] ggaFields = nmeaCache.getGgaFields(location.getLocationUtcTime());

            //校验location和gga信号一致性
            if (ggaFields == null || ggaFields.length < 9) {

                //附上没有gga标记的子状态
                location.setSubType(771);
                return;
            }

            // Each field is parsed in its own try, so one malformed field does not stop the other
            // tags from being applied.
            try {
                int ggaType = Integer.parseInt(ggaFields[6]);

                // In GGA, fix quality 6 denotes an estimated (dead-reckoning) fix and 0 denotes an
                // invalid fix; any other value leaves the sub-type untouched.
                if (ggaType == 6) {
                    //附上卫星插值的子状态
                    location.setSubType(770);
                } else if (ggaType == 0) {
                    //附上位置未收到的有效卫星信号的子状态
                    location.setSubType(769);
                }
            } catch (Exception e) {
            }

            try {
                int ggaTrackNum = Integer.parseInt(ggaFields[7]);

                int locTrackNum = location.getOptAttrInt("satelliteCount", 0);
                // The GGA satellite count is used only when the location carries no positive count
                // of its own.
                if (locTrackNum <= 0) {
                    location.putOptAttr("satelliteCount", ggaTrackNum);
                }
            } catch (Exception e) {
            }

            try {
                double hdop = Double.parseDouble(ggaFields[8]);
                location.putOptAttr("hodp", hdop);
            } catch (Exception e) {
            }

            try {
                double ggaLat = Double.parseDouble(ggaFields[2]);
                ggaLat = convertNmeaCoord(ggaLat, ggaFields[3]);

                double ggaLon = Double.parseDouble(ggaFields[4]);
                ggaLon = convertNmeaCoord(ggaLon, ggaFields[5]);

                double distance = GeoUtils
                        .distance(ggaLat, ggaLon, location.getLatitude(), location.getLongitude());

                // The report joins the location log, the raw GGA and RMC sentences and the
                // distance with "#", and the distance is written with one decimal, for example
                // 123.4.
                if (distance >= 100) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(TextUtils.getLocationLog(location)).append("#")
                            .append(nmeaCache.ggaSentence).append("#")
                            .append(nmeaCache.rmcSentence).append("#")
                            .append(String.format("%.1f", distance));
                    UpTunnel.reportBlockData(100816, sb.toString().getBytes());
                }

            } catch (Exception e) {
                ALLog.d(e);
            }

        } catch (Exception e) {
            ALLog.e("LocationInsDetector", e);
        }

    }
}
