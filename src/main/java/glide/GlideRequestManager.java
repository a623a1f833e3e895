package glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.m_2;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import g4.i_2;

public class GlideRequestManager extends m_2 {

    public GlideRequestManager(com.bumptech.glide.c_2 glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Options stored through r are always GlideRequestOptions. Any other type is wrapped in a new
     * instance first.
     */
    @Override
    public void r(i_2 options) {
        if (options instanceof GlideRequestOptions) {
            super.r((GlideRequestOptions) options);
        } else {
            super.r(new GlideRequestOptions().a(options));
        }
    }

    public synchronized GlideRequestManager setOptions(i_2 options) {
        return (GlideRequestManager) super.a(options);
    }

    /**
     * The cast throws ClassCastException if super.l returns another builder type.
     */
    public GlideRequestBuilder<Drawable> loadObject(Object object) {
        return (GlideRequestBuilder) super.l(object);
    }

    @Override
    public GlideRequestBuilder<Drawable> d() {
        return (GlideRequestBuilder) super.d();
    }

    @Override
    public GlideRequestBuilder<Drawable> m(String str) {
        return (GlideRequestBuilder) super.m(str);
    }

    @Override
    public GlideRequestBuilder<Drawable> k(Drawable drawable) {
        return (GlideRequestBuilder) super.k(drawable);
    }

    /**
     * The casts in d, m, k, e and c hold only if the base builds its builders through this method,
     * which returns GlideRequestBuilder.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> b(Class<ResourceType> cls) {
        return new GlideRequestBuilder<>(a, this, cls, b);
    }

    @Override
    public GlideRequestBuilder<c4.c_2> e() {
        return (GlideRequestBuilder) super.e();
    }

    @Override
    public GlideRequestBuilder<Bitmap> c() {
        return (GlideRequestBuilder) super.c();
    }
}
