/*
 * Computes a soft GNSS fix from raw measurements, hands it to the input's callback when it passes
 * quality checks, and uploads the solve result through DriftUploader. GnssConfig.driftAlgoType
 * picks the solve. "spp" solves the newest epoch twice, in modes 1 and 2, and takes the confidence
 * from the second fix's speed accuracy. Any other type solves the whole event list and uses its
 * speed confidence.
 */
package com.amap.location.gnss.algo;

import com.amap.location.gnss.algo.core.AmapGnssMeasurementsEvent;
import com.amap.location.gnss.algo.core.GnssSolver;
import com.amap.location.gnss.algo.core.SolveResult;
import com.amap.location.gnss.upload.DriftUploader;
import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.header.HeaderConfig;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.uptunnel.UpTunnel;
import com.amap.location.support.util.CloudSdkUtils;

import java.util.List;

public class GnssDriftDetector
{
  public void detectDrift(GnssInput input)
  {
    if (HeaderConfig.getSystemVersionInt() < 26) {
      return;
    }
    try
    {
      List<AmapGnssMeasurementsEvent> measurementEvents = input.getMeasurementEvents();
      if ((measurementEvents == null) || (measurementEvents.size() <= 0)) {
        return;
      }
      AmapGnssMeasurementsEvent lastEvent = measurementEvents.get(measurementEvents.size() - 1);
      if ((lastEvent == null) || (lastEvent.measurementList == null) || (lastEvent.clock == null)) {
        return;
      }
      AmapLocation gpsLocation = input.getGpsLocation();
      if (gpsLocation == null)
      {
        ALLog.i("gnssdrift", "gnss drift no gps");
        return;
      }
      CloudSdkUtils.addCount("request_agnss_drift_count");
      long currentTimeMillis = AmapContext.getPlatformStatus().getCurrentTimeMillis();
      SolveResult spresult = null;
      // -10 means no confidence and fails the positive-confidence check, so a fix is delivered
      // only when a confidence was found.
      double chipConfidence = -10.0D;
      if ("spp".equals(GnssConfig.driftAlgoType))
      {
        spresult = GnssSolver.solveEpoch(0, currentTimeMillis, lastEvent, gpsLocation, null, false, 1, null);
        if (spresult == null) {
          return;
        }
        SolveResult x2result = GnssSolver.solveEpoch(0, currentTimeMillis, lastEvent, gpsLocation, null, false, 2, null);
        if (x2result == null) {
          return;
        }
        if (x2result.location != null) {
          chipConfidence = x2result.location.getSpeedAccuracyMetersPerSecond();
        }
      }
      else
      {
        spresult = GnssSolver.solveEvents(currentTimeMillis, measurementEvents, gpsLocation, null, false, true);
        if (spresult == null) {
          return;
        }
        if (spresult.location != null) {
          chipConfidence = spresult.speedConfidence;
        }
      }
      GnssCallback gnssCallback = input.getCallback();
      // Delivery needs a location, both status codes equal to 1, a positive speed accuracy and a
      // positive confidence; otherwise only the miss counter rises.
      if ((gnssCallback != null) && (spresult.location != null) && (spresult.status[0] == 1) && (spresult.status[1] == 1) && (spresult.location.getSpeedAccuracyMetersPerSecond() > 0.0D) && (chipConfidence > 0.0D))
      {
        // In "tkf" mode, an imprecise, weakly supported or implausibly fast fix is not delivered
        boolean rejected = false;
        if ("tkf".equals(GnssConfig.driftAlgoType)) {
          if (spresult.solveType == 0)
          {
            // Speed is in m/s and 3.6 converts it to km/h: 30 m/s gives 108 km/h and passes, while
            // 35 m/s gives 126 km/h and is rejected.
            if ((spresult.location.getSpeedAccuracyMetersPerSecond() > 1.0D) || (spresult.usedSatCount < 10) || (spresult.location.getSpeed() * 3.6D > 120.0D))
            {
              UpTunnel.addCount(100740);
              rejected = true;
            }
          }
        }
        if (!rejected)
        {
          // The confidence and a soft GNSS type are attached as optional attributes before the
          // callback receives the location.
          spresult.location.putOptAttr("chipSpeedConfidence", chipConfidence);
          spresult.location.putOptAttr("softGnssType", 2);
          CloudSdkUtils.addCount("agnss_drift_count");
          gnssCallback.onResult(-1, spresult.location);
          UpTunnel.addCount(100738);
        }
      }
      else
      {
        UpTunnel.addCount(100739);
      }
      // Upload rule: mode 0 uploads only matched results, and mode 2 always uploads with the
      // measurement events. Mode 1 or any other mode uploads every result but attaches the events
      // only when matched.
      boolean matchDrift = GnssSolver.isDriftMatch(spresult.status);
      if ((GnssConfig.driftReportMode == 0) && (!matchDrift)) {
        return;
      }
      boolean report;
      switch (GnssConfig.driftReportMode)
      {
        case 0:
          report = matchDrift;
          break;
        case 2:
          report = true;
          break;
        case 1:
        default:
          report = matchDrift;
      }
      DriftUploader.upload(currentTimeMillis, spresult, report ? measurementEvents : null, gpsLocation, input.getCallTime(), input.getRawTime(), chipConfidence);
    }
    catch (Exception e)
    {
      ALLog.e("gnssdrift", e);
    }
  }
}
