package com.ss.bytertc.engine.type;

/* Stand-in for the ByteDance RTC SDK (closed SDK; the RTC service is not rebuilt). */
public enum AnsMode {
    ANS_MODE_DISABLE,
    ANS_MODE_AUTOMATIC
}
