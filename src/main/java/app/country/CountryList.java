/*
 * Parses a JSON object into Country entries, each tagged with the object's top-level "key" string.
 * The list is held in the field named key and the string in countries, and the getters return
 * those fields as they stand. parse refills the same list in place, so the getters reflect only
 * the latest call.
 */
package app.country;

import com.qihoo360.accounts.ui.base.model.Country;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryList {
    public List<Country> key = new ArrayList();
    public String countries;

    public void parse(JSONObject json) throws JSONException {
        // The list is cleared before reading, so if getString or getJSONArray throws
        // JSONException, only the entries added before the failure remain.
        this.key.clear();
        this.countries = json.getString("key");
        JSONArray mArray = json.getJSONArray("datas");
        for (int i = 0; i < mArray.length(); i++) {
            JSONObject object = mArray.getJSONObject(i);
            // Every element must have state, zone and pattern, or getString throws and parsing
            // stops at that element.
            this.key.add(new Country(object.getString("state"), object.getString("zone"), object.getString("pattern"), this.countries));
        }
    }

    public List<Country> getCountries() {
        return this.key;
    }

    public String getKey() {
        return this.countries;
    }
}
