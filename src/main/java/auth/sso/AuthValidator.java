/*
 * Decides whether a binder caller may use the service, and keeps a per-package table of SignInfo
 * entries stored as a JSON array in a file under ServiceFileUtils.getPath. checkPermission only
 * consults that table, while handleAuthRequest runs a fresh SignatureVerifier check and records
 * failures in it. Both share the same first steps: the service's own uid passes, a package name
 * not owned by the calling uid is refused, and the service's own package passes. Changes stay in
 * memory until saveAuthorizations rewrites the file.
 */
package auth.sso;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo360.accounts.base.utils.IoStreamUtils;
import com.qihoo360.accounts.base.utils.ServiceFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import verify.SignInfo;
import verify.SignatureVerifier;

public final class AuthValidator {
	public final String tag = "SSO.ValidatorTools";
	
	// 本地保存的鉴权数据
    public final Map<String, SignInfo> authorizedApps;
    public Context context;
    public String fileName;

    /**
     * fileName must be set before loadAuthorizations runs, because that method reads it; a null or
     * empty name gives an empty table that is never saved.
     */
    public AuthValidator(final Context context, final String fileName) {
    	this.context = context;
    	this.fileName = fileName; 
    	this.authorizedApps = loadAuthorizations(context);
    }
    
    /**
     * Missing fields take the optInt and optString defaults, and a repeated pkg replaces the
     * earlier entry.
     */
    public final void readEntry(Map<String, SignInfo> map, JSONObject json) {
    	int id = json.optInt("id");
    	String pkg = json.optString("pkg");
    	int flag = json.optInt("flag");
    	int values = json.optInt("values");
        String body = json.optString("body");
        map.put(pkg, new SignInfo(id, flag, values, body));
    }

	/**
     * 检查pkgName 是否合法，主要是是否伪装包名
     */
    public final boolean checkPermission(Context context, String pkgName, PackageManager packageManager, final AuthCallback api) throws RemoteException {
    	
        // Calls from the service's own uid return true before pkgName is even checked.
        boolean isSelf = (Process.myUid() == Binder.getCallingUid());
        // 通用框架功能，不需要鉴权
        if (isSelf) {
            return true;
        }
           
        // 如果客户端包名不对，不能接进来
        if (!isOwnedByCaller(pkgName, packageManager)) {
        	// The callback hears the error first; with a null callback the SecurityException is
        	// the only signal.
        	if(api != null){
        		api.onError(10002, 20008, null);
        	}
            throw new SecurityException("Invalid package.");
        }
        // 自己发起的Call，不需要鉴权
        if (context.getPackageName().equals(pkgName)) {
            return true;
        }

        // No signature is checked here: a package passes only if the table holds an entry for it
        // and that entry's isResolved() is false.
        SignInfo signInfo = authorizedApps.get(pkgName);
        if (signInfo == null) {
        	if(api != null){
        		api.onError(10002, 20007, null);
        	}
            throw new SecurityException("Need auth client.");
        }
        if(signInfo.isResolved()){
        	if(api != null){
        		api.onError(10002, 20007, null);
        	}
        	throw new SecurityException("Permission Deny: Invalid client app");
        }
        if(api != null){
        	api.onAuthorized(signInfo);
        }
        return true;
    
    }
    
    /**
     * 检查包名是否属于调用方的uid
     */
    public final boolean isOwnedByCaller(String packageName, PackageManager packageManager) {
        // Null or empty names fail. The name must equal, ignoring case, one of the packages the
        // platform lists for the calling uid, so any package of a shared uid matches; a failed
        // lookup counts as an empty list.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        int uid = Binder.getCallingUid();
        String[] packages = null;
        try {
            packages = packageManager.getPackagesForUid(uid);
        } catch (Exception e) {
        }
        if (packages == null || packages.length <= 0) {
            return false;
        }

        for(int i = 0; i < packages.length; i++) {
        	if(packageName.equalsIgnoreCase(packages[i])) {
        		return true;
        	}
        }
        
        return false;
    }

    /**
     * Reads the whole file as one JSON array. A missing file gives an empty map, and on an I/O or
     * JSON error the entries parsed before the error are still returned.
     */
    public final HashMap<String, SignInfo> loadAuthorizations(final Context context){
        HashMap<String, SignInfo> authedApps = new HashMap<String, SignInfo>();
    	if(TextUtils.isEmpty(fileName)){
    		return authedApps;
    	}
    	String dirPath = ServiceFileUtils.getPath(context);
        File authFile = new File(dirPath + "/" + fileName);
        
        if(!authFile.exists()){
        	return authedApps;
        }
        
        FileInputStream input = null;
        try {
        	input = new FileInputStream(authFile);
			byte[] buffer = new byte[input.available()]; 
			input.read(buffer);
			String enc = new String(buffer);
			
			JSONArray jsonInfos = new JSONArray(enc);
			for(int i = 0; i < jsonInfos.length(); i++){
				readEntry(authedApps, jsonInfos.getJSONObject(i));
			}
		} catch (IOException e) {
			return authedApps;
		} catch (JSONException e) {
			return authedApps;
		} finally {
			IoStreamUtils.closeSilently(input);
		}
        
        return authedApps;
    }
    
    /**
     * Rewrites the whole file with one object per entry, using the keys readEntry reads back, so
     * saving and then reloading rebuilds the same table.
     */
    public final void saveAuthorizations(final Context context){
    	if(TextUtils.isEmpty(fileName)){
    		return;
    	}
    	Iterator<String> keyIt = authorizedApps.keySet().iterator();
    	JSONArray json = new JSONArray();
    	
    	while(keyIt.hasNext()){
    		String key = keyIt.next();
    		SignInfo signature = authorizedApps.get(key);
    		
    		JSONObject obj = new JSONObject();
    		try {
    			obj.put("pkg", key);
    			obj.put("id", signature.getHash());
    			obj.put("flag", signature.getFlags());
    			obj.put("values", signature.getVersion());
    			obj.put("body", signature.getLabel());
    		} catch(JSONException e){
    		}
    		
    		json.put(obj);
    	}
    	
    	String dirPath = ServiceFileUtils.getPath(context);
    	File authFile = new File(dirPath + "/" + fileName);
    	FileOutputStream outStream = null;
    	try {
    		outStream = new FileOutputStream(authFile);
    		outStream.write(json.toString().getBytes());
    		outStream.flush();
    	} catch (IOException e) {
    	} finally {
    		IoStreamUtils.closeSilently(outStream);
    	}
    }
    
    public void handleAuthRequest(final Context context,String pkgName,PackageManager packageManager, final AuthCallback api) throws RemoteException {
    	// Unlike checkPermission, refusals here are reported through the callback and the method
    	// returns instead of throwing; the self-uid and own-package cases get onSuccess with a
    	// null bundle.
    	final int uid = Binder.getCallingUid();
    	boolean isSelf = (Process.myUid() == uid);
        // 通用框架功能，不需要鉴权
        if(isSelf){
        	if(api != null){
        		api.onSuccess(null);
        	}
        	return;
        }
        
        // 如果客户端包名不对，不能接进来
        if(!isOwnedByCaller(pkgName, packageManager)) {
        	if(api != null){
        		api.onError(10002, 20008, null);
        	}
            return;
        }
        if(context.getPackageName().equals(pkgName)){
        	if(api != null){
        		api.onSuccess(null);
        	}
        	return;
        }
        
        SignatureVerifier authorizer = new SignatureVerifier(pkgName);
        if (!authorizer.verify(context)) {
        	// 签名校验失败，记录该包名并拒绝调用
           SignInfo putInfo = SignInfo.fromName(pkgName);
           authorizedApps.put(pkgName, putInfo);
          
           if (api != null) {
        	   api.onError(10002, 20008, Integer.toString(20019));
           }
           return;
        }
        
        // 签名校验通过
        if (api != null) {
        	// The verified info is passed on but not stored; putAuthorization is how an entry gets
        	// into the table.
        	api.onAuthorized(authorizer.getInfo());
        }
    }

    public void putAuthorization(String pkgName, SignInfo signInfo){
    	authorizedApps.put(pkgName, signInfo);
    }
    
    public SignInfo getAuthorization(String pkgName){
    	return authorizedApps.get(pkgName);
    }
}
