/*
 * Declares an empty kept type with no fields or methods.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

@Keep
public class DiscoverDataSubActive {
}
