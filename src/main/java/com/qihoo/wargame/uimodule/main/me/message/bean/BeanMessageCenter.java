/*
 * Holds the message center's three counters and its system announcement list as a mutable data
 * holder; the constructor sets all four fields and each has a plain getter and setter.
 */
package com.qihoo.wargame.uimodule.main.me.message.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
public final class BeanMessageCenter {
   private int giftCount;
   private int happyAndDegreeCount;
   private int replyCount;
   /**
    * May be null as well as empty; callers must check before iterating.
    */
   @Nullable
   private ArrayList<BeanSysAnnouce> sysAnnouceList;

   public BeanMessageCenter(int giftCount, int happyAndDegreeCount, int replyCount, @Nullable ArrayList<BeanSysAnnouce> sysAnnouceList) {
      this.giftCount = giftCount;
      this.happyAndDegreeCount = happyAndDegreeCount;
      this.replyCount = replyCount;
      this.sysAnnouceList = sysAnnouceList;
   }

   public final int getGiftCount() {
      return this.giftCount;
   }

   public final int getHappyAndDegreeCount() {
      return this.happyAndDegreeCount;
   }

   public final int getReplyCount() {
      return this.replyCount;
   }

   @Nullable
   public final ArrayList<BeanSysAnnouce> getSysAnnouceList() {
      return this.sysAnnouceList;
   }

   public final void setGiftCount(int giftCount) {
      this.giftCount = giftCount;
   }

   public final void setHappyAndDegreeCount(int happyAndDegreeCount) {
      this.happyAndDegreeCount = happyAndDegreeCount;
   }

   public final void setReplyCount(int replyCount) {
      this.replyCount = replyCount;
   }

   public final void setSysAnnouceList(@Nullable ArrayList<BeanSysAnnouce> sysAnnouceList) {
      this.sysAnnouceList = sysAnnouceList;
   }
}
