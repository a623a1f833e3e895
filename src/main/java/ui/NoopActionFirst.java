package ui;

import fq.s_2;

import qq.a_2;

import checks.m_2;

/**
 * A no-argument action that returns s_2.a and has no other effect.
 */
public final class NoopActionFirst extends m_2 implements a_2 {
    public static final NoopActionFirst INSTANCE = new NoopActionFirst();

    public NoopActionFirst() {
        super(0);
    }

    @Override
    public Object invoke() {
        return s_2.a;
    }
}
