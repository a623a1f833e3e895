package user.db;

import java.util.Arrays;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sqlcipher.SQLCipherOpenHelper;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;

public class ZeroKeyProvider extends SQLCipherOpenHelper {

    // Database cipher secret: 32 zero bytes.
    @Override
    public String getCipherSecret() {
        try {
            byte[] data = new byte[32];
            Arrays.fill(data, (byte) 0);

            return new String(data);
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Both arguments go unchanged to the superclass; only getCipherSecret() is overridden here.
     */
    public ZeroKeyProvider(DatabaseDefinition databaseDefinition, DatabaseHelperListener helper) {
        super(databaseDefinition, helper);
    }
}
