package app.dialog;

import android.content.Context;

/**
 * Explains the fame rank shown on a ship's stats.
 */
public class FameInfoDialog extends TipDialog {

    public FameInfoDialog(Context context) {
        super(context);
        setTitle("丰功说明");
        setContent("丰功由该舰船的战斗力与全服该舰船最高战斗力之比评定，比值越高，丰功等级越高。", "战斗力", "丰功等级");
    }
}
