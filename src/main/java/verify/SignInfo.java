/*
 * Holds the values read from a package's signature header: a hash of the package name, a flag
 * bitmask, the key version and a label. It also keeps a mutable state whose low bit marks an entry
 * built from the package name alone.
 */
package verify;

public class SignInfo {

    public final int hash;
    public final int version;
    public final int flags;

    public final String label;

    public int state = 0;

    public SignInfo(int hash, int flags, int version, String label){
        this.hash = hash;
        this.flags = flags;
        this.version = version;
        this.label = label;
    }

    public static SignInfo fromName(String packageName){
        if (packageName == null) {
            return null;
        }
        SignInfo result = new SignInfo(packageName.hashCode(),
                0, 0, "");
        // XOR with 1 on a fresh state of 0 sets bit 0, so isResolved is true for name-only
        // entries, while constructor-built entries start unresolved.
        result.state = result.state ^ 1;
        return result;
    }

    public String getLabel(){
        return label;
    }

    public int getFlags(){
        return flags;
    }

    public int getHash(){
        return hash;
    }

    public int getVersion(){
        return version;
    }

    /**
     * Each flag test checks a single bit: flags 5 makes isFlagOne and isFlagFour true and the
     * other two false.
     */
    public boolean isFlagFour(){
        return (flags & 4) != 0;
    }

    public boolean isFlagOne(){
        return (flags & 1) != 0;
    }

    public boolean isFlagTwo(){
        return (flags & 2) != 0;
    }

    public boolean isFlagEight(){
        return (flags & 8) != 0;
    }

    public static final boolean testFlagOne(int flags) {
        return (flags & 1) != 0;
    }

    public boolean isResolved(){
        return (state & 1) != 0;
    }
}
