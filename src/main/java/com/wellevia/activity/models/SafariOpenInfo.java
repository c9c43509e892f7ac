/*
 * Reads a request to open a URL in an outside browser, with a type and the URL as top-level
 * strings, and writes them back under the same keys.
 */
package com.wellevia.activity.models;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: WebView打开外部浏览器
 */
public class SafariOpenInfo extends BaseInfo {
	private String type;
	private String url;

	public SafariOpenInfo(BaseInfo baseInfo) {
		super(baseInfo);
		try {
			JSONObject jsonObject = baseInfo.getJsonObject();
			readJson(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing key throws in getString, is logged, and leaves that field null.
	 */
	private void readField(JSONObject jsonObject, String key) {
		try {
			if ("type".equals(key)) {
				type = jsonObject.getString(key);
			} else if ("url".equals(key)) {
				url = jsonObject.getString(key);
			}
		} catch (Exception e) {
			Logger.e(e.toString());
		}
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        super.readJson(jsonObject);
        // Order does not matter; each call sets its own field.
        readField(jsonObject,"url");
        readField(jsonObject,"type");
    }

    @Override
	public String toString() {
		return "OpenOutInfo{" +
				"type='" + type + '\'' +
				", url='" + url + '\'' +
				'}';
	}


	@Override
	protected void writeJson(JSONObject jsonObject) throws JSONException {
		super.writeJson(jsonObject);
		// put with a null value removes the key, so a field that was never read is left out.
		jsonObject.put("type",type);
		jsonObject.put("url",url);
	}
}
