/*
 * Plain data holder with no behaviour, carrying a ship detail bean plus its title and subtitle
 * text.
 */
package app.bravalix;

import com.qihoo.wargame.httpwork.BaseModel;
import com.qihoo.wargame.uimodule.main.me.bean.BeanCommonShipDetail;

public class ShipDetailModel extends BaseModel {
    public BeanCommonShipDetail ship;
    public String subtitle;
    public String title;
}
