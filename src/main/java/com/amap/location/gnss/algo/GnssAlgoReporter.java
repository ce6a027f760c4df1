/*
 * Runs one GNSS quality check per call to process. Each call throttles by time and takes the
 * newest raw measurement epoch. It turns that epoch into a result code through one of three paths,
 * chosen by GnssConfig.algoMode and the input's data source. The code is then smoothed through an
 * enter/exit hysteresis, and the input's callback is answered with a status. After the callback,
 * reportResult packs the measurements, clock, locations, solver outputs and features into one
 * binary report, which is gzipped, Base64-encoded and sent through UpTunnel. The fields carry
 * state between calls, so one instance has to see the epochs of one stream in order.
 */
package com.amap.location.gnss.algo;

import com.amap.location.gnss.encode.AlgoResultEncoder;
import com.amap.location.gnss.encode.ClockEncoder;
import com.amap.location.gnss.encode.GnssLocationEncoder;
import com.amap.location.gnss.encode.LocationEncoder;
import com.amap.location.gnss.encode.MeasurementEncoder;
import com.amap.location.gnss.encode.ReportWriter;
import com.amap.location.gnss.algo.model.AlgoModelConfig;
import com.amap.location.gnss.algo.model.ClockFeatureExtractor;
import com.amap.location.gnss.algo.model.DriftCalculator;
import com.amap.location.gnss.algo.model.FeatureExtractor;
import com.amap.location.gnss.algo.model.SatelliteResult;
import com.amap.location.gnss.algo.model.StatusMapper;
import com.amap.location.gnss.algo.core.AmapGnssMeasurementsEvent;
import com.amap.location.gnss.algo.core.GnssSolver;
import com.amap.location.gnss.algo.core.SolveResult;
import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.gnss.AmapGnssMeasurement;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.bean.location.AmapLocationNetwork;
import com.amap.location.support.header.HeaderConfig;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.security.Base64;
import com.amap.location.support.security.gnssrtk.RtkSolM;
import com.amap.location.support.uptunnel.UpTunnel;
import com.amap.location.support.util.GZipUtils;
import com.amap.location.support.util.TextUtils;
import com.loc.BufferBuilder;

import java.util.ArrayList;
import java.util.List;

public class GnssAlgoReporter
{
  /**
   * Model input vector for algoMode 1, rebuilt with 32 slots each epoch; it stays null until the
   * first epoch in that mode, and reportResult leaves it out while null.
   */
  public double[] features;
  /**
   * Solver output of the latest accepted epoch; its first four values are copied into the
   * features.
   */
  public double[] solutionValues;
  /**
   * Status codes from the last solve; element 0 is the fix flag that the processing branches on.
   */
  public int[] statusCodes;
  /**
   * Incremented by every reportResult call, including calls past the report cap; it is also handed
   * to the clock feature extractor.
   */
  public int callCount;
  /**
   * Time of the last epoch that passed the throttle; it is set before the epoch is solved, so a
   * failing epoch still uses up the interval.
   */
  public long lastTimeMillis;
  /**
   * Consecutive epochs whose result code was neither 0 nor 1; any 0 or 1 result resets it.
   */
  public int errorCount;
  /**
   * Length of the current run of identical 0/1 result codes, compared against the enter or exit
   * threshold.
   */
  public int stableCount;
  /**
   * Previous 0/1 result code; it starts at 0, so a first result of 0 continues the run instead of
   * restarting it.
   */
  public int lastResult;
  /**
   * Hysteresis state: set true when a run of 1 results reaches its threshold and false when a run
   * of 0 results does.
   */
  public boolean stable;
  /**
   * Two-element array handed to ClockFeatureExtractor on every epoch; the same array is passed
   * each time.
   */
  public double[] biasHistory;
  /**
   * Kept across epochs and used only for the fourth feature group.
   */
  public DriftCalculator driftSolver;

  public GnssAlgoReporter()
  {
    this.callCount = 0;
    this.stable = false;
    this.biasHistory = new double[2];
    this.solutionValues = new double[6];
    this.statusCodes = new int[2];
    this.driftSolver = new DriftCalculator();
  }

  /**
   * Returns the builder offset of the clock entry, or -1 when the system version is below 26 or
   * there is no clock; reportResult reads -1 as absent.
   */
  private int encodeClock(BufferBuilder builder, AmapGnssClock clock)
  {
    if ((HeaderConfig.getSystemVersionInt() >= 26) && (clock != null))
    {
      // Values the platform marks as unavailable are reported as -9999
      double biasNanos = clock.biasNanos;
      if (biasNanos == Double.MAX_VALUE) {
        biasNanos = -9999.0D;
      }
      double biasUncertaintyNanos = clock.biasUncertaintyNanos;
      if (biasUncertaintyNanos == -1.0D) {
        biasUncertaintyNanos = -9999.0D;
      }
      double driftNanosPerSecond = clock.driftNanosPerSecond;
      if (driftNanosPerSecond == Double.MAX_VALUE) {
        driftNanosPerSecond = -9999.0D;
      }
      double driftUncertaintyNanosPerSecond = clock.driftUncertaintyNanosPerSecond;
      if (driftUncertaintyNanosPerSecond == -1.0D) {
        driftUncertaintyNanosPerSecond = -9999.0D;
      }
      long fullBiasNanos = clock.fullBiasNanos;
      if (fullBiasNanos == Long.MAX_VALUE) {
        fullBiasNanos = -9999L;
      }
      int discontinuityCount = clock.hardwareClockDiscontinuityCount;
      int leapSecond = clock.leapSecond;
      if (leapSecond == -1) {
        leapSecond = -9999;
      }
      long timeNanos = clock.timeNanos;
      double timeUncertaintyNanos = clock.timeUncertaintyNanos;
      if (timeUncertaintyNanos == -1.0D) {
        timeUncertaintyNanos = -9999.0D;
      }
      // The elapsed-realtime pair needs system version 29 and the matching has-flag; otherwise
      // each is -9999, the same marker used for the other missing values.
      long elapsedRealtimeNanos = (HeaderConfig.getSystemVersionInt() >= 29) && (clock.hasElapsedRealtimeNanos()) ? clock.elapsedRealtimeNanos : -9999L;
      double elapsedRealtimeUncertaintyNanos = ((HeaderConfig.getSystemVersionInt() < 29) || (!clock.hasElapsedRealtimeUncertaintyNanos())) ? -9999.0D : clock.elapsedRealtimeUncertaintyNanos;
      return ClockEncoder.createClock(builder, biasNanos, biasUncertaintyNanos, driftNanosPerSecond, driftUncertaintyNanosPerSecond, fullBiasNanos, discontinuityCount, leapSecond, timeNanos, timeUncertaintyNanos, elapsedRealtimeNanos, elapsedRealtimeUncertaintyNanos);
    }
    return -1;
  }

  /**
   * Encodes the predicted location with an empty name and a cache string made of cache type and
   * retype joined by ';', so a non-network location gives just ';'. A null location returns -1.
   */
  private int encodeLocation(BufferBuilder builder, AmapLocation location)
  {
    if (location != null)
    {
      int nameOffset = builder.createString("");
      int cacheOffset = builder.createString(getNetworkCacheType(location) + ";" + getNetworkRetype(location));
      return GnssLocationEncoder.createGnssLocation(builder, location.getLocationUtcTime(), location.getLongitude(), location.getLatitude(), location.getAccuracy(), location.getSpeed(), nameOffset, cacheOffset);
    }
    return -1;
  }

  /**
   * Encodes the GPS fix together with the caller's two timestamps; a null or empty provider
   * becomes an empty string, and a null location returns -1.
   */
  private int encodeLocationWithTimes(BufferBuilder builder, AmapLocation location, long callTime, long rawTime)
  {
    if (location != null)
    {
      String provider = TextUtils.isEmpty(location.getProvider()) ? "" : location.getProvider();
      int providerOffset = builder.createString(provider);
      return LocationEncoder.createLocation(builder, callTime, rawTime, location.getLocationUtcTime(), providerOffset, location.getLongitude(), location.getLatitude(), location.getAltitude(), location.getAccuracy(), location.getSpeed(), location.getBearing(), location.getLocationTickTime(), location.getSubType());
    }
    return -1;
  }

  /**
   * Builds one entry per satellite result and returns the vector offset, or -1 for an empty list
   * so the report omits it.
   */
  private int encodeAlgoResults(BufferBuilder builder, List<SatelliteResult> results)
  {
    int size = results.size();
    if (size == 0) {
      return -1;
    }
    int[] satelliteRefs = new int[size];
    for (int i = 0; i < size; i++)
    {
      // The values vector is written first because its offset goes into the result entry built
      // next.
      int featureArrayOffset = AlgoResultEncoder.createValuesVector(builder, results.get(i).values);
      satelliteRefs[i] = AlgoResultEncoder.createAlgoResult(builder, 0, results.get(i).id, featureArrayOffset);
    }
    return ReportWriter.createAlgoResultsVector(builder, satelliteRefs);
  }

  /**
   * Returns the cache type only for a network location that has a non-empty one, else an empty
   * string; getNetworkRetype follows the same rule.
   */
  private String getNetworkCacheType(AmapLocation location)
  {
    if (((location instanceof AmapLocationNetwork)) && (!TextUtils.isEmpty(((AmapLocationNetwork)location).getCacheType())))
    {
      return ((AmapLocationNetwork)location).getCacheType();
    }
    return "";
  }

  /**
   * Assembles and sends one report per accepted epoch; status is the epoch's raw result code, not
   * the status given to the callback. Every string, vector and nested entry is created before
   * startReport, and all add calls come after the pieces they refer to are written.
   */
  private void reportResult(int status, int measurementCount, int errorFlag, List<AmapGnssMeasurement> measurements, AmapGnssClock clock, AmapLocation gpsLocation, long callTime, long rawTime, AmapLocation predictedLocation, int dataSource, String dataType, List<SatelliteResult> satelliteResults)
  {
    // The counter rises before the cap check, so with maxReportCount 3 the first two calls report
    // and every later call returns here.
    if (++this.callCount >= GnssConfig.maxReportCount) {
      return;
    }
    try
    {
      BufferBuilder builder = new BufferBuilder();
      int productVersionOffset = builder.createString(HeaderConfig.getProductVersion());
      int gpsOffset = encodeLocationWithTimes(builder, gpsLocation, callTime, rawTime);
      int measurementVectorOffset = encodeMeasurements(builder, measurements);
      int clockOffset = encodeClock(builder, clock);
      int predictedOffset = encodeLocation(builder, predictedLocation);
      int modelNameOffset = builder.createString(TextUtils.isEmpty(GnssConfig.modelName) ? "null" : GnssConfig.modelName);
      // A null array gives -1, so the matching add call below is skipped.
      int statusVectorOffset = this.statusCodes != null ? ReportWriter.createStatusVector(builder, this.statusCodes) : -1;
      int solutionVectorOffset = this.solutionValues != null ? ReportWriter.createSolutionVector(builder, this.solutionValues) : -1;
      int featuresVectorOffset = this.features != null ? ReportWriter.createFeaturesVector(builder, this.features) : -1;
      // Stores "null" when the model id is empty, otherwise the id and model version joined by
      // '_'; for example id m1 and version 3 give m1_3.
      int modelIdOffset = builder.createString(TextUtils.isEmpty(AlgoModelConfig.modelId) ? "null" : AlgoModelConfig.modelId + "_" + GnssConfig.modelVersion);
      int dataTypeOffset = builder.createString(TextUtils.isEmpty(dataType) ? "null" : dataType);
      int algoResultsVectorOffset = encodeAlgoResults(builder, satelliteResults);
      ReportWriter.startReport(builder);
      ReportWriter.addCallCount(builder, this.callCount);
      ReportWriter.addTimeMillis(builder, this.lastTimeMillis);
      ReportWriter.addResult(builder, status);
      ReportWriter.addStable(builder, this.stable ? 1 : 0);
      ReportWriter.addAlgoMode(builder, GnssConfig.algoMode);
      ReportWriter.addModelId(builder, modelIdOffset);
      ReportWriter.addDataSource(builder, dataSource);
      ReportWriter.addDataType(builder, dataTypeOffset);
      ReportWriter.addStableEnterCount(builder, GnssConfig.stableEnterCount);
      ReportWriter.addStableExitCount(builder, GnssConfig.stableExitCount);
      // -1 marks a missing measurement list, distinct from an empty list's 0.
      ReportWriter.addMeasurementListSize(builder, measurements != null ? measurements.size() : -1);
      ReportWriter.addMeasurementCount(builder, measurementCount);
      ReportWriter.addErrorFlag(builder, errorFlag);
      // Offsets of -1 mark parts that were not encoded; only positive offsets are attached.
      if (statusVectorOffset > 0) {
        ReportWriter.addStatusVector(builder, statusVectorOffset);
      }
      if (solutionVectorOffset > 0) {
        ReportWriter.addSolutionVector(builder, solutionVectorOffset);
      }
      if (featuresVectorOffset > 0) {
        ReportWriter.addFeatures(builder, featuresVectorOffset);
      }
      if (gpsOffset > 0) {
        ReportWriter.addGpsLocation(builder, gpsOffset);
      }
      if (predictedOffset > 0) {
        ReportWriter.addPredictedLocation(builder, predictedOffset);
      }
      if (measurementVectorOffset > 0) {
        ReportWriter.addMeasurements(builder, measurementVectorOffset);
      }
      if (clockOffset > 0) {
        ReportWriter.addClock(builder, clockOffset);
      }
      ReportWriter.addModelName(builder, modelNameOffset);
      if (algoResultsVectorOffset > 0) {
        ReportWriter.addAlgoResults(builder, algoResultsVectorOffset);
      }
      ReportWriter.addProductVersion(builder, productVersionOffset);
      builder.finish(ReportWriter.endReport(builder));
      // The finished bytes are gzipped and then Base64-encoded; an empty result is not sent.
      String encoded = Base64.encodeToString(GZipUtils.compress(builder.sizedByteArray()), 2);
      if (!TextUtils.isEmpty(encoded)) {
        UpTunnel.reportBlockData(100212, encoded.getBytes());
      }
    }
    catch (Exception e)
    {
      // Any encoding or upload failure is logged and swallowed, so process still finishes normally
      // after its callback.
      ALLog.e("gnssalgo", e);
    }
  }

  /**
   * Returns the measurements vector offset, or -1 below system version 26, for a null list, or
   * when every entry is null.
   */
  private int encodeMeasurements(BufferBuilder builder, List<AmapGnssMeasurement> measurements)
  {
    if ((HeaderConfig.getSystemVersionInt() >= 26) && (measurements != null))
    {
      // Null entries are dropped first so measurementRefs has no unfilled slots.
      List<AmapGnssMeasurement> validMeasurements = new ArrayList<>();
      for (AmapGnssMeasurement m : measurements) {
        if (m != null) {
          validMeasurements.add(m);
        }
      }
      int size = validMeasurements.size();
      if (size == 0) {
        return -1;
      }
      int[] measurementRefs = new int[size];
      for (int i = 0; i < size; i++)
      {
        AmapGnssMeasurement m = validMeasurements.get(i);
        // Code type is read only from system version 29; below that, or when it is empty, the
        // string "null" is stored.
        int measurementOffset = builder.createString((HeaderConfig.getSystemVersionInt() >= 29) && (!TextUtils.isEmpty(m.codeType)) ? m.codeType : "null");
        int state = m.accumulatedDeltaRangeState;
        double adr = m.accumulatedDeltaRangeMeters;
        double adrUncertainty = m.accumulatedDeltaRangeUncertaintyMeters;
        double agcLevel = m.automaticGainControlLevelDb;
        // As in encodeClock, the unavailable markers MAX_VALUE and -1 become -9999; cn0,
        // pseudorange rate, received time and the other fields pass through unchanged.
        if (agcLevel == Double.MAX_VALUE) {
          agcLevel = -9999.0D;
        }
        float carrierFreq = m.carrierFrequencyHz;
        if (carrierFreq == -1.0F) {
          carrierFreq = -9999.0F;
        }
        long carrierCycles = m.carrierCycles;
        if (carrierCycles == Long.MAX_VALUE) {
          carrierCycles = -9999L;
        }
        double carrierPhase = m.carrierPhase;
        if (carrierPhase == Double.MAX_VALUE) {
          carrierPhase = -9999.0D;
        }
        double carrierPhaseUncertainty = m.carrierPhaseUncertainty;
        if (carrierPhaseUncertainty == Double.MAX_VALUE) {
          carrierPhaseUncertainty = -9999.0D;
        }
        double cn0 = m.cn0DbHz;
        int constellationType = m.constellationType;
        int multipathIndicator = m.multipathIndicator;
        double pseudorangeRate = m.pseudorangeRateMetersPerSecond;
        double pseudorangeRateUncertainty = m.pseudorangeRateUncertaintyMetersPerSecond;
        long receivedSvTime = m.receivedSvTimeNanos;
        long receivedSvTimeUncertainty = m.receivedSvTimeUncertaintyNanos;
        double snrInDb = m.snrInDb;
        if (snrInDb == Double.MAX_VALUE) {
          snrInDb = -9999.0D;
        }
        int svid = m.svid;
        double timeOffsetNanos = m.timeOffsetNanos;
        measurementRefs[i] = MeasurementEncoder.createMeasurement(builder, state, adr, adrUncertainty, agcLevel, carrierFreq, carrierCycles, carrierPhase, carrierPhaseUncertainty, cn0, measurementOffset, constellationType, multipathIndicator, pseudorangeRate, pseudorangeRateUncertainty, receivedSvTime, receivedSvTimeUncertainty, snrInDb, m.state, svid, timeOffsetNanos);
      }
      return ReportWriter.createMeasurementsVector(builder, measurementRefs);
    }
    return -1;
  }

  private String getNetworkRetype(AmapLocation location)
  {
    if (((location instanceof AmapLocationNetwork)) && (!TextUtils.isEmpty(((AmapLocationNetwork)location).getRetype())))
    {
      return ((AmapLocationNetwork)location).getRetype();
    }
    return "";
  }

  /**
   * Answers the callback with 0 when there is nothing new, 3 on solver failure or too many errors,
   * and 4 when the GPS fix is missing or stale. It answers 1 or 2 when a run of results reaches
   * its threshold and sets stable false or true. Below system version 26 it always answers 0, and
   * an empty event list returns without any callback.
   */
  public void process(GnssInput input)
  {
    int resultStatus = 0;
    if (HeaderConfig.getSystemVersionInt() >= 26)
    {
      long currentTime = AmapContext.getPlatformStatus().getCurrentTimeMillis();
      AmapLocation gpsLocation = input.getGpsLocation();
      // A GPS fix whose UTC time is more than 10 s behind the platform clock ends the call with
      // status 4.
      if ((gpsLocation == null) || (currentTime - gpsLocation.getLocationUtcTime() > 10000L))
      {
        GnssCallback callback = input.getCallback();
        resultStatus = 4;
        callback.onResult(resultStatus, null);
        return;
      }
      // Calls closer together than 90% of the interval are answered 0; with intervalMillis 1000, a
      // call 850 ms after the last accepted one is dropped.
      if (currentTime - this.lastTimeMillis < GnssConfig.intervalMillis * 0.9D)
      {
        resultStatus = 0;
        GnssCallback callback = input.getCallback();
        callback.onResult(resultStatus, null);
        return;
      }
      this.lastTimeMillis = currentTime;
      try
      {
        List<AmapGnssMeasurementsEvent> measurementEvents = input.getMeasurementEvents();
        if ((measurementEvents == null) || (measurementEvents.size() <= 0)) {
          return;
        }
        // Only the newest event is used; earlier events in the list are ignored here.
        AmapGnssMeasurementsEvent event = measurementEvents.get(measurementEvents.size() - 1);
        if (event == null)
        {
          input.getCallback().onResult(0, null);
          return;
        }
        List<AmapGnssMeasurement> filteredMeasurements = event.measurementList;
        AmapGnssClock filteredClock = event.clock;
        // Fresh arrays ensure a report never carries the previous epoch's solver output when this
        // epoch does not solve.
        this.solutionValues = new double[6];
        this.statusCodes = new int[2];
        double predResidual = 30.0D;

        int errorFlag = -1;
        int resultCode = -1;
        RtkSolM drift = new RtkSolM();
        int measurementCount = event.measurementList.size();
        if (GnssConfig.algoMode == 1)
        {
          // Feature layout with all switches on is 6 solver values, 7 signal values, 17 clock
          // values and 2 drift values, which fills all 32 slots.
          this.features = new double[32];
          // The model may use at most 31 features; a larger count switches algoMode to 2 for all
          // later calls, uploads the size and answers 0.
          if (AlgoModelConfig.featureCount > this.features.length - 1)
          {
            GnssConfig.algoMode = 2;
            UpTunnel.reportBlockData(100225, ("modle size error:" + AlgoModelConfig.featureCount).getBytes());
            input.getCallback().onResult(0, null);
            return;
          }
          int featureOffset = 0;
          if (GnssConfig.featureSwitches[0] == 1)
          {
            SolveResult result = GnssSolver.solveEpoch(0, currentTime, event, null, null, false, 0, new double[] { predResidual });
            int[] statusCodes = result.status;
            errorFlag = statusCodes[0];
            this.solutionValues = GnssSolver.lastSolution;
            this.statusCodes = statusCodes;
            drift = GnssSolver.lastRtkSolution;
            // Flags -2 and -3 end the epoch with status 0, and -9 ends it with status 3, all
            // without a report.
            if ((errorFlag == -2) || (errorFlag == -3))
            {
              input.getCallback().onResult(0, null);
              return;
            }
            if (errorFlag == -9)
            {
              input.getCallback().onResult(3, null);
              return;
            }
            if (errorFlag == 1) {
              this.features[featureOffset] = 1.0D;
            } else {
              this.features[featureOffset] = 0.0D;
            }
            featureOffset++;
            // Share of measurements the solver used; for example, 8 used out of 20 gives 0.4.
            double satelliteRatio = (double)result.usedSatCount * 1.0D / filteredMeasurements.size();
            this.features[(featureOffset++)] = satelliteRatio;
            // The first four solution values follow the fix flag and the ratio, filling slots 2 to
            // 5.
            System.arraycopy(this.solutionValues, 0, this.features, featureOffset, 4);
            featureOffset += 4;
          }
          if (GnssConfig.featureSwitches[1] == 1)
          {
            double[] signalFeatures = FeatureExtractor.extractSignalFeatures(filteredMeasurements, input.getGnssStatus());
            System.arraycopy(signalFeatures, 0, this.features, featureOffset, 7);
            featureOffset += 7;
          }
          if (GnssConfig.featureSwitches[2] == 1)
          {
            double[] rinexFeatures = ClockFeatureExtractor.extract(filteredMeasurements, filteredClock, this.callCount, gpsLocation, this.biasHistory);
            System.arraycopy(rinexFeatures, 0, this.features, featureOffset, 17);
            featureOffset += 17;
          }
          // Drift features need a fix flag of 1 in slot 0; the offset is not advanced afterwards
          // because nothing follows them.
          if ((GnssConfig.featureSwitches[3] == 1) && (this.features[0] == 1.0D))
          {
            double[] driftFeatures = this.driftSolver.calculate(drift, this.lastTimeMillis, input.getSatelliteResults());
            System.arraycopy(driftFeatures, 0, this.features, featureOffset, 2);
          }
          // The model's code then goes through the same path as the other codes: 0 or 1 feeds the
          // hysteresis, and anything else counts as an error.
          resultCode = AlgoModelConfig.predict(this.features);
        }
        else if (input.getDataSource() == 0)
        {
          // Without the model, data source 0 maps the solver output to a code only when the fix
          // flag is 1; any other flag leaves -1, which makes this an error epoch.
          SolveResult result = GnssSolver.solveEpoch(0, currentTime, event, null, null, false, 0, new double[] { predResidual });
          int[] statusCodes = result.status;
          errorFlag = statusCodes[0];
          this.solutionValues = GnssSolver.lastSolution;
          this.statusCodes = statusCodes;
          if ((errorFlag == -2) || (errorFlag == -3))
          {
            input.getCallback().onResult(0, null);
            return;
          }
          if (errorFlag == -9)
          {
            input.getCallback().onResult(3, null);
            return;
          }
          if (errorFlag == 1) {
            resultCode = StatusMapper.mapSolution(this.solutionValues);
          }
        }
        else
        {
          // Other data sources classify the measurements directly, without solving.
          resultCode = FeatureExtractor.classifyMeasurements(filteredMeasurements);
        }
        // A change of code restarts the run, which must reach stableEnterCount while unstable or
        // stableExitCount while stable. With stableEnterCount 3 and stable false, codes 1,1,1 make
        // the third call set stable true and answer 2; codes 0,0,0 keep it false and answer 1.
        if ((resultCode == 0) || (resultCode == 1))
        {
          if (resultCode != this.lastResult) {
            this.stableCount = 0;
          }
          this.stableCount += 1;
          // The equality test means status 1 or 2 is given only on an epoch whose run length
          // equals the current threshold; other epochs answer 0.
          if (this.stableCount == (this.stable ? GnssConfig.stableExitCount : GnssConfig.stableEnterCount))
          {
            this.stable = (resultCode != 0);
            resultStatus = this.stable ? 2 : 1;
          }
          this.lastResult = resultCode;
          this.errorCount = 0;
        }
        else
        {
          this.errorCount += 1;
          // Reaching maxErrorCount consecutive error codes answers 3 and skips the report.
          if (this.errorCount >= GnssConfig.maxErrorCount)
          {
            resultStatus = 3;
            input.getCallback().onResult(resultStatus, null);
            return;
          }
        }
        // The callback is answered before the report is built, so the time spent reporting and any
        // report failure cannot delay or change the answer.
        input.getCallback().onResult(resultStatus, null);
        reportResult(resultCode, measurementCount, errorFlag, filteredMeasurements, filteredClock, gpsLocation, input.getCallTime(), input.getRawTime(), input.getPredictedLocation(), input.getDataSource(), input.getDataType(), input.getSatelliteResults());
      }
      catch (Exception e)
      {
        ALLog.e("gnssalgo", e);
      }
    }
    else
    {
      input.getCallback().onResult(0, null);
    }
  }
}
