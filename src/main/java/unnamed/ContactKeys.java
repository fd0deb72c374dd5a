/*
 * Holds three email keys and three phone keys, in primary, secondary and tertiary order.
 */
package unnamed;

public final class ContactKeys 
{
	public static final String[] emailKeys = { "email", "secondary_email", "tertiary_email" };
	public static final String[] phoneKeys = { "phone", "secondary_phone", "tertiary_phone" };
}
