/*
 * An immutable description of an installed package: its version, a required value and three
 * timestamps, with identity decided by the package name alone.
 */
package app.service;

public class PackageDesc {
    public final String packageName;
    public final int version;
    public final int required;
    public final long installTime;
    public final long modifyTime;
    public final long createdTime;

    /**
     * Rejecting a null name here lets equals and hashCode dereference it without checks.
     */
    public PackageDesc(String packageName, int packageVersion, int required, long installTime, long modifyTime, long createdTime) {
        if (packageName == null) {
            throw new IllegalArgumentException("packageName cannot be null");
        }
        this.packageName = packageName;
        this.version = packageVersion;
        this.required = required;
        this.installTime = installTime;
        this.modifyTime = modifyTime;
        this.createdTime = createdTime;
    }

    /**
     * Only names are compared, so two descriptions of the same package with versions 1 and 2 are
     * equal and collapse to one entry in a set.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PackageDesc)) {
            return false;
        }
        PackageDesc other = (PackageDesc) o;
        return this.packageName.equals(other.packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    @Override
    public String toString() {
        return "Desc {"
                + "packageName=" + packageName
                + ", ver=" + version
                + ", required=" + required
                + ", install=" + installTime
                + ", modify=" + modifyTime
                + ", created=" + createdTime
                + "}";
    }
}
