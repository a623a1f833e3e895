/*
 * Holds a MeData reference that may be null and is set once in the constructor. FACTORY.create and
 * getMeData both pass null through, so callers of getMeData must check for it.
 */
package app.user.model;

import com.qihoo.wargame.usercenter.bean.MeData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MeDataWrapper {

	@Nullable
	public final MeData meData;

	public MeDataWrapper(@Nullable MeData meData) {
		this.meData = meData;
	}

	@Nullable
	public final MeData getMeData() {
		return meData;
	}

	@NotNull
	public static final Factory FACTORY = new Factory();

	public static final class Factory {

		@NotNull
		public final MeDataWrapper create(@Nullable MeData meData) {
			return new MeDataWrapper(meData);
		}
	}

}
