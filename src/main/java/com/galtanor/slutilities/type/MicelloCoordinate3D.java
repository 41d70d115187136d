package com.galtanor.slutilities.type;

/**
 * Represents a 3D position of the micello system. The 3D position consists of the pair (latitude, longitude), that defines the position on the 2D level, and the level id.
 */
public class MicelloCoordinate3D extends MicelloCoordinate2D {


    /**
     * The level id
     */
    private int levelId;

    /**
     * Creates a new instance of this class.
     *
     * @param latitude
     *          the latitude value of the coordinate
     * @param longitude
     *          the longitude value of the coordinate
     * @param levelId
     *          the level id
     */
    public MicelloCoordinate3D(double latitude, double longitude, int levelId) {
        super(latitude, longitude);
        this.levelId = levelId;
    }

    /**
     * Takes only latitude and longitude from the given coordinate. If it is a MicelloCoordinate3D,
     * its level is replaced by levelId.
     */
    public MicelloCoordinate3D(MicelloCoordinate2D coordinate, int levelId) {
        super(coordinate.getLatitude(), coordinate.getLongitude());
        this.levelId = levelId;
    }

    /**
     * Gets the level id component of the micello coordinate.
     *
     * @return the level id
     */
    public int getLevelId() {
        return levelId;
    }

    @Override
    public String toString() {
        return "MicelloCoordinate3D [levelId=" + levelId + ", latitude="
                + latitude + ", longitude=" + longitude + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Example: a superclass hash of 100 with level 2 gives 31 * 100 + 2 = 3102.
        result = prime * result + levelId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // super.equals already rejects null and other classes, so the cast below cannot fail.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        MicelloCoordinate3D other = (MicelloCoordinate3D) obj;
        if (levelId != other.levelId)
            return false;
        return true;
    }
}
