/*
 * Holds one link's radio fingerprint: for each access point, a LevelSeries of signal levels
 * sampled every distanceInterval along the link. Level queries at any distance are answered by
 * linear interpolation between neighbouring samples. parse builds a link from JSON and registers
 * each new access point id in the caller's AccessPointRegistry as it goes. The constructor keeps
 * the given map itself rather than a copy. equals, hashCode and toString cover the id, spacing,
 * point count and series, and compareTo orders links by link id.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RadioLink implements Entity, Comparable {

    public LinkId linkId;
    public int numberOfPoints;
    public double distanceInterval;
    /**
     * Series keyed by access point id; package-private so RadioMap and RadioLinkAdapter read it
     * directly. Through parse, only non-empty series with a known id get in.
     */
    Map<AccessPointId, LevelSeries> radioData;

    public RadioLink(LinkId anId, int aNumberOfPoints, double aDistanceInterval, Map<AccessPointId, LevelSeries> aRadioData) {
        linkId = anId;
        numberOfPoints = aNumberOfPoints;
        distanceInterval = aDistanceInterval;
        radioData = aRadioData;
    }

    @Override
    public final String toString() {

        String radioDataString = "{";
        // Keys are sorted so the text does not depend on the map's iteration order.
        List<AccessPointId> sortedKeys = new ArrayList<>(radioData.keySet());
        Collections.sort(sortedKeys);
        for (AccessPointId apId : sortedKeys) {
            if (radioDataString.length() > 1) {
                radioDataString += ", ";
            }
            radioDataString += apId.getValue() + "=" + radioData.get(apId).toString();
        }
        radioDataString += "}";

        return "RadioLink: linkId = " + linkId + ", numberOfPoints = " + numberOfPoints + ", distanceInterval = " + distanceInterval + ", radioData = " + radioDataString + "\n";
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(-150);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(distanceInterval);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((linkId == null) ? 0 : linkId.hashCode());
        result = prime * result + numberOfPoints;
        result = prime * result + ((radioData == null) ? 0 : radioData.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        RadioLink other = (RadioLink) obj;
        if (Double.doubleToLongBits(-150) != Double.doubleToLongBits(-150)) return false;
        if (Double.doubleToLongBits(distanceInterval) != Double.doubleToLongBits(other.distanceInterval)) return false;
        if (linkId == null) {
            if (other.linkId != null) return false;
        } else if (!linkId.equals(other.linkId)) return false;
        if (numberOfPoints != other.numberOfPoints) return false;
        if (radioData == null) {
            if (other.radioData != null) return false;
        } else if (!radioData.equals(other.radioData)) {
            if (!radioData.keySet().containsAll(other.radioData.keySet())) return false;
            if (!other.radioData.keySet().containsAll(radioData.keySet())) return false;
            Set<AccessPointId> radioDataKeys = radioData.keySet();
            for (AccessPointId apId : radioDataKeys) {
                if (!radioData.get(apId).equals(other.radioData.get(apId))) return false;
            }
        }
        return true;
    }

    /**
     * Returns -150 when the distance lies outside [0, distanceInterval*(numberOfPoints-1)], when
     * the access point has no series, or when a needed sample is missing.
     */
    public final double getLevel(double aDistance, AccessPointId anAccessPointId) {
        double defaultLevel = -150;
        if (aDistance < 0) {
            return defaultLevel;
        } else if (aDistance > distanceInterval * (numberOfPoints - 1)) {
            return defaultLevel;
        }

        // Example: with distanceInterval 2, distance 3 gives index 1 and alpha 0.5, so the result
        // is the mean of samples 1 and 2. Distance 4 gives alpha 0 and returns sample 2 alone,
        // which also keeps the last point from reading one sample past it.
        int index = (int) Math.floor(aDistance / distanceInterval);
        double value = defaultLevel;
        // series.get throws ArrayIndexOutOfBoundsException when the series holds fewer samples
        // than the index needs; the catch below turns that into the default level.
        try {
            LevelSeries series = radioData.get(anAccessPointId);
            if (series != null) {
                double v1 = series.get(index);
                double alpha = aDistance / distanceInterval - index;
                // The small tolerance treats floating-point leftovers from the division as an
                // exact hit on a sample.
                if (alpha > 1e-12) {
                    double v2 = series.get(index + 1);
                    value = (1.0 - alpha) * v1 + alpha * v2;
                } else {
                    value = v1;
                }
            }
        } catch (Exception e) {
            // Index out of range: keep the default level.
        }

        return value;
    }

    /**
     * Reads the fields of one link object up to its END_OBJECT. The 'n' field sizes each series
     * when it comes before 'data'; a series read before it is not capped.
     */
    public static RadioLink parse(JsonReader aParser, AccessPointRegistry aRegistry)
            throws IOException, SLJsonProcessingException {

        // Bounds the outer loop to 10000 top-level fields before failing; tokens inside data are
        // not counted.
        int loopCount = 0;
        LinkId linkId = null;
        Integer numPoints = null;
        Double distInterval = null;
        Map<AccessPointId, LevelSeries> levels = new HashMap<>();

        while (aParser.nextToken() != JsonToken.END_OBJECT) {

            if (loopCount++ >= 10000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            String fieldName = aParser.nextName();

            aParser.nextToken();
            if ("id".equals(fieldName)) {
                linkId = new LinkId(aParser.nextInt());
            } else if ("n".equals(fieldName)) {
                numPoints = aParser.nextInt();
            } else if ("di".equals(fieldName)) {
                distInterval = aParser.nextDouble();
            } else if ("data".equals(fieldName)) {

                // Each element of data is an object with an access point id string and a levels
                // array; elements are read until the closing bracket.
                while (aParser.nextToken() != JsonToken.END_ARRAY) {

                    AccessPointId apId = null;
                    // A series with more than n levels throws ArrayIndexOutOfBoundsException from
                    // add, once n has been read.
                    LevelSeries series = new LevelSeries(numPoints != null ? numPoints : Integer.MAX_VALUE);

                    while (aParser.nextToken() != JsonToken.END_OBJECT) {

                        fieldName = aParser.nextName();

                        aParser.nextToken();

                        if ("id".equals(fieldName)) {
                            String value = aParser.nextString();
                            AccessPointId ap = AccessPointId.fromString(value);
                            // Reuses the id instance the registry already holds, so links parsed
                            // with the same registry share one AccessPointId object per access
                            // point. An unseen id is registered here, which changes the caller's
                            // registry even if parsing later fails.
                            Quantity existing = aRegistry.accessPoints.get(ap);
                            if (existing == null) {
                                aRegistry.register(ap);
                                apId = ap; // First time
                            } else {
                                // Already registered
                                apId = existing.getId();
                            }
                        } else if ("levels".equals(fieldName)) {
                            while (aParser.nextToken() != JsonToken.END_ARRAY) {
                                double radioLevel = aParser.nextDouble();
                                series.add(radioLevel);
                            }
                        }
                    }

                    // A series with no levels or no id is dropped; a repeated id replaces the
                    // earlier series for that access point.
                    if (!series.isEmpty() && apId != null) {
                        levels.put(apId, series);
                    }
                }
            }
        }

        // Required fields are checked only after the whole object is read, so their order in the
        // JSON matters only for n capping the series.
        if (numPoints == null) {
            throw new SLMissingJsonFieldException("n field is missing");
        }

        if (distInterval == null) {
            throw new SLMissingJsonFieldException("di field is missing");
        }

        if (linkId == null) {
            throw new SLMissingJsonFieldException("id field is missing");
        }

        return new RadioLink(linkId, numPoints, distInterval, levels);
    }

    /**
     * Throws ClassCastException for anything that is not a RadioLink.
     */
    @Override
    public final int compareTo(Object o) {
        RadioLink other = (RadioLink) o;
        return linkId.compareLinkId(other.linkId);
    }

}
