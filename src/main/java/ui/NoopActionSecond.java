package ui;

import fq.s_2;

import qq.a_2;

import checks.m_2;

/**
 * Same behavior as NoopActionFirst; used on the single-tip path.
 */
public final class NoopActionSecond extends m_2 implements a_2 {
    public static final NoopActionSecond INSTANCE = new NoopActionSecond();

    public NoopActionSecond() {
        super(0);
    }

    @Override
    public Object invoke() {
        return s_2.a;
    }
}
