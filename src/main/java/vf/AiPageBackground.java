/*
 * Immutable holder for one BeanAiPageBackGround. Callers get an instance either from the
 * constructor or from the shared static factory, whose create method just passes its argument to
 * the constructor.
 */
package vf;

import com.qihoo.wargame.speech.bean.BeanAiPageBackGround;

import org.jetbrains.annotations.NotNull;

public final class AiPageBackground {

    /**
     * Final and set only in the constructor, so this public field and getBackground return the
     * same reference.
     */
    @NotNull
    public final BeanAiPageBackGround background;

    /**
     *
     * @param beanAiPageBackGround BeanAiPageBackGround
     */
    public AiPageBackground(@NotNull final BeanAiPageBackGround beanAiPageBackGround) {
        this.background = beanAiPageBackGround;
    }

    /**
     *
     * @return BeanAiPageBackGround
     */
    @NotNull
    public BeanAiPageBackGround getBackground() {
        return this.background;
    }

    public static final class Factory {

        public Factory() {
            super();
        }

        @NotNull
        public AiPageBackground create(@NotNull final BeanAiPageBackGround beanAiPageBackGround) {
            return new AiPageBackground(beanAiPageBackGround);
        }
    }

    /**
     * One shared Factory, created when the class loads, so callers need not build their own.
     */
    @NotNull
    public static final Factory factory = new Factory();

}
