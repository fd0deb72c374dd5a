/*
 * Holds the fields of one parsed contact as a ZXing ParsedResult and joins them into display text.
 * One of two constructors fills the fields, storing every value and array reference as given with
 * no checks. Getters read the fields back, and getDisplayResult passes each one to the inherited
 * maybeAppend in a fixed order.
 */
package unnamed;

import com.google.zxing.client.result.ParsedResult;

public final class ContactResult extends ParsedResult {

  private final String[] names;
  private final String displayName;
  private final String[] phones;
  private final String[] emails;
  private final String title;
  private final String[] addresses;
  private final String organization;
  private final String note;
  private final String url;
  private final String memo;
  /**
   * Set only by the second constructor; the first leaves it null, and instantMessenger too.
   */
  private String pronunciation;
  private String instantMessenger;

  public ContactResult(final String[] names, final String displayName,
      final String[] phones, final String[] emails,
      final String title, final String[] addresses,
      final String organization, final String note,
      final String url, final String memo) {
    super(ParsedResultType.a);
    this.names = names;
    this.displayName = displayName;
    this.phones = phones;
    this.emails = emails;
    this.title = title;
    this.addresses = addresses;
    this.organization = organization;
    this.note = note;
    this.url = url;
    this.memo = memo;
  }
  
  /**
   * Takes pronunciation and instantMessenger in place of a url, so getURL returns null for results
   * built here.
   */
  public ContactResult(final String[] names, final String displayName,
      final String[] phones, final String[] emails,
      final String title, final String[] addresses,
      final String organization, final String note,
      final String memo, final String pronunciation,
      final String instantMessenger) {
    super(ParsedResultType.a);
    this.names = names;
    this.displayName = displayName;
    this.phones = phones;
    this.emails = emails;
    this.title = title;
    this.addresses = addresses;
    this.organization = organization;
    this.note = note;
    this.url = null;
    this.memo = memo;
    this.pronunciation = pronunciation;
    this.instantMessenger = instantMessenger;
  }

    /**
     * Text follows the order names, display name, url, organization, addresses, phones, emails,
     * memo, note, pronunciation, instant messenger, title. This is not the field order, so
     * reordering these calls changes what is shown.
     */
    @Override
    public final String getDisplayResult() {
        final StringBuffer result = new StringBuffer(100);
        maybeAppend(this.names, result);
        maybeAppend(this.displayName, result);
        maybeAppend(this.url, result);
        maybeAppend(this.organization, result);
        maybeAppend(this.addresses, result);
        maybeAppend(this.phones, result);
        maybeAppend(this.emails, result);
        maybeAppend(this.memo, result);
        maybeAppend(this.note, result);
        maybeAppend(this.pronunciation, result);
        maybeAppend(this.instantMessenger, result);
        maybeAppend(this.title, result);
        return result.toString();
      }

    /**
     * Getters hand back the stored arrays themselves, so a caller's changes to them show in this
     * result.
     */
    public final String[] getNames() {
        return this.names;
      }

  public final String[] getPhones() {
    return this.phones;
  }

  public final String[] getEmails() {
    return this.emails;
  }

  public final String getTitle() {
    return this.title;
  }

  public final String[] getAddresses() {
    return this.addresses;
  }

  public final String getURL() {
    return this.url;
  }

  public final String getOrganization() {
    return this.organization;
  }

  public final String getMemo() {
    return this.memo;
  }

  public final String getPronunciation() {
    return this.pronunciation;
  }

  public final String getInstantMessenger() {
    return this.instantMessenger;
  }
}
