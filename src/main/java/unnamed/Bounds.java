package unnamed;

public final class Bounds
{
    /**
     * x coordinate of left boundary.
     */
    public int left;

    /**
     * y coordinate of top boundary.
     */
    public int top;

    /**
     * x coordinate of right boundary.
     */
    public int right;

    /**
     * y coordinate of bottom boundary.
     */
    public int bottom;

}
