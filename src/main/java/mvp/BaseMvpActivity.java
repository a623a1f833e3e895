package mvp;

import android.os.Bundle;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.ui.BaseActivity;
import controller.BaseController;

/**
 * A screen driven by a presenter P: P is made from the screen's declared type argument, attached
 * to the screen (which implements P's view interface) before initViews, and detached when the
 * screen is destroyed.
 */
public abstract class BaseMvpActivity<P extends BaseController> extends BaseActivity {
    protected P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initViews(savedInstanceState);
    }

    public abstract void initViews(Bundle savedInstanceState);

    @SuppressWarnings("unchecked")
    protected P createPresenter() {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType) && type instanceof Class) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        try {
            return ((Class<P>) arg).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make presenter " + arg, e);
        }
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
