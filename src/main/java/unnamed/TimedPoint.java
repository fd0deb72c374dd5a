package unnamed;

/**
 * One sampled touch point of a gesture stroke: its position and the time it was taken.
 */
public final class TimedPoint {
    public final float x;
    public final float y;
    public final long timestamp;

    public TimedPoint(float x, float y, long timestamp) {
        this.x = x;
        this.y = y;
        this.timestamp = timestamp;
    }
}
