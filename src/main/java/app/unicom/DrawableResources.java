package app.unicom;

import com.qihoo.wg.wows.R;

public final class DrawableResources {
    public static final int loginButtonRes = R.drawable.mobile_cu_logo;
    public static final int dialogBackgroundRes = R.drawable.mobile_cu_logo_selected;
}
