/*
 * Holds one SingleGameData so it can be passed around as a single value; FACTORY.create builds it
 * the same way as the constructor.
 */
package app.community.model;

import com.qihoo.wargame.uimodule.main.community.bean.SingleGameData;

import org.jetbrains.annotations.NotNull;

public final class SingleGameWrapper {

    @NotNull
    public SingleGameData gameData;

	public SingleGameWrapper(@NotNull SingleGameData gameData) {
		this.gameData = gameData;
	}

    @NotNull
	public final SingleGameData getGameData() {
		return gameData;
	}

	@NotNull
	public static final Factory FACTORY = new Factory();

     public static final class Factory {

        @NotNull
     	public final SingleGameWrapper create(@NotNull SingleGameData gameData) {
         	return new SingleGameWrapper(gameData);
         }
    }

}
