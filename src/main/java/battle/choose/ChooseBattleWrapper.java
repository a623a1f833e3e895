/*
 * Holds one possibly-null battle choice bean in an immutable wrapper. Instances come from the
 * constructor or from the shared FACTORY's create, which only forwards its argument.
 */
package battle.choose;

import com.qihoo.wargame.uimodule.main.me.main.bean.BeanChooseBattleData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ChooseBattleWrapper {
    @NotNull
    public static final Factory FACTORY = new Factory(null);
    @Nullable
    public final BeanChooseBattleData battleData;

    @Nullable
    public final BeanChooseBattleData getBattleData() {
        return this.battleData;
    }

    public static final class Factory {
        public Factory() {
        }

        /**
         * The marker is ignored; this constructor delegates to the no-argument one, which is how
         * FACTORY is built with null.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final ChooseBattleWrapper create(@Nullable BeanChooseBattleData battleData) {
            return new ChooseBattleWrapper(battleData);
        }
    }

    public ChooseBattleWrapper(@Nullable BeanChooseBattleData battleData) {
        this.battleData = battleData;
    }
}
