/*
 * Response model that adds a consume count and the vt code under data to GeneralInfo's parsing.
 */
package app.email;

import com.qihoo360.accounts.api.auth.p.model.GeneralInfo;

import org.json.JSONObject;

public class ConsumeInfo extends GeneralInfo {
	public int consume;
	public String vtCode;

	/**
	 * Null json leaves both fields unchanged. A missing data object leaves vtCode null.
	 */
	@Override
	public void from(JSONObject json) {
		super.from(json);
		if(null == json) {
			return;
		}
		consume = json.optInt("consume");
		JSONObject data = json.optJSONObject("data");
		if(null != data) {
			vtCode = data.optString("vt");
		}
	}
}
