package paging;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Finds the view model class a screen names as its first type argument, e.g. the VM of
 * BaseVmFragment&lt;VM&gt;, by walking up from the screen's class to the first generic superclass.
 */
public final class ViewModelClassHelper {

    private ViewModelClassHelper() {
    }

    public static Class<?> getViewModelClass(Object owner) {
        Class<?> type = owner.getClass();
        while (type != null && type != Object.class) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                if (args.length > 0 && args[0] instanceof Class) {
                    return (Class<?>) args[0];
                }
            }
            type = type.getSuperclass();
        }
        return PagingViewModel.class;
    }
}
