/*
 * Picks, one call at a time, which installed service app to ask for a session. init indexes the
 * given entries by package name and copies the list of preferred names. Each next() call first
 * pops preferred names in order, and otherwise falls back to the entry with the earliest
 * timestamp. Every entry returned is removed from the clients list passed in, so that list shrinks
 * as the caller iterates, and null marks the end.
 */
package auth.sso;

import android.content.Context;

import app.service.PackageDesc;
import app.service.ServiceCache.ServiceEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 选取获取session Id的服务应用client
 */
public class ClientSelector {
	public List<String> pendingPackages = new ArrayList<String>();
	public List<ServiceEntry<PackageDesc>> clients;
	public Map<String, ServiceEntry<PackageDesc>> clientMap;
	public boolean excludeSelf=true;
	public Context context;

	public ClientSelector (Context context,List<ServiceEntry<PackageDesc>> clients, List<String> pendingPackages, boolean excludeSelf) {
		init (context,clients, pendingPackages, excludeSelf);
	}
	public ClientSelector (Context context,List<ServiceEntry<PackageDesc>> clients, List<String> pendingPackages) {
		init (context,clients, pendingPackages, true);
	}

	/**
	 * initilize apps list which can provide session
	 * @param context runtime context
	 * @param clients sso provider list which is installed
	 * @param pendingPackages premier session providers
	 * @param excludeSelf if false, the own package is skipped
	 */
	public final void init (Context context,List<ServiceEntry<PackageDesc>> clients, List<String> pendingPackages, boolean excludeSelf) {
		// pendingPackages is copied, so the caller's list is left alone, but clients is kept by
		// reference and next() removes from it. With excludeSelf false, the own package is dropped
		// from the preferred names and mapped to null.
		this.clientMap = new HashMap<String, ServiceEntry<PackageDesc>>();
		this.clients = clients;
		if(pendingPackages != null){
			this.pendingPackages.addAll(pendingPackages);
		}
		this.excludeSelf = excludeSelf;
		this.context = context;
		// If two entries share a package name, the later one wins. A null list (no other app
		// serves) holds no client, as next() reads it.
		if(clients != null){
			for(ServiceEntry<PackageDesc> entry : clients){
				clientMap.put(entry.value.packageName, entry);
			}
		}
		if(this.excludeSelf == false){
			clientMap.put(context.getPackageName(), null);
			this.pendingPackages.remove(context.getPackageName());
		}
	}

	public ServiceEntry<PackageDesc> next () {
		if (clients == null) {
			return null;
		}
		if(clients.size() == 0){
			return null;
		}
		ServiceEntry<PackageDesc> entry = null;

		if(this.pendingPackages!=null){
			while (entry == null && pendingPackages.size() > 0) {
				// Each popped name is mapped to null, so a name listed twice yields an entry only
				// once; unknown names are skipped.
				String key = pendingPackages.remove(0);
				entry = clientMap.get(key);
				clientMap.put(key,null);
			}
		}
		if(entry !=null){
				this.clients.remove(entry);
				return entry;
		}
		ServiceEntry<PackageDesc> minFirstEntry = null;
		ServiceEntry<PackageDesc> minGloalEntry = null;
		ServiceEntry<PackageDesc> minActiveEntry = null;
		// One pass tracks the earliest nonzero installTime, createdTime and modifyTime; zero
		// counts as unknown and is kept only while nothing nonzero has been seen. For install
		// times 0, 50, 30 the pick moves from the first entry to the second, then to the third.
		for(ServiceEntry<PackageDesc> value :clients){
			if(minFirstEntry == null||(value.value.installTime != 0 && (value.value.installTime < minFirstEntry.value.installTime||minFirstEntry.value.installTime == 0))){
				minFirstEntry = value;
			}
			if(minGloalEntry == null||(value.value.createdTime != 0 && (value.value.createdTime < minGloalEntry.value.createdTime||minGloalEntry.value.createdTime== 0))){
				minGloalEntry = value;
			}
			if(minActiveEntry == null||(value.value.modifyTime != 0 && (value.value.modifyTime < minActiveEntry.value.modifyTime||minActiveEntry.value.modifyTime== 0))){
				minActiveEntry = value;
			}
		}
		// A nonzero install time wins, then creation time, then modify time; if all are zero the
		// first entry is returned.
		if(minFirstEntry.value.installTime != 0){
			this.clients.remove(minFirstEntry);
			return minFirstEntry;
		}
		if(minGloalEntry.value.createdTime != 0){
			this.clients.remove(minGloalEntry);
			return minGloalEntry;
		}
		this.clients.remove(minActiveEntry);
		return minActiveEntry;

	}

}
