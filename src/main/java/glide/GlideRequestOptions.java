package glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.h_2;

import g4.i_2;

import p3.f_2;

import r3.j_2;

import y3.m_2;

/**
 * Every override only forwards to super and narrows the return type, so option chains keep
 * GlideRequestOptions without casts at call sites.
 */
public final class GlideRequestOptions extends i_2 {

    /**
     * Each cast relies on the superclass returning an instance of this class. Any other type
     * throws ClassCastException here.
     */
    @Override
    public GlideRequestOptions i(j_2 value) {
        return (GlideRequestOptions) super.i(value);
    }

    @Override
    public GlideRequestOptions j() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    public GlideRequestOptions k(m_2 value) {
        return (GlideRequestOptions) super.k(value);
    }

    @Override
    public GlideRequestOptions l(int i) {
        return (GlideRequestOptions) super.l(i);
    }

    @Override
    public GlideRequestOptions m(Drawable drawable) {
        return (GlideRequestOptions) super.m(drawable);
    }

    @Override
    public GlideRequestOptions n(p3.b_2 value) {
        return (GlideRequestOptions) super.n(value);
    }

    @Override
    public GlideRequestOptions T() {
        return (GlideRequestOptions) super.T();
    }

    @Override
    public GlideRequestOptions U() {
        return (GlideRequestOptions) super.U();
    }

    @Override
    public GlideRequestOptions V() {
        return (GlideRequestOptions) super.V();
    }

    @Override
    public GlideRequestOptions W() {
        return (GlideRequestOptions) super.W();
    }

    @Override
    public GlideRequestOptions Z(int i, int i2) {
        return (GlideRequestOptions) super.Z(i, i2);
    }

    @Override
    public GlideRequestOptions a0(int i) {
        return (GlideRequestOptions) super.a0(i);
    }

    @Override
    public GlideRequestOptions b0(Drawable drawable) {
        return (GlideRequestOptions) super.b0(drawable);
    }

    @Override
    public GlideRequestOptions c0(h_2 value) {
        return (GlideRequestOptions) super.c0(value);
    }

    @Override
    public <Y> GlideRequestOptions i0(p3.h_2<Y> option, Y y) {
        return (GlideRequestOptions) super.i0(option, y);
    }

    @Override
    public GlideRequestOptions j0(f_2 value) {
        return (GlideRequestOptions) super.j0(value);
    }

    @Override
    public GlideRequestOptions k0(float f) {
        return (GlideRequestOptions) super.k0(f);
    }

    @Override
    public GlideRequestOptions l0(boolean z) {
        return (GlideRequestOptions) super.l0(z);
    }

    @Override
    public GlideRequestOptions m0(Resources.Theme theme) {
        return (GlideRequestOptions) super.m0(theme);
    }

    @Override
    public GlideRequestOptions o0(p3.m_2<Bitmap> value) {
        return (GlideRequestOptions) super.o0(value);
    }

    @Override
    public GlideRequestOptions s0(boolean z) {
        return (GlideRequestOptions) super.s0(z);
    }

    /**
     * clone keeps the narrowed type, so copied options stay usable in typed chains.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * GlideRequestManager.r calls this on a new instance to wrap options of another type.
     */
    @Override
    public GlideRequestOptions a(g4.a_2<?> other) {
        return (GlideRequestOptions) super.a(other);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    /**
     * Base option methods added later need a matching override here, or their chains fall back to
     * the base type.
     */
    @Override
    public GlideRequestOptions h(Class<?> cls) {
        return (GlideRequestOptions) super.h(cls);
    }
}
