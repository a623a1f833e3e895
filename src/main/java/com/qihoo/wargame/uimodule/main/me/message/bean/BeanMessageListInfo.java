/*
 * Carries a count together with a list of message entries, with plain accessors.
 */
package com.qihoo.wargame.uimodule.main.me.message.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

@Keep
public final class BeanMessageListInfo {
   private int count;
   /**
    * Starts as an empty list, but setData accepts null, so readers still need a null check.
    */
   @Nullable
   private ArrayList<BeanMessageInfo> data = new ArrayList<>();

   public final int getCount() {
      return this.count;
   }

   @Nullable
   public final ArrayList<BeanMessageInfo> getData() {
      return this.data;
   }

   public final void setCount(int count) {
      this.count = count;
   }

   public final void setData(@Nullable ArrayList<BeanMessageInfo> data) {
      this.data = data;
   }
}
