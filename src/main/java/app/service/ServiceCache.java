/*
 * Keeps a live map from package name to an entry for each installed service that answers a given
 * intent action; a subclass computes each entry's value through resolveValue. The constructor
 * fills the map and registers a receiver for package-added and package-removed broadcasts. A
 * removal drops that package's entry, and an addition queries the package again on a new thread.
 * The methods here touch the map only while holding lock, and getServices hands out a copy. Call
 * unregister once the cache is no longer needed.
 */
package app.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.qihoo360.accounts.base.utils.BinderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ServiceCache<V> {
    public final Object lock = new Object();
    public Map<String, ServiceEntry<V>> entries = new HashMap<String, ServiceEntry<V>>();

    public final Context context;
    public final String action;
    public final AtomicReference<BroadcastReceiver> receiver;

    /**
     * resolveValue runs from here before a subclass constructor body has run, so a subclass must
     * not rely on its own fields in it.
     */
    public ServiceCache(Context context, String action) {
        this.context = context;
        this.action = action;

        reloadServices();
        receiver = new AtomicReference<BroadcastReceiver>(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast carries a package: URI, and its scheme-specific part is the
                // package name.
                String pkg = intent.getData().getSchemeSpecificPart();
                if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                    synchronized (lock) {
                        entries.remove(pkg);
                    }
                } else {
                    queryService(pkg);
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver.get(), filter);
    }

    /**
     * Reads firstInstallTime by reflection. It returns 0 for a null info, for a field that is
     * missing or unreadable, and for a value that is not a Long.
     */
    public static final long getFirstInstallTime(PackageInfo info) {
        if (info == null) {
            return 0;
        }
        long ret = 0L;
        try {
            Class cls;
            cls = info.getClass();
            Object installTime;

            installTime = cls.getField("firstInstallTime").get(info);
            if (installTime instanceof Long) {
                ret = (Long) installTime;
            }
        } catch (Exception ignored) { }
        return ret;
    }

    /**
     * Unregister register receiver
     */
    public void unregister() {
        // getAndSet makes only the first call unregister; later calls find null and do nothing.
        BroadcastReceiver r = receiver.getAndSet(null);
        if (r != null) {
            try {
                context.unregisterReceiver(r);
            } catch (Exception ignored) { }
        }
    }

    public final void reloadServices() {
        try {
            // Matching services are resolved into a local list outside the lock and then swapped
            // in all at once, so readers never see a half-built map. If anything throws before the
            // swap, the old map stays.
            ArrayList<ServiceEntry<V>> entries = new ArrayList<ServiceEntry<V>>();
            Intent intent = new Intent(action);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolveInfos = BinderUtils.queryIntentServices(pm, intent, PackageManager.GET_META_DATA);

            for (ResolveInfo info : resolveInfos) {
                ServiceEntry<V> entry = buildEntry(info);
                if (entry == null) {
                    continue;
                }
                entries.add(entry);
            }
            synchronized(lock) {
                this.entries.clear();
                for (ServiceEntry<V> e : entries) {
                    // If one package has two matching services, the map keeps only the last one
                    // listed.
                    this.entries.put(e.component.getPackageName(), e);
                }
            }
        } catch (Throwable ignored) { }
    }

    @Override
    public void finalize() throws Throwable {
        BroadcastReceiver r = receiver.get();
        unregister();
        super.finalize();
    }

    /**
     * Returning null leaves that service out of the cache.
     */
    public abstract V resolveValue(PackageManager pm, ResolveInfo info, String packageName);

    public List<ServiceEntry<V>> getServices() {
        synchronized(lock) {
            return new ArrayList<ServiceEntry<V>>(entries.values());
        }
    }

    /**
     * The entry's uid is the uid of the application that owns the service.
     */
    public final ServiceEntry<V> buildEntry(ResolveInfo info) {
        ServiceInfo service = info.serviceInfo;
        PackageManager pm = context.getPackageManager();
        V value = resolveValue(pm, info, service.packageName);
        if (value == null) {
            return null;
        }
        ComponentName component = new ComponentName(service.packageName, service.name);
        int userId = info.serviceInfo.applicationInfo.uid;
        return new ServiceEntry<V>(value, component, userId);
    }

    public final void queryService(final String pkg) {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the caller's thread and looks for the named account service
                        // component inside the added package; only the first match is used.
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(pkg, "com.qihoo360.accounts.sso.svc.AccountService"));

                        List<ResolveInfo> list = BinderUtils.queryIntentServices(context.getPackageManager(), intent, PackageManager.GET_META_DATA);

                        if (list != null && list.size() > 0) {
                            ResolveInfo info = list.get(0);
                            ServiceEntry<V> e = buildEntry(info);
                            synchronized (lock) {
                                // packages without a usable value are left out, as in reloadServices
                                if (e != null) {
                                    entries.put(pkg, e);
                                }
                            }
                        }
                    }
                }).start();
    }

    /**
     * Holds three final fields: the subclass value, the service component and the owning
     * application's uid.
     */
    public static class ServiceEntry<V> {
        public final V value;
        public final ComponentName component;
        public final int uid;

        public ServiceEntry(V value, ComponentName component, int uid) {
            this.value = value;
            this.component = component;
            this.uid = uid;
        }

        @Override
        public String toString() {
            return "ServiceInfo: " + value + ", " + component + ", uid " + uid;
        }
    }
}
