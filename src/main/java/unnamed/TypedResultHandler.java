/*
 * Presents a decoded ZXing result and acts on the user's button choice, branching on the
 * resultType string: contact, email, Wi-Fi, phone, SMS, calendar, product, or anything else.
 * getContentText builds the multi-line text shown for the result. performAction runs the pressed
 * button: index 0 hands text back through finishWithResult, and index 1 starts a type-specific
 * action such as inserting a contact, composing a message, dialing, joining Wi-Fi, adding an event
 * or searching; products also accept index 2. Text insertion, contact adds and searches bump
 * counters on the statistics singleton. parsedResult and the intent helpers come from
 * ResultHandler.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.dimensionalbarcode.result.ResultActivity;
import com.sohu.inputmethod.dimensionalbarcode.wifi.WifiConnectUtil;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Builds the display text of a scanned result and runs the action of the pressed
 * button, depending on the type of the result.
 */
public final class TypedResultHandler extends ResultHandler {

	private static final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	private static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");

	private static final int[] buttons = {
		R.string.button_add_to_editbox,
		R.string.button_web_search,
	};

	/**
	 * The same activity passed to the superclass, kept with its concrete type so finishWithResult
	 * can be called.
	 */
	private ResultActivity activity3;
	/**
	 * Selects the branch in both public methods. It is compared with equals, so a null or unknown
	 * value takes the default path.
	 */
	private String resultType;

	public TypedResultHandler(ResultActivity activity3, ParsedResult result, String resultType) {
		super(activity3, result);
		this.activity3 = activity3;
		this.resultType = resultType;
	}

	/**
	 * index is the pressed button, and indexes without a case do nothing. finishOnStop is cleared
	 * before any branch runs.
	 */
	@Override
	public void performAction(int index) {
		String content = parsedResult.getDisplayResult();
		ResultActivity.finishOnStop = false;

		if ("CONTACT_TYPE".equals(resultType)) {
			// resultType must match the parsedResult subclass, because each branch casts without
			// checking.
			AddressBookParsedResult contactResult = (AddressBookParsedResult) parsedResult;
			String[] addressArray = contactResult.getAddresses();
			// Only the first address is carried to the insert form.
			String address = addressArray != null && addressArray.length > 0 ? addressArray[0] : null;
			switch (index) {
			case 0:
				// Index 0 sends the formatted getContentText rather than the raw display result,
				// and counts only when that text is non-null.
				if (getContentText() != null) {
					activity3.finishWithResult(getContentText().toString());
					UpgradeDictionary$StatisticsData.getInstance(activity3.getApplicationContext()).addToEditboxCount++;
				}
				break;
			case 1:
				String[] names = contactResult.getNames();
				String[] phoneNumbers = contactResult.getPhoneNumbers();
				String[] emails = contactResult.getEmails();
				String note = contactResult.getNote();
				String organization = contactResult.getOrg();
				String jobTitle = contactResult.getTitle();
				// The insert request is pre-filled with the first name and as many phones and
				// emails as there are keys, followed by note, address, company and job title.
				Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
				putExtraIfNotEmpty(intent, ContactsContract.Intents.Insert.NAME, names != null ? names[0] : null);
				// Numbers beyond the available keys are dropped; with three keys, four numbers
				// fill only the first three.
				int phoneCount = phoneNumbers != null ? phoneNumbers.length : 0;
				if (phoneCount > Contents.PHONE_KEYS.length) {
					phoneCount = Contents.PHONE_KEYS.length;
				}
				for (int x = 0; x < phoneCount; x++) {
					putExtraIfNotEmpty(intent, Contents.PHONE_KEYS[x], phoneNumbers[x]);
				}
				int emailCount = emails != null ? emails.length : 0;
				if (emailCount > Contents.EMAIL_KEYS.length) {
					emailCount = Contents.EMAIL_KEYS.length;
				}
				for (int x = 0; x < emailCount; x++) {
					putExtraIfNotEmpty(intent, Contents.EMAIL_KEYS[x], emails[x]);
				}
				putExtraIfNotEmpty(intent, ContactsContract.Intents.Insert.NOTES, note);
				putExtraIfNotEmpty(intent, ContactsContract.Intents.Insert.POSTAL, address);
				putExtraIfNotEmpty(intent, ContactsContract.Intents.Insert.COMPANY, organization);
				putExtraIfNotEmpty(intent, ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);
				startIntentSafely(intent);
				UpgradeDictionary$StatisticsData.getInstance(activity3.getApplicationContext()).addContactCount++;
				break;
			}
		} else if ("EMAIL_TYPE".equals(resultType)) {
			EmailAddressParsedResult emailResult = (EmailAddressParsedResult) parsedResult;
			switch (index) {
			case 0:
				if (getContentText() != null) {
					activity3.finishWithResult(getContentText().toString());
					UpgradeDictionary$StatisticsData.getInstance(activity3.getApplicationContext()).addToEditboxCount++;
				}
				break;
			case 1:
				String to = emailResult.getEmailAddress();
				// The same address serves as the intent's data URI and as the EXTRA_EMAIL
				// recipient.
				String sender = emailResult.getEmailAddress();
				String subject = emailResult.getSubject();
				String body = emailResult.getBody();
				Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(to));
				if (sender != null) {
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { sender });
				}
				putExtraIfNotEmpty(intent, Intent.EXTRA_SUBJECT, subject);
				putExtraIfNotEmpty(intent, Intent.EXTRA_TEXT, body);
				intent.setType("plain/text");
				startIntentSafely(intent);
				break;
			}
		} else if ("WIFI_TYPE".equals(resultType)) {
			WifiParsedResult wifiResult = (WifiParsedResult) parsedResult;
			switch (index) {
			case 0:
				if (getContentText() != null) {
					activity3.finishWithResult(getContentText().toString());
					UpgradeDictionary$StatisticsData.getInstance(activity3.getApplicationContext()).addToEditboxCount++;
				}
				break;
			case 1:
				// Connecting is delegated to WifiConnectUtil, which gets the activity and the
				// parsed result.
				WifiConnectUtil wifiUtil = new WifiConnectUtil(activity3, wifiResult);
				wifiUtil.connect();
				break;
			}
		} else if ("TEL_TYPE".equals(resultType)) {
			TelParsedResult plainTextResult = (TelParsedResult) parsedResult;
			switch (index) {
			case 0:
				// Phone results return the raw display result, not the formatted text
				// getContentText shows.
				activity3.finishWithResult(content);
				UpgradeDictionary$StatisticsData.getInstance(activity3.getApplicationContext()).addToEditboxCount++;
				break;
			case 1:
				String numberStr = plainTextResult.getTelURI();
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(numberStr));
				startIntentSafely(intent);
				break;
			}
		} else if ("SMS_TYPE".equals(resultType)) {
			SMSParsedResult contactResult = (SMSParsedResult) parsedResult;
			switch (index) {
			case 0:
				if (getContentText() != null) {
					activity3.finishWithResult(getContentText().toString());
					UpgradeDictionary$StatisticsData.getInstance(activity3.getApplicationContext()).addToEditboxCount++;
				}
				break;
			case 1:
				// Only the first number receives the message; the body goes in the sms_body extra.
				String sendTo = contactResult.getNumbers()[0];
				String smsText = contactResult.getBody();
				String sendToUri = "smsto:" + sendTo;
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(sendToUri));
				putExtraIfNotEmpty(intent, "sms_body", smsText);
				intent.putExtra("compose_mode", true);
				startIntentSafely(intent);
				break;
			}
		} else if ("CALENDER_TYPE".equals(resultType)) {
			CalendarParsedResult calendarResult = (CalendarParsedResult) parsedResult;
			switch (index) {
			case 0:
				if (getContentText() != null) {
					activity3.finishWithResult(getContentText().toString());
					UpgradeDictionary$StatisticsData.getInstance(activity3.getApplicationContext()).addToEditboxCount++;
				}
				break;
			case 1:
				String summary = calendarResult.getSummary();
				long startTime = calendarResult.getStartTimestamp();
				long endTime = calendarResult.getEndTimestamp();
				String location = calendarResult.getLocation();
				String description = calendarResult.getDescription();
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra("beginTime", startTime);
				// A date-only start marks the event all-day. A missing end (-1) reuses the start.
				if (calendarResult.isStartAllDay()) {
					intent.putExtra("allDay", true);
				}
				if (endTime < 0) {
					endTime = startTime;
				}
				intent.putExtra("endTime", endTime);
				intent.putExtra("title", summary);
				intent.putExtra("eventLocation", location);
				intent.putExtra("description", description);
				startIntentSafely(intent);
				break;
			}
		} else if ("PRODUCT_TYPE".equals(resultType)) {
			ResultActivity.finishOnStop = false;
			switch (index) {
			case 0:
				activity3.finishWithResult(content);
				UpgradeDictionary$StatisticsData.getInstance(activity3.getApplicationContext()).addToEditboxCount++;
				break;
			case 1:
				searchSogou(content);
				UpgradeDictionary$StatisticsData.getInstance(activity3.getApplicationContext()).productSearchCount++;
				break;
			case 2:
				// UTF-8 encoding makes the text usable as a query value. If encoding throws, the
				// raw text is appended instead.
				try {
					content = URLEncoder.encode(content, "UTF-8");
				} catch (Exception e) {
				}
				try {
					// The search link is itself URI-encoded and placed after the proxy prefix, and
					// the encoded product text follows it.
					Uri uri = Uri.parse(activity.getString(R.string.sogou_web_proxy) + Uri.encode(activity.getString(R.string.taobao_search_link)) + content);
					PackageManager pm = activity.getPackageManager();
					// Prefers the launch intent of the com.android.browser package, retargeted to
					// ACTION_VIEW on the URI. Without that package, any handler of ACTION_VIEW may
					// open it.
					Intent intent = pm.getLaunchIntentForPackage("com.android.browser");
					if (null != intent) {
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setData(uri);
					} else {
						intent = new Intent(Intent.ACTION_VIEW, uri);
					}
					intent.addFlags(0x10000000);
					activity.startActivity(intent);
				} catch (Exception ignored) {
				}
				UpgradeDictionary$StatisticsData.getInstance(activity3.getApplicationContext()).taobaoSearchCount++;
				break;
			}
		} else {
			// Default path for any other resultType: index 0 inserts the display result and index
			// 1 searches it.
			switch (index) {
			case 0:
				activity3.finishWithResult(content);
				UpgradeDictionary$StatisticsData.getInstance(activity3.getApplicationContext()).addToEditboxCount++;
				break;
			case 1:
				searchSogou(content);
				UpgradeDictionary$StatisticsData.getInstance(activity3.getApplicationContext()).webSearchCount++;
				break;
			}
		}
	}

	/**
	 * Returns the display text for the current type; unrecognised types defer to ResultHandler.
	 */
	@Override
	public CharSequence getContentText() {
		if ("CONTACT_TYPE".equals(resultType)) { //返回联系人的详细信息
			AddressBookParsedResult contactResult = (AddressBookParsedResult) parsedResult;
			if (contactResult == null) {
				return "";
			}
			StringBuilder result = new StringBuilder(100);
			// Names are joined with a trailing space after each, so Li and Wang give "Li Wang ".
			String n = "";
			if (null != contactResult.getNames()) {
				String[] no = contactResult.getNames();
				for (String string : no) {
					n += string + " ";
				}
			}
			if (n.length() > 0) {
				// ZXing's maybeAppend skips null or empty values and starts a new line before each
				// later entry, so the result holds one labelled field per line.
				ParsedResult.maybeAppend(activity3.getString(R.string.contact_name_label) + n, result);
			}

			String org = contactResult.getOrg();
			if (null != org && org.trim().length() > 0) {
				ParsedResult.maybeAppend(activity3.getString(R.string.contact_company_label) + org, result);
			}

			String m = contactResult.getTitle();
			if (null != m && m.trim().length() > 0) {
				ParsedResult.maybeAppend(activity3.getString(R.string.contact_position_label) + m, result);
			}

			String pnum = "";
			String[] phones = contactResult.getPhoneNumbers();
			if (null != phones) {
				for (String string : phones) {
					pnum += string + " ";
				}
			}
			if (pnum.length() > 0) {
				ParsedResult.maybeAppend(activity3.getString(R.string.contact_phone_label) + pnum, result);
			}

			String email = "";
			if (null != contactResult.getEmails()) {
				String[] em = contactResult.getEmails();
				for (String string : em) {
					email += string + " ";
				}
			}
			if (email.trim().length() > 0) {
				ParsedResult.maybeAppend(activity3.getString(R.string.contact_email_label) + email, result);
			}

			String addr = "";
			if (null != contactResult.getAddresses()) {
				String[] ad = contactResult.getAddresses();
				for (String string : ad) {
					addr += string + " ";
				}
			}
			if (addr.trim().length() > 0) {
				ParsedResult.maybeAppend(activity3.getString(R.string.contact_location_label) + addr, result);
			}

			String note = contactResult.getNote();
			if (null != note && note.trim().length() > 0) {
				// The note appears under the contact_url_label resource, and the pronunciation
				// under contact_weibo_label.
				ParsedResult.maybeAppend(activity3.getString(R.string.contact_url_label) + " " + note, result);
			}

			String pron = contactResult.getPronunciation();
			if (null != pron && pron.length() > 0) {
				ParsedResult.maybeAppend(activity3.getString(R.string.contact_weibo_label) + " " + pron, result);
			}
			String title = contactResult.getInstantMessenger();
			if (null != title && title.length() > 0) {
				// The IM field is matched by marker. For QQ, spaces are removed and three
				// characters from the marker start are skipped, so "QQ: 12345" becomes "QQ:12345"
				// and then "12345". Math.min clamps the start to the length, which gives an empty
				// string when nothing follows.
				if (title.contains("QQ")) {
					if (title.contains(" "))
						title = title.replace(" ", "");
					String qq = title.substring(Math.min(title.indexOf("QQ") + 3, title.length()));
					ParsedResult.maybeAppend(activity3.getString(R.string.contact_QQ_label) + qq, result);
				} else if (title.contains("MSN")) {
					String MSN = title.substring(Math.min(title.indexOf("MSN") + 4, title.length()));
					ParsedResult.maybeAppend(activity3.getString(R.string.contact_MSN_label) + MSN, result);
				} else if (title.contains(activity3.getString(R.string.contact_taobao_label).substring(0, 1))) {
					String taobao = title.substring(Math.min(title.indexOf(activity3.getString(R.string.contact_taobao_label).substring(0, 1)) + 4, title.length()));
					ParsedResult.maybeAppend(activity3.getString(R.string.contact_taobao_label) + taobao, result);
				}
			}
			return result.toString();
		} else if ("EMAIL_TYPE".equals(resultType)) { //邮件，显示发件人，标题，邮件内容，
			EmailAddressParsedResult emailResult = (EmailAddressParsedResult) parsedResult;
			String to = emailResult.getEmailAddress();
			if (emailResult.getEmailAddress() != null && emailResult.getEmailAddress().length() > 0 && emailResult.getEmailAddress().startsWith("mailto:")) {
				to = to.substring(7);
			}
			StringBuilder result = new StringBuilder(100);
			String body = emailResult.getBody();

			// With no body, only the address is shown. Otherwise sender, receiver, subject and
			// body each get their own line, and the sender line uses the unstripped address.
			if (body == null || body.length() <= 0) {
				ParsedResult.maybeAppend(to, result);
			} else {

				if (null != emailResult.getEmailAddress() && emailResult.getEmailAddress().length() > 0) {
					ParsedResult.maybeAppend(activity3.getString(R.string.email_sender) + emailResult.getEmailAddress(), result);
				}
				if (null != emailResult.getEmailAddress() && emailResult.getEmailAddress().length() > 0) {
					ParsedResult.maybeAppend(activity3.getString(R.string.email_receiver) + to, result);
				}
				if (null != emailResult.getSubject() && emailResult.getSubject().length() > 0) {
					ParsedResult.maybeAppend(activity3.getString(R.string.email_subject) + emailResult.getSubject(), result);
				}
				if (null != emailResult.getBody() && emailResult.getBody().length() > 0) {
					ParsedResult.maybeAppend(emailResult.getBody(), result);
				}
			}
			return result;
		} else if ("WIFI_TYPE".equals(resultType)) { //wifi热点信息
			WifiParsedResult wifihotResult = (WifiParsedResult) parsedResult;
			StringBuilder result = new StringBuilder(50);
			// SSID and password are always appended with their labels, each on its own line.
			ParsedResult.maybeAppend(activity3.getString(R.string.wifi_ssid_label) + wifihotResult.getSsid(), result);
			ParsedResult.maybeAppend(activity3.getString(R.string.wifi_password) + wifihotResult.getPassword(), result);
			return result.toString();
		} else if ("TEL_TYPE".equals(resultType)) { //电话
			String phoneResult = parsedResult.getDisplayResult();
			// Carriage returns are removed before formatting so the number formatter sees a single
			// line.
			phoneResult = phoneResult.replace("\r", "");
			return PhoneNumberUtils.formatNumber(phoneResult);
		} else if ("SMS_TYPE".equals(resultType)) { //短信
			return getSmsDisplayText();
		} else if ("CALENDER_TYPE".equals(resultType)) { //日程安排,总结，开始时间，结束时间，地点，
			CalendarParsedResult calResult = (CalendarParsedResult) parsedResult;
			StringBuilder result = new StringBuilder(100);
			if (calResult.getSummary() != null) {
				ParsedResult.maybeAppend(activity3.getString(R.string.calendar_summary_label) + calResult.getSummary(), result);
			}
			if (calResult.getStart() != null) {
				// Start and end are each formatted with their own all-day flag, and a missing end
				// shows the start again.
				ParsedResult.maybeAppend(activity3.getString(R.string.calendar_start_label) + parseTimestamp(calResult.getStart(), calResult.isStartAllDay()), result);
			}
			Date end = calResult.getEnd();
			if (end == null) {
				end = calResult.getStart();
			}
			if (end != null) {
				ParsedResult.maybeAppend(activity3.getString(R.string.calendar_end_label) + parseTimestamp(end, calResult.isEndAllDay()), result);
			}
			if (calResult.getLocation() != null) {
				ParsedResult.maybeAppend(activity3.getString(R.string.calendar_location_label) + calResult.getLocation(), result);
			}
			calResult.getAttendees();
			if (calResult.getDescription() != null) {
				ParsedResult.maybeAppend(activity3.getString(R.string.calendar_description_label) + calResult.getDescription(), result);
			}
			return result.toString();
		} else {
			return super.getContentText();
		}
	}

	/**
	 * Each recipient is formatted and followed by a space, and the list is shown under the
	 * email_receiver label, followed by the optional subject and the body.
	 */
	private CharSequence getSmsDisplayText() {
		SMSParsedResult smsResult = (SMSParsedResult) parsedResult;
		StringBuilder result = new StringBuilder(50);
		String host = "";
		String[] h = smsResult.getNumbers();
		for (int i = 0; i < h.length; i++) {
			host += PhoneNumberUtils.formatNumber(h[i]) + " ";
		}
		// host is empty only when the result has no numbers, and then the recipient line is
		// skipped.
		if (null != host && host.length() > 0) {
			ParsedResult.maybeAppend(activity3.getString(R.string.email_receiver) + host, result);
		}
		if (null != smsResult.getSubject() && smsResult.getSubject().length() > 0) {
			ParsedResult.maybeAppend(activity3.getString(R.string.sms_subject) + smsResult.getSubject(), result);
		}
		ParsedResult.maybeAppend(smsResult.getBody(), result);
		return result.toString();
	}

	// Formats a start or end time for display. ZXing has already read the yyyyMMdd or
	// yyyyMMdd'T'HHmmss[Z] text ('Z' as UTC); a date-only value is shown as a date.
	private static String parseTimestamp(Date timestamp, boolean dateOnly) {
		// getDateInstance and getDateTimeInstance use the default locale's medium style.
		if (dateOnly) {
			return DateFormat.getDateInstance().format(timestamp);
		} else {
			return DateFormat.getDateTimeInstance().format(timestamp);
		}
	}

}
