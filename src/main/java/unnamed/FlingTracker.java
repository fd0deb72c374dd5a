package unnamed;

/**
 * Estimates the speed of a drag from its recent touch points, for flings. Points older than
 * maxAge milliseconds before the newest one are dropped; a timestamps[0] of 0 marks an empty
 * tracker.
 */
public final class FlingTracker {
    private final int capacity;
    private final int maxAge;
    private final float[] pastX;
    private final float[] pastY;
    public final long[] timestamps;
    public float velocityX;
    public float velocityY;

    public FlingTracker() {
        this(10, 200);
    }

    public FlingTracker(int capacity, int maxAge) {
        this.capacity = capacity;
        this.maxAge = maxAge;
        this.pastX = new float[capacity];
        this.pastY = new float[capacity];
        this.timestamps = new long[capacity];
    }

    public final void addPoint(float x, float y, long time) {
        int drop = -1;
        int i;
        for (i = 0; i < capacity; i++) {
            if (timestamps[i] == 0) {
                break;
            } else if (timestamps[i] < time - maxAge) {
                drop = i;
            }
        }
        if (i == capacity && drop < 0) {
            drop = 0;
        }
        if (drop == i) {
            drop--;
        }
        if (drop >= 0) {
            int start = drop + 1;
            int count = capacity - start;
            System.arraycopy(pastX, start, pastX, 0, count);
            System.arraycopy(pastY, start, pastY, 0, count);
            System.arraycopy(timestamps, start, timestamps, 0, count);
            i -= start;
        }
        pastX[i] = x;
        pastY[i] = y;
        timestamps[i] = time;
        i++;
        if (i < capacity) {
            timestamps[i] = 0;
        }
    }

    /**
     * Sets velocityX and velocityY in pixels per units milliseconds (1000 gives pixels per
     * second), averaged over the kept points against the oldest one.
     */
    public final void computeVelocity(int units) {
        float oldestX = pastX[0];
        float oldestY = pastY[0];
        long oldestTime = timestamps[0];
        float accumX = 0;
        float accumY = 0;
        int n = 0;
        while (n < capacity && timestamps[n] != 0) {
            n++;
        }
        // The newest point is usually noisy and is left out when there are enough others.
        if (n > 3) {
            n--;
        }
        for (int i = 1; i < n; i++) {
            int duration = (int) (timestamps[i] - oldestTime);
            if (duration == 0) {
                continue;
            }
            float vx = (pastX[i] - oldestX) / duration * units;
            float vy = (pastY[i] - oldestY) / duration * units;
            accumX = accumX == 0 ? vx : (accumX + vx) * 0.5f;
            accumY = accumY == 0 ? vy : (accumY + vy) * 0.5f;
        }
        velocityX = accumX;
        velocityY = accumY;
    }
}
