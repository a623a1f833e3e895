/*
 * Wraps a 64-bit mask from the cloud config, marks the all-ones value -1 as allSet, and tests
 * single bits through AgentUtil.hasFlag.
 */
package app.control;

import app.session2.AgentUtil;

public class BitFlags {
    public Boolean allSet = false;
    public long bits;

    public BitFlags(long bits) {
        this.bits = bits;
        // -1 has every bit set
        this.allSet = bits == -1L;
    }

    public final boolean hasFlag(int bit) {
        return AgentUtil.hasFlag(this.bits, bit);
    }

    @Override
    public String toString() {
        return Long.toBinaryString(this.bits);
    }
}
