/*
 * Parses a JSON reply into a status code and up to five content strings.
 */
package unnamed;

import com.evrovan.speech.settings.ISettingUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public final class JsonResponse 
	implements ISettingUtils
{
	@SuppressWarnings("unchecked")
	public JsonResponse()
	{
		contents = new ArrayList(5);
	}
	
	@SuppressWarnings("unchecked")
	public final JsonResponse parse(String result) throws JSONException
	{
		// Parsing throws JSONException when status, message or amount is missing, or when status
		// is above 1 and content is missing.
		JSONObject jsonObj = new JSONObject(result);
		status = jsonObj.getInt("status");
		jsonObj.getString("message");
		jsonObj.getInt("amount");
		StringBuilder log = new StringBuilder();
		// Items past the fifth are ignored, and contents is only appended to, so reusing one
		// object across parses accumulates entries.
		if (status > 1) {
			JSONArray contentArr = jsonObj.getJSONArray("content");
			int len = contentArr.length();
			if (len > 5)
				len = 5;
			for (int i = 0; i < len; ++i) {
				contents.add(contentArr.getString(i));
				log.append("\r\n" + i + " ==== " + contentArr.getString(i));
			}
		}
		return this;
	}

	public int status;
	public List contents;
}
