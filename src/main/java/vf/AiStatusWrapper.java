/*
 * Immutable wrapper around one BeanAiStatus, built directly or through the static factory, which
 * only passes its argument to the constructor.
 */
package vf;

import com.qihoo.wargame.speech.bean.BeanAiStatus;

import org.jetbrains.annotations.NotNull;

public final class AiStatusWrapper {

    /**
     * Assigned once in the constructor; the public field and getStatus return the same reference.
     */
    @NotNull
    public final BeanAiStatus status;

    /**
     *
     * @param beanAiStatus BeanAiStatus
     */
    public AiStatusWrapper(@NotNull final BeanAiStatus beanAiStatus) {
        this.status = beanAiStatus;
    }

    /**
     *
     * @return BeanAiStatus
     */
    @NotNull
    public BeanAiStatus getStatus() {
        return this.status;
    }

    public static final class Factory {

        public Factory() {
            super();
        }

        @NotNull
        public AiStatusWrapper create(@NotNull final BeanAiStatus beanAiStatus) {
            return new AiStatusWrapper(beanAiStatus);
        }
    }

    /**
     * Shared Factory created when the class loads.
     */
    @NotNull
    public static final Factory factory = new Factory();
}
