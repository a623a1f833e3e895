package com.qihoo.wg.wows.stub;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Part of the stand-in API server (see StubServer): a group of handlers. Each area puts one class
 * implementing this into the package com.qihoo.wg.wows.stub.endpoints (public, no-argument
 * constructor); the server finds and registers all of them when it starts.
 */
public interface Endpoints {
    String PACKAGE = "com.qihoo.wg.wows.stub.endpoints";

    void register(StubServer server);

    /** All Endpoints classes of the package, from the class path folders that hold it. */
    static List<Endpoints> all() {
        List<Endpoints> found = new ArrayList<>();
        try {
            ClassLoader loader = Endpoints.class.getClassLoader();
            Enumeration<URL> dirs = loader.getResources(PACKAGE.replace('.', '/'));
            while (dirs.hasMoreElements()) {
                URL url = dirs.nextElement();
                if (!"file".equals(url.getProtocol())) continue;
                File[] files = new File(url.toURI()).listFiles();
                if (files == null) continue;
                for (File f : files) {
                    String name = f.getName();
                    if (!name.endsWith(".class") || name.contains("$")) continue;
                    Class<?> c = Class.forName(PACKAGE + "." + name.substring(0, name.length() - 6), true, loader);
                    // The same folder may be listed twice (a loader and its parent): one instance a class.
                    if (Endpoints.class.isAssignableFrom(c) && !c.isInterface() && found.stream().noneMatch(e -> e.getClass() == c)) {
                        found.add((Endpoints) c.getDeclaredConstructor().newInstance());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot load stub endpoints", e);
        }
        return found;
    }
}
