/*
 * Three int components and three double components, all starting at zero.
 */
package unnamed;

public final class Vector3 {

    public int x = 0;
    public int y = 0;
    public int z = 0;
    public double dx = 0.0;
    public double dy = 0.0;
    public double dz = 0.0;
}
