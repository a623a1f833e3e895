/*
 * Builds one JSON report entry for a service entry, or a placeholder entry when none is given.
 */
package report;

import app.service.PackageDesc;
import app.service.ServiceCache;

import org.json.JSONObject;

public class ServerInfoReportItem implements JsonReportItem{
    public ServiceCache.ServiceEntry<PackageDesc> source;
    public String type;

    public ServerInfoReportItem(ServiceCache.ServiceEntry<PackageDesc> source, String type){
        this.source = source;
        this.type = type;
    }

    @Override
    public JSONObject toJsonObject() {
        // With a source, the object carries type, uid, package name, versions and timestamps;
        // without one, it carries only type and a fixed empty-info message.
        return source != null ? genToJson() : genEmpty();
    }

    public final JSONObject genToJson(){
        JSONObject result = new JSONObject();
        try {
            result.put("type", type);
            result.put("uid", source.uid);
            PackageDesc desc = source.value;
            result.put("package", desc.packageName);
            result.put("svc_v", desc.version);
            result.put("rv", desc.required);
            result.put("fit", desc.installTime);
            result.put("fct", desc.createdTime);
            result.put("fmt", desc.modifyTime);
        }catch (Exception e){}
        return result;
    }

    public final JSONObject genEmpty() {
        JSONObject result = new JSONObject();
        try {
            result.put("type", type);
            result.put("msg", "ServerInfo is Empty");
        }catch (Exception e){}
        return result;
    }
}
