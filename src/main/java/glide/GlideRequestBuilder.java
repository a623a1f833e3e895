package glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.l_2;
import com.bumptech.glide.m_2;

import g4.h_2;

import p3.f_2;

import r3.j_2;

/**
 * Narrows every chaining call to GlideRequestBuilder. Each override forwards to super and casts,
 * so a base method returning another builder type would throw ClassCastException.
 */
public class GlideRequestBuilder<TranscodeType> extends l_2<TranscodeType> {

    /**
     * Arguments go to the base unchanged. GlideRequestManager.b creates instances using its own
     * fields.
     */
    public GlideRequestBuilder(com.bumptech.glide.c_2 glide, m_2 requestManager, Class<TranscodeType> cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    /**
     * Generic varargs of Bitmap transformations may raise an unchecked warning at call sites.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> r0(p3.m_2<Bitmap>... values) {
        return (GlideRequestBuilder) super.r0(values);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> s0(boolean z) {
        return (GlideRequestBuilder) super.s0(z);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> t0(h_2<TranscodeType> value) {
        return (GlideRequestBuilder) super.t0(value);
    }

    /**
     * clone keeps the narrowed type, so copied builders continue typed chains.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(g4.a_2<?> other) {
        return (GlideRequestBuilder) super.a(other);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c() {
        return (GlideRequestBuilder) super.c();
    }

    /**
     * These two forward to super.d and super.f without overriding them, so the base methods keep
     * their own return type.
     */
    public GlideRequestBuilder<TranscodeType> copyBuilder() {
        return (GlideRequestBuilder) super.d();
    }

    public GlideRequestBuilder<TranscodeType> copyBuilderNoAnim() {
        return (GlideRequestBuilder) super.f();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h(Class<?> cls) {
        return (GlideRequestBuilder) super.h(cls);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i(j_2 value) {
        return (GlideRequestBuilder) super.i(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> k(y3.m_2 value) {
        return (GlideRequestBuilder) super.k(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> l(int i) {
        return (GlideRequestBuilder) super.l(i);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> m(Drawable drawable) {
        return (GlideRequestBuilder) super.m(drawable);
    }

    /**
     * A0 takes a plain l_2 but still returns this narrowed type.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> A0(l_2<TranscodeType> builder) {
        return (GlideRequestBuilder) super.A0(builder);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> J0(h_2<TranscodeType> value) {
        return (GlideRequestBuilder) super.J0(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> K0(Drawable drawable) {
        return (GlideRequestBuilder) super.K0(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> L0(Uri uri) {
        return (GlideRequestBuilder) super.L0(uri);
    }

    /**
     * M0 accepts any Object, while N0 and L0 take only String and Uri.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> M0(Object obj) {
        return (GlideRequestBuilder) super.M0(obj);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> N0(String str) {
        return (GlideRequestBuilder) super.N0(str);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> T() {
        return (GlideRequestBuilder) super.T();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> U() {
        return (GlideRequestBuilder) super.U();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> V() {
        return (GlideRequestBuilder) super.V();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> W() {
        return (GlideRequestBuilder) super.W();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Z(int i, int i2) {
        return (GlideRequestBuilder) super.Z(i, i2);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a0(int i) {
        return (GlideRequestBuilder) super.a0(i);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b0(Drawable drawable) {
        return (GlideRequestBuilder) super.b0(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c0(com.bumptech.glide.h_2 value) {
        return (GlideRequestBuilder) super.c0(value);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> i0(p3.h_2<Y> option, Y y) {
        return (GlideRequestBuilder) super.i0(option, y);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> j0(f_2 value) {
        return (GlideRequestBuilder) super.j0(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> k0(float f) {
        return (GlideRequestBuilder) super.k0(f);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> l0(boolean z) {
        return (GlideRequestBuilder) super.l0(z);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> m0(Resources.Theme theme) {
        return (GlideRequestBuilder) super.m0(theme);
    }

    /**
     * Base chaining methods added later need a matching override here, or their chains fall back
     * to l_2.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> o0(p3.m_2<Bitmap> value) {
        return (GlideRequestBuilder) super.o0(value);
    }
}
