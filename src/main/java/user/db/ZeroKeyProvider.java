package user.db;

import java.util.Arrays;

import om.b_2;

import qm.f_2;

public class ZeroKeyProvider extends b_2 {

    // Database cipher secret: 32 zero bytes.
    @Override
    public String a() {
        try {
            byte[] data = new byte[32];
            Arrays.fill(data, (byte) 0);

            return new String(data);
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Both arguments go unchanged to the superclass; only a() is overridden here.
     */
    public ZeroKeyProvider(com.raizlabs.android.dbflow.config.b_2 databaseDefinition, f_2 helper) {
        super(databaseDefinition, helper);
    }
}
