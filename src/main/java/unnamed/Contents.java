package unnamed;

/**
 * Keys for up to three emails and three phones, in order of rank.
 */
public final class Contents 
{
	public static final String[] EMAIL_KEYS = { "email", "secondary_email", "tertiary_email" };
	public static final String[] PHONE_KEYS = { "phone", "secondary_phone", "tertiary_phone" };
}
