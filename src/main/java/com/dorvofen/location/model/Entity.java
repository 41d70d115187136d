package com.dorvofen.location.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * Defines an arbitrary POI that can be drawn on top of the floorplan image.
 * </p>
 * <p/>
 * To draw the entity within a canvas, assign a bitmap image via {@link #setBitmap(Bitmap)} and
 * call {@link #draw(Canvas, float, float, Paint, boolean)}. Drawing sets bounds that wrap the
 * bitmap, which are used for hit testing via {@link #containsPoint(float, float)}.
 */
public class Entity implements Parcelable {
    private Bitmap bitmap;
    private RectF boundingBox;
    private boolean inDisplay;
    private boolean isVisible;
    public float x;
    public float y;
    private long floorId;

    public Entity() {
        x = 0;
        y = 0;
        isVisible = true;
    }

    /**
     * Reads must follow the same order as writeToParcel(). The bitmap is not parcelled, so a
     * restored entity has none until setBitmap() is called, though its old bounds come back.
     */
    protected Entity(Parcel in) {
        boundingBox = in.readParcelable(RectF.class.getClassLoader());
        inDisplay = in.readByte() == 1;
        x = in.readFloat();
        y = in.readFloat();
        isVisible = in.readByte() == 1;
        floorId = in.readLong();
    }

    /**
     * The bitmap image that will be drawn within a {@link Canvas}.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Clearing the bitmap also empties the bounds, so the entity cannot be hit until it is drawn
     * again with a new bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        if (bitmap == null) {
            clearBounds();
        }
    }

    /**
     * The bounds that dictate clickability, or {@code null} if no bounds are set.
     */
    public RectF getBoundingBox() {
        // An empty box is reported as null. Empty covers cleared bounds and the zero-size box set
        // without a bitmap.
        if (boundingBox == null || boundingBox.isEmpty()) {
            return null;
        }

        return boundingBox;
    }

    /**
     * Wraps a {@link #boundingBox} around a point on the map.
     */
    public void setBounds(float x, float y) {
        float right = x;
        float bottom = y;

        if (bitmap != null) {
            right += bitmap.getWidth();
            bottom += bitmap.getHeight();
        }

        if (boundingBox == null) {
            boundingBox = new RectF();
        }

        this.boundingBox.set(x, y, right, bottom);
    }

    /**
     * Empties rather than nulls the box so the RectF is reused. An empty RectF contains no point.
     */
    public void clearBounds() {
        if (boundingBox != null) {
            boundingBox.setEmpty();
        }
    }

    public boolean isInDisplay() {
        return inDisplay;
    }

    public void setInDisplay(boolean inDisplay) {
        this.inDisplay = inDisplay;
    }

    /**
     * Whether the entity is visible.
     */
    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * The coordinates indicates the upper left-hand point for where the entity will be drawn on the map.
     */
    public void setCoordinates(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Draws the entity image within the canvas at the specified constraints.
     */
    public void draw(Canvas canvas, float x, float y, Paint paint, boolean drawBounds) {
        if (bitmap == null) {
            return;
        }

        canvas.drawBitmap(bitmap, x, y, paint);

        setBounds(x, y);

        if (drawBounds) {
            // A new Paint is used so the caller's paint is not changed by the outline style.
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(2);

            // The box was set just above from a non-null bitmap, so it is empty only when the
            // bitmap has zero width or height.
            canvas.drawRect(getBoundingBox(), paint);
        }
    }

    /**
     * Tests if the specified point is inside the bounding box.
     */
    public boolean containsPoint(float x, float y) {
        // Cleared or zero-size bounds never match, because RectF.contains rejects empty
        // rectangles.
        return boundingBox != null && boundingBox.contains(x, y);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(boundingBox, flags);
        dest.writeByte((byte) (inDisplay ? 1 : 0));
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeByte((byte) (isVisible ? 1 : 0));
        dest.writeLong(floorId);
    }

    /**
     * The bitmap is not part of equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Entity entity = (Entity) o;

        return floorId == entity.floorId && inDisplay == entity.inDisplay && isVisible == entity.isVisible && Float.compare(entity.x, x) == 0 && Float.compare(entity.y, y) == 0 && !(boundingBox != null ? !boundingBox.equals(entity.boundingBox) : entity.boundingBox != null);

    }

    @Override
    public int hashCode() {
        int result = boundingBox != null ? boundingBox.hashCode() : 0;
        result = 31 * result + (inDisplay ? 1 : 0);
        result = 31 * result + (isVisible ? 1 : 0);
        // Both +0.0f and -0.0f hash to 0. equals() still tells them apart through Float.compare.
        result = 31 * result + (x != +0.0f ? Float.floatToIntBits(x) : 0);
        result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
        result = 31 * result + (int) (floorId ^ (floorId >>> 32));
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Entity{");
        sb.append("bitmap=").append(bitmap);
        sb.append(", boundingBox=").append(boundingBox);
        sb.append(", inDisplay=").append(inDisplay);
        sb.append(", isVisible=").append(isVisible);
        sb.append(", x=").append(x);
        sb.append(", y=").append(y);
        sb.append(", floorId=").append(floorId);
        sb.append('}');
        return sb.toString();
    }

    public static final Parcelable.Creator<Entity> CREATOR = new Parcelable.Creator<Entity>() {
        public Entity createFromParcel(Parcel source) {
            return new Entity(source);
        }

        public Entity[] newArray(int size) {
            return new Entity[size];
        }
    };
}
