/*
 * A plain, mutable holder for one position fix and the time it was read.
 */
package unnamed;

public final class LocationInfo {

	
	/**
	 * Arguments map in order to longitude, latitude, altitude, accuracy, fixTime, speed, bearing
	 * and timestamp, so speed comes before bearing. Every default set first is overwritten, so
	 * accuracy -1 never outlasts construction.
	 */
	public LocationInfo(double l, double l1, double l2, float f, long l3, float f1, float f2, long l4){
		super();
		this.longitude = 0.0D;
		this.latitude = 0.0D;
		this.altitude = 0.0D;
		this.accuracy = -1F;
		this.bearing = 0.0F;
		this.speed = 0.0F;
		this.fixTime = 0L;
		this.timestamp = 0L;
		longitude = l;
		latitude = l1;
		altitude = l2;
		accuracy = f;
		fixTime = l3;
		speed = f1;
		bearing = f2;
		timestamp = l4;
	}

	public double longitude;
	public double latitude;
	public double altitude;
	public float accuracy;
	public float bearing;
	public float speed;
	public long fixTime;
	public long timestamp;
}
