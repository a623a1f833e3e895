/*
 * Supplies the shared AvatarUploader: the Lazy in AvatarUploader calls invoke on first access to
 * build a new instance.
 */
package app.upload;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;

public final class InstanceFactory extends Lambda<AvatarUploader> implements Function0<AvatarUploader> {
    public static final InstanceFactory INSTANCE;

    @Override
    @NotNull
    public final AvatarUploader invoke() {
        return new AvatarUploader();
    }

    public InstanceFactory() {
        super(0);
    }

    static {
        INSTANCE = new InstanceFactory();
    }
}
