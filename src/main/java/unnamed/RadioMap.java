/*
 * Holds the radio map: links keyed by LinkId, the AccessPointRegistry of access points they may
 * reference, and an index from each registered access point to the sorted ids of links that carry
 * data for it. The constructor builds that index and then checks that every access point found in
 * the links is registered, nulling links and registry when one is not. computeProbabilities scores
 * measured signal levels against candidate points on the links: measurements are split into 2.4
 * GHz Wi-Fi, 5 GHz Wi-Fi and BLE groups, each point's expected level comes from
 * RadioLink.getLevel, and per-measurement likelihoods multiply into one value per point.
 * filterMeasurements prepares measurements beforehand, and writeTo emits the links with the field
 * names RadioLink.parse reads.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class RadioMap implements Entity {

    protected Version version;

    protected Map<LinkId, RadioLink> radioLinks;

    protected AccessPointRegistry registry;

    /**
     * Shared SettingsStore instance; its minRssi, minLikelihood, sigma and grouping values are
     * read at each use rather than copied.
     */
    protected static final SettingsStore config = SettingsStore.getInstance();

    /**
     * Built only by the constructor; later changes to radioLinks are not reflected in it.
     */
    public Map<AccessPointId, Set<LinkId>> linksByAp;

    /**
     * Written out by writeTo only when non-null; nothing in this class assigns it.
     */
    MonitoredRegions regions;

    /**
     * Default (empty) constructor.
     */
    protected RadioMap() {
        // Empty links give an empty registry, which passes the consistency check, so the fields
        // stay non-null while hasLinks reports false.
        this(new HashMap<>());
    }

    /**
     * Radio map only links constructor.
     *
     * @param aMap the map
     */
    private RadioMap(Map<LinkId, RadioLink> aMap) {
        // The registry is derived from the links themselves, so the consistency check always
        // passes on this path.
        this(aMap, buildRegistry(aMap));
    }

    /**
     * Radio map constructor.
     *
     * @param aRadioLinks     the map
     * @param anAccessPoints  the list of access points referenced in the map.
     */
    public RadioMap(Map<LinkId, RadioLink> aRadioLinks, AccessPointRegistry anAccessPoints) {
        version = new Version("4.0.0");
        radioLinks = aRadioLinks;
        registry = anAccessPoints;
        // The index is built before the check, from the given registry, so it stays in place even
        // when the check fails below.
        linksByAp = buildLinksByAp();
        // After a failed check hasLinks returns false; getLink, getLinkIds, writeTo and
        // computeProbabilities use radioLinks without a null test, so they require hasLinks to be
        // true.
        if (!isConsistent()) {
            radioLinks = null;
            registry = null;
        }
    }

    public final RadioLink getLink(LinkId aLinkId) {
        return radioLinks.get(aLinkId);
    }

    public final Set<LinkId> getLinkIds() {
        return radioLinks.keySet();
    }

    /**
     * Registry entries that no link uses are allowed, and a null registry always fails. Example:
     * links using A and B pass with registry {A, B, C} and fail with registry {A}.
     */
    public final boolean isConsistent() {
        if (registry == null) return false;
        AccessPointRegistry referenced = buildRegistry(radioLinks);
        Set<AccessPointId> actualKeys = referenced.accessPoints.keySet();
        Set<AccessPointId> expectedKeys = registry.accessPoints.keySet();
        return (actualKeys.size() <= expectedKeys.size()) && expectedKeys.containsAll(actualKeys);
    }

    /**
     * Registers each distinct access point id found in any link's radio data once; a null map
     * gives an empty registry.
     */
    private static AccessPointRegistry buildRegistry(Map<LinkId, RadioLink> aMap) {
        AccessPointRegistry registry = new AccessPointRegistry();
        if (aMap == null) {
            return registry;
        }
        for (Iterator<LinkId> linkIter = aMap.keySet().iterator(); linkIter.hasNext(); ) {
            LinkId linkId = linkIter.next();
            RadioLink link = aMap.get(linkId);
            Set<AccessPointId> apIds = link.radioData.keySet();
            for (Iterator<AccessPointId> apIter = apIds.iterator(); apIter.hasNext(); ) {
                AccessPointId apId = apIter.next();
                if (!registry.accessPoints.containsKey(apId)) {
                    registry.register(apId);
                }
            }
        }
        return registry;
    }

    /**
     * Every registered access point gets an entry, with an empty set when no link has data for it;
     * the TreeSet keeps link ids in their natural order. Work grows with registered points times
     * links.
     */
    private Map<AccessPointId, Set<LinkId>> buildLinksByAp() {
        Map<AccessPointId, Set<LinkId>> map = new HashMap<>();
        if (radioLinks == null) {
            return map;
        }
        Set<LinkId> linkIds = radioLinks.keySet();
        for (AccessPointId apId : registry) {
            Set<LinkId> linkIdSet = new TreeSet<>();
            for (LinkId linkId : linkIds) {
                RadioLink link = radioLinks.get(linkId);
                boolean hasReception = link.radioData != null && link.radioData.containsKey(apId);
                if (hasReception) {
                    linkIdSet.add(linkId);
                }
            }
            map.put(apId, linkIdSet);
        }
        return map;
    }

    /**
     * Links appear in the map's iteration order.
     */
    @Override
    public final String toString() {
        String result = "RadioMap: ";
        if (hasLinks()) {
            result += "radio map is available!\n";
            for (LinkId linkId : radioLinks.keySet()) {
                result += radioLinks.get(linkId).toString() + "\n";
            }
        } else {
            result += "radio map is not available!\n";
        }
        return result;
    }

    /**
     * version and regions take no part in hashing or equality.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((registry == null) ? 0 : registry.hashCode());
        result = prime * result + ((linksByAp == null) ? 0 : linksByAp.hashCode());
        result = prime * result + ((radioLinks == null) ? 0 : radioLinks.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        RadioMap other = (RadioMap) obj;
        if (registry == null) {
            if (other.registry != null) return false;
        } else if (!registry.equals(other.registry)) return false;
        if (linksByAp == null) {
            if (other.linksByAp != null) return false;
        } else if (!linksByAp.equals(other.linksByAp)) return false;
        if (radioLinks == null) {
            if (other.radioLinks != null) return false;
        } else if (!radioLinks.equals(other.radioLinks)) {
            if (!radioLinks.keySet().containsAll(other.radioLinks.keySet())) return false;
            if (!other.radioLinks.keySet().containsAll(radioLinks.keySet())) return false;
            Set<LinkId> radioLinksKeys = radioLinks.keySet();
            for (LinkId linkId : radioLinksKeys) {
                if (!radioLinks.get(linkId).equals(other.radioLinks.get(linkId))) return false;
            }
        }
        return true;
    }

    public final List<? extends BatchItem> filterMeasurements(List<? extends BatchItem> aRawMeasurements) {

        // Filters are tried in this order and are rebuilt on every call around the current
        // registry.
        List<MeasurementFilter> filters = new ArrayList<>();
        filters.add(new WifiFilter(registry));
        filters.add(new Wifi5GhzFilter(registry));
        filters.add(new IBeaconFilter(registry));
        filters.add(new GenericBleFilter(registry));

        List<BatchItem> result = new ArrayList<>();
        for (BatchItem measure : aRawMeasurements) {
            // Measurements at or below config.minRssi are dropped. Of the rest, the first filter
            // returning non-null decides the output and one that no filter accepts is dropped, so
            // there is at most one output item per input.
            if (measure.getRssi() > config.minRssi) {
                for (MeasurementFilter filter : filters) {
                    BatchItem filtered = filter.apply(measure);
                    if (filtered != null) {
                        result.add(filtered);
                        break;
                    }
                }
            }
        }

        return result;
    }

    public final boolean hasLinks() {

        return !(radioLinks == null || radioLinks.isEmpty());
    }

    /**
     * The result has one entry per quantized point. Each group multiplies in its per-point product
     * of likelihoods, and a skipped group leaves the point at one. Grouped mode needs more than config.minGroupSize
     * measurements in a group; the other mode needs only one.
     */
    public final double[] computeProbabilities(List<? extends BatchItem> aRawMeasurements, List<GraphPoint> someQuantizedPoints) {

        double[] probabilities;

        // Grouped mode fits a per-point linear correction of the residuals before scoring; the
        // other mode scores raw differences.
        if (config.groupedByType) {

            MeasurementGroups group = splitByType(aRawMeasurements);

            probabilities = MathUtils.onesArray(someQuantizedPoints.size());

            // Example: with minGroupSize 2, a group of two measurements is skipped and a group of
            // three is used.
            if (group.wifi24.size() > config.minGroupSize) {
                MathUtils.multiplyInPlace(probabilities, computeRegressionLikelihoods(group.wifi24, someQuantizedPoints, config.wifiSigma));
            }

            if (group.wifi5.size() > config.minGroupSize) {
                MathUtils.multiplyInPlace(probabilities, computeRegressionLikelihoods(group.wifi5, someQuantizedPoints, config.wifiSigma));
            }

            if (group.ble.size() > config.minGroupSize) {
                // BLE groups use bleSigma; both Wi-Fi bands use wifiSigma.
                MathUtils.multiplyInPlace(probabilities, computeRegressionLikelihoods(group.ble, someQuantizedPoints, config.bleSigma));
            }

        } else {

            // Both modes throw RuntimeException through splitByType if any measurement has a type
            // outside the five handled ones.
            MeasurementGroups mg = splitByType(aRawMeasurements);

            probabilities = MathUtils.onesArray(someQuantizedPoints.size());
            if (!mg.wifi24.isEmpty()) {
                MathUtils.multiplyInPlace(probabilities, computeGaussianLikelihoods(mg.wifi24, someQuantizedPoints, config.wifiSigma));
            }

            if (!mg.wifi5.isEmpty()) {
                MathUtils.multiplyInPlace(probabilities, computeGaussianLikelihoods(mg.wifi5, someQuantizedPoints, config.wifiSigma));
            }

            if (!mg.ble.isEmpty()) {
                MathUtils.multiplyInPlace(probabilities, computeGaussianLikelihoods(mg.ble, someQuantizedPoints, config.bleSigma));
            }
        }
        return probabilities;
    }

    /**
     * BLE collects BLE_IBEACON, BLE_GENERIC and BLE_SLGENERIC measurements in that order, appended
     * to the list filterByType returned.
     */
    private static MeasurementGroups splitByType(List<? extends BatchItem> aRawMeasurements) {

        MeasurementGroups group = new MeasurementGroups();
        group.wifi24 = filterByType(aRawMeasurements, AccessPointType.WIFI_2p4GHz);
        group.wifi5 = filterByType(aRawMeasurements, AccessPointType.WIFI_5GHz);
        group.ble = filterByType(aRawMeasurements, AccessPointType.BLE_IBEACON);
        group.ble.addAll(filterByType(aRawMeasurements, AccessPointType.BLE_GENERIC));
        group.ble.addAll(filterByType(aRawMeasurements, AccessPointType.BLE_SLGENERIC));

        // The count check catches measurements of any other type and fails the whole call rather
        // than ignoring them.
        int totalNumberOfElements = group.wifi24.size() + group.wifi5.size() + group.ble.size();
        if (!(totalNumberOfElements == aRawMeasurements.size())) {
            throw new RuntimeException("Not all radio measurements are handled!");
        }

        return group;
    }

    /**
     * Unhandled types throw RuntimeException here rather than counting as no measurements.
     */
    public static boolean hasNoMeasurements(List<? extends BatchItem> aRawMeasurements) {

        MeasurementGroups groups = splitByType(aRawMeasurements);
        return groups.isEmpty();
    }

    /**
     * For each point the result is the product over measurements of likelihood(measured −
     * max(predicted, minRssi)); the clamp turns the -150 of a missing prediction into minRssi.
     * Example: with minRssi -95, a measured -80 and no prediction give a residual of 15.
     */
    private double[] computeGaussianLikelihoods(List<? extends BatchItem> aGroupedMeasurements, List<GraphPoint> someQuantizedPoints, double aDeviation) {

        int numbMeasures = aGroupedMeasurements.size();
        int numbQuantizedPoints = someQuantizedPoints.size();
        double[] rssi = extractRssi(aGroupedMeasurements);
        double[] results = new double[numbQuantizedPoints];
        for (int j = 0; j < numbQuantizedPoints; ++j) {

            GraphPoint quantizedPoint = someQuantizedPoints.get(j);
            double[] predictedRssi = predictRssi(quantizedPoint, aGroupedMeasurements);
            results[j] = 1.0;
            for (int i = 0; i < numbMeasures; ++i) {
                double forecastedValue = Math.max(predictedRssi[i], config.minRssi);
                double measuredValue = rssi[i];
                results[j] *= likelihood(measuredValue - forecastedValue, aDeviation);
            }
        }
        return results;
    }

    private double[] computeRegressionLikelihoods(List<? extends BatchItem> aGroupedMeasurements, List<GraphPoint> someQuantizedPoints, double aDeviation) {

        int numbMeasures = aGroupedMeasurements.size();
        int numbQuantizedPoints = someQuantizedPoints.size();
        double[] rssi = extractRssi(aGroupedMeasurements);
        double[] results = new double[numbQuantizedPoints];
        for (int j = 0; j < numbQuantizedPoints; ++j) {

            GraphPoint quantizedPoint = someQuantizedPoints.get(j);
            double[] predictedRssi = predictRssi(quantizedPoint, aGroupedMeasurements);
            double[] residuals = new double[predictedRssi.length]; // Where we put the result.
            List<Double> yvalues = new ArrayList<>();
            List<Double> xvalues = new ArrayList<>();
            for (int i = 0; i < predictedRssi.length; ++i) {
                // Only predictions above minRssi feed the fit, as x = predicted and y = measured −
                // predicted; the rest are raised to minRssi for the residual step.
                if (predictedRssi[i] > config.minRssi) {
                    yvalues.add(rssi[i] - predictedRssi[i]);
                    xvalues.add(predictedRssi[i]);
                } else {
                    predictedRssi[i] = config.minRssi;
                }
            }
            // The fitted line is pinned through (-100, 0), so only its slope is estimated.
            double fixPointX = -100;
            double fixPointY = 0.0;
            double slope = 0.0;
            // With fewer than two usable pairs the slope is zero and residuals reduce to measured
            // minus predicted.
            if (yvalues.size() < 2) {
                slope = 0.0;
            } else {
                slope = MathUtils.regressionSlope(xvalues, yvalues, fixPointX, fixPointY);
            }
            // Example: slope 0.2, predicted -60 and measured -50 give regressionY 0.2 × 40 = 8 and
            // residual -50 − 8 + 60 = 2.
            for (int i = 0; i < residuals.length; ++i) {
                double regressionY = fixPointY + slope * (predictedRssi[i] - fixPointX);
                residuals[i] = rssi[i] - regressionY - predictedRssi[i];
            }
            results[j] = 1.0;
            for (int i = 0; i < numbMeasures; ++i) {
                results[j] *= likelihood(residuals[i], aDeviation);
            }
        }
        return results;
    }

    /**
     * Floors the Gaussian value at config.minLikelihood, so one far-off residual cannot make a
     * point's product zero when that floor is positive.
     */
    private static double likelihood(double aResidual, double aSigma) {
        double residual = MathUtils.gaussian(aResidual, 0.0, aSigma);
        return Math.max(residual, config.minLikelihood);
    }

    /**
     * Keeps input order and returns a new list the caller may extend, as splitByType does for BLE.
     */
    private static List<BatchItem> filterByType(List<? extends BatchItem> aMeasures, AccessPointType aType) {
        List<BatchItem> result = new ArrayList<>();
        for (BatchItem measure : aMeasures) {
            if (measure.getAccessPointType().equals(aType)) {
                result.add(measure);
            }
        }
        return result;
    }

    /**
     * Values line up by index with the measurement list, as extractRssi does. A link without radio
     * data, or an access point without data on that link, predicts -150.
     */
    private double[] predictRssi(GraphPoint aQuantizedPoint, List<? extends BatchItem> aGroupedMeasurements) {
        double[] rssi = new double[aGroupedMeasurements.size()];
        int index = 0;
        for (BatchItem measure : aGroupedMeasurements) {
            // Every measurement uses the same link and offset; only the access point changes.
            LinkId linkId = aQuantizedPoint.linkId;
            double distance = aQuantizedPoint.offset;
            AccessPointId accessPointId = measure.getAccessPointId();

            RadioLink link = radioLinks.get(linkId);
            double level = link == null ? -150 : link.getLevel(distance, accessPointId);
            rssi[index++] = level;
        }
        return rssi;
    }

    /**
     * Same order as the input list, matching predictRssi index for index.
     */
    private static double[] extractRssi(List<? extends BatchItem> aGroupedMeasurements) {
        double[] rssi = new double[aGroupedMeasurements.size()];
        int index = 0;
        for (BatchItem measure : aGroupedMeasurements) {
            rssi[index++] = measure.getRssi();
        }
        return rssi;
    }

    /**
     * Links go out in map iteration order, and access points within a link sorted by id. Each
     * access point is written by its id string, unlike the uid written by RadioLinkAdapter.
     */
    public final void writeTo(JsonWriter aWriter) throws JsonException, IOException {
        aWriter.beginArray("radioLinks");
        Set<LinkId> linkIds = radioLinks.keySet();
        for (final LinkId linkId : linkIds) {
            final RadioLink link = radioLinks.get(linkId);
            aWriter.beginObject();

            aWriter.writeField("id", link.linkId.value);
            aWriter.writeField("n", link.numberOfPoints);
            aWriter.writeField("di", link.distanceInterval);

            aWriter.writeRaw("\n");

            aWriter.beginArray("data");
            List<AccessPointId> sortedKeys = new ArrayList<>(link.radioData.keySet());
            Collections.sort(sortedKeys);
            for (AccessPointId apId : sortedKeys) {
                aWriter.beginObject();

                aWriter.writeField("id", apId.getValue());
                aWriter.beginArray("levels");
                LevelSeries series = link.radioData.get(apId);
                for (int i = 0; i < series.size; ++i) {
                    aWriter.writeValue(MathUtils.formatDecimal(series.get(i), 1));
                }
                aWriter.endArray();

                aWriter.endObject();
                aWriter.writeRaw("\n");
            }
            aWriter.endArray();

            aWriter.endObject();
        }
        aWriter.endArray();

        // The monitoredRegions object follows the links array only when regions is set.
        if (regions != null) {
            aWriter.writeRaw("\n");
            aWriter.beginObject("monitoredRegions");

            MonitoredRegionsCodec codec = new MonitoredRegionsCodec();
            codec.writeBeacons(aWriter, regions);

            aWriter.endObject();
            aWriter.writeRaw("\n");
        }
    }

}
