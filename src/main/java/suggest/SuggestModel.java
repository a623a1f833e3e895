/*
 * Holds a keyword, a list of suggestion beans and a hasMore flag, starting empty and false.
 */
package suggest;

import com.qihoo.wargame.httpwork.BaseModel;
import com.qihoo.wargame.uimodule.search.bean.SuggestWordBean;

import java.util.ArrayList;
import java.util.List;

public class SuggestModel extends BaseModel {
    public String keyword = "";
    public List<SuggestWordBean> suggestWords = new ArrayList<>();
    public boolean hasMore = false;
}
