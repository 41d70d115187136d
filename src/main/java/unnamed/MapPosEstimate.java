/*
 * Pairs a map position and heading with a position standard deviation, so the position is an
 * estimate with a spread. Equality and hashing extend the MapPosWithHeading versions by the
 * deviation. Two estimates match only when the parent comparison and the deviation both match.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;

public final class MapPosEstimate extends MapPosWithHeading {

    private double posStdDev;

    public MapPosEstimate(final MapPosWithHeading mapPos, final double posStdDev) {
            super(mapPos);
            this.posStdDev = posStdDev;
    }

    public MapPosEstimate(final double x, final double y, final FloorNr floorNr, final double heading, final double posStdDev) {
        super(x, y, floorNr, heading);
        this.posStdDev = posStdDev;
    }

    public final double getPosStdDev() {
        return posStdDev;
    }

    @Override
    public final String toString() {
        return "MapPosEst: " + super.toString() + ", posStdDev=" + posStdDev;
    }

    @Override
    public final int hashCode() {
            final int prime = 31;
            int result = super.hashCode();
            long temp;
            temp = Double.doubleToLongBits(posStdDev);
            // Mixes the deviation into the parent hash with the same prime-31 step, keeping
            // hashCode consistent with equals.
            result = prime * result + (int) (temp ^ (temp >>> 32));
            return result;
    }

    @Override
    public final boolean equals(Object obj) {
            if (this == obj)
                    return true;
            if (!super.equals(obj))
                    return false;
            // Comparing exact classes means a plain MapPosWithHeading never equals an estimate,
            // which matches the parent's own class check in both directions.
            if (getClass() != obj.getClass())
                    return false;
            MapPosEstimate other = (MapPosEstimate) obj;
            // Comparing bit patterns treats NaN deviations as equal and 0.0 as different from
            // -0.0, in line with the hash.
            if (Double.doubleToLongBits(posStdDev) != Double
                            .doubleToLongBits(other.posStdDev))
                    return false;
            return true;
    }
}
