/*
 * Serializable base adding errmsg, errno and time to every response bean.
 */
package com.qihoo.wargame.httpwork;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BaseModel implements Serializable {
    public String errmsg;
    public int errno;
    public long time;
}
