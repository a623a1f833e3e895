/*
 * Plain mutable holder for a device's system name, UI version, model, and Android version number
 * and name, stored as public fields with nullable strings; toString prints every field in
 * "RomInfo{...}" form.
 */
package app.route;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 厂商系统信息
 *
 */
public final class RomInfo {

    @Nullable
    public String name;
    @Nullable
    public String uiVersion;
    @Nullable
    public String model;
    /**
     * Stays 0 until setAndroidVersion is called; this field and androidVersionName have setters
     * but no getters, so readers use the public fields directly.
     */
    public int androidVersion;
    @Nullable
    public String androidVersionName;
    @Override
    @NotNull
    public String toString() {
        return "RomInfo{name=" + name + ", uiVersion=" + uiVersion + ", model=" + model + ", androidVersion=" + androidVersion + ", androidVersionName=" + androidVersionName + "}";
    }

    @Nullable
    public final String getModel() {
        return this.model;
    }

    public final void setModel(@Nullable String model) {
        this.model = model;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    public final String getUiVersion() {
        return this.uiVersion;
    }

    public final void setUiVersion(@Nullable String uiVersion) {
        this.uiVersion = uiVersion;
    }

    public final void setAndroidVersion(int androidVersion) {
        this.androidVersion = androidVersion;
    }

    public final void setAndroidVersionName(@Nullable String androidVersionName) {
        this.androidVersionName = androidVersionName;
    }
}
