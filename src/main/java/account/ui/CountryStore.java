package account.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.country.CountryList;
import app.host.StringIds;
import app.ui.inflate.ResourceUtils;
import com.qihoo360.accounts.ui.base.model.Country;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryStore {
    public static Country findCountry(Context context, String countryCode) {
        Country result = null;
        try {
            String json = loadCountryJson(context);
            if (TextUtils.isEmpty(json)) {
                String region = ResourceUtils.getString(context, StringIds.regionKey);
                if (region.equals("")){
                    json = AssetUtil.readAsset(context, "countryinfo_cn");
                } else if (region.contains("")) {
                    json = AssetUtil.readAsset(context, "countryinfo_tw");
                } else {
                    json = AssetUtil.readAsset(context, "countryinfo_us");
                }
            }
            JSONArray arr = new JSONArray(json);
            List<CountryList> list = new ArrayList<CountryList>();
            for (int offset = 0; offset < arr.length(); offset++) {
                JSONObject jso = arr.getJSONObject(offset);
                CountryList countryList = new CountryList();
                countryList.parse(jso);
                list.add(countryList);
            }

            for (CountryList cl : list) {
                if (result != null) {
                    break;
                }
                for (Country c : cl.getCountries()) {
                    if (countryCode.contains(c.getCountryCode())) {
                        result = c;
                        break;
                    }
                }
            }  
        } catch (JSONException ignored) {
        }
        return result;
    }

    public static Country defaultCountry(Context context) {
        String countryName = ResourceUtils.getString(context, StringIds.defaultCountryName);
        return new Country(countryName, "+86", "", "");
    }

    public static String loadCountryJson(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("country_info", Context.MODE_PRIVATE);
        return prefs.getString("country_info", "");
    }

    public static void saveCountryJson(Context context, String json) {
        SharedPreferences prefs = context.getSharedPreferences("country_info", Context.MODE_PRIVATE);
        prefs.edit().putString("country_info", json).commit();
    }

    public static void saveCountry(Context ctx, Country c) {
        SharedPreferences prefs = ctx.getSharedPreferences("country_info", Context.MODE_PRIVATE);
        prefs.edit().putString("country_name", c.getCountryName()).putString("country_code", c.getCountryCode()).putString("country_pattern", c.getPattern()).commit();
    }

    public static void initCountry(Context context) {
        saveCountry(context, defaultCountry(context));
    }
}
