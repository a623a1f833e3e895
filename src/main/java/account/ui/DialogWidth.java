package account.ui;

import android.content.Context;
import android.content.res.Configuration;

public class DialogWidth {
    public static int dialogWidth(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;

        // portrait uses 80% of the screen width, otherwise 50%
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
        return (int) ((isPortrait ? width * 0.8 : width * 0.5));
    }
}
