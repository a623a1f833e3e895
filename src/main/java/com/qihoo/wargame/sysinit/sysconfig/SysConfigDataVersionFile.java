/*
 * Describes a versioned file by version, name, url and local download path, set through the single
 * constructor. file starts null, while backdrop and backdrop_android start as empty strings.
 */
package com.qihoo.wargame.sysinit.sysconfig;

import androidx.annotation.Keep;

@Keep
public class SysConfigDataVersionFile {
    public String version = null;
    public String name = null;
    public String url = null;
    public String localDownPath = null;
    public String file = null;
    public String backdrop = "";
    public String backdrop_android = "";

    /**
     * No no-argument constructor is declared, so creating an instance in code requires all four
     * values.
     */
    public SysConfigDataVersionFile(String version, String name, String url, String localDownPath) {
        this.version = version;
        this.name = name;
        this.url = url;
        this.localDownPath = localDownPath;
    }
}
