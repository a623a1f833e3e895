/*
 * The list bean reference is fixed at construction because the field is final. Its contents are
 * not copied, though, so later changes to the bean show through getRemindList.
 */
package app.community.model;

import com.qihoo.wargame.uimodule.main.community.bean.SearchRemindListBean;

import org.jetbrains.annotations.NotNull;

/**
 * 封装搜索建议列表
 */
public final class SearchRemindWrapper {

    @NotNull
    public final SearchRemindListBean remindList;

	public SearchRemindWrapper(@NotNull SearchRemindListBean remindList) {
		this.remindList = remindList;
	}

    @NotNull
	public final SearchRemindListBean getRemindList() {
		return remindList;
	}

	@NotNull
	public static final Factory FACTORY = new Factory();

     public static final class Factory {

        /**
         * Returns a new wrapper on every call, even when given the same list bean.
         */
        @NotNull
     	public final SearchRemindWrapper create(@NotNull SearchRemindListBean remindList) {
         	return new SearchRemindWrapper(remindList);
         }
    }

}
