/*
 * Serializes one error as a JSON object for the accounts reporting interface. It always holds the
 * type and message. When a service entry is given, it adds the entry's uid plus the package name,
 * versions and three timestamps from its package description. A JSONException is swallowed, so the
 * caller gets whatever fields were written before it.
 */
package report;

import app.service.PackageDesc;
import app.service.ServiceCache;

import com.qihoo360.accounts.api.auth.AccountReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常上报
 */
public class ErrorReport implements AccountReport {
    public ServiceCache.ServiceEntry<PackageDesc> info = null;
    public String type = null;
    public String errorMessage = null;

    public ErrorReport(ServiceCache.ServiceEntry<PackageDesc> info, String type, String errorMessage) {
        this.info = info;
        this.type = type;
        this.errorMessage = errorMessage;
    }
    @Override
    public String toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("type", type);
            result.put("errorMsg", errorMessage);
            // Without an entry only type and errorMsg are written; JSONObject.put drops a key
            // whose value is null.
            if (info != null){
                result.put("uid", info.uid);
                PackageDesc desc = info.value;
                result.put("package", desc.packageName);
                result.put("svc_v", desc.version);
                result.put("rv", desc.required);
                result.put("fit", desc.installTime);
                result.put("fct", desc.createdTime);
                result.put("fmt", desc.modifyTime);
            }
        } catch (JSONException e) {}
        return result.toString();
    }
}
