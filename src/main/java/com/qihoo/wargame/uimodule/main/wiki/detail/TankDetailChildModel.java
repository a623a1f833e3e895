/*
 * List row holding parameter, fitting or update-time data, marked by an int type; the TYPE_
 * statics are 0 for fitting, 1 for parameter and 2 for update time.
 */
package com.qihoo.wargame.uimodule.main.wiki.detail;

import androidx.annotation.Keep;

@Keep
public final class TankDetailChildModel {
    public int type;
    public ParameterModel parameterModel;
    public FittingModel fittingModel;
    public String updateTimeStr;
    public transient boolean isAnim = false;
    public transient static int TYPE_PARAMETER = 1;
    public transient static int TYPE_FITTING = 0;
    public transient static int TYPE_UPDATETIME = 2;
}
