/*
 * Shows a long text folded to a fixed number of lines with a clickable expand suffix, and animates
 * the view height between the folded and full text when a suffix is tapped. Once measurement
 * supplies a width, setExpandableText lays the text out with a StaticLayout built from the view's
 * own paint and spacing. If the text needs more than maxLines lines, buildTexts derives the folded
 * and full spannable texts, their pixel heights and two height animators. The suffix spans call
 * toggle, which starts one animator; that animator drives setLayoutHeight through the layoutHeight
 * property and swaps the displayed text at its start or end.
 */
package com.qihoo.wargame.view.textview.expand;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.layout.LineSpacingHelper;
import app.route.AppUtils;
import app.route.Logger;
import app.styles.StyleableIds;
import app.tabs.ViewExtensionsKt;

import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExpandableTextView extends AppCompatTextView {
   @NotNull
   public static final String ELLIPSIS = "…";
   public static final int DEFAULT_LINK_COLOR = Color.parseColor("#ff738FB2");
   @NotNull
   public Context context;
   /**
    * Source text without any suffix, set from etvCOriginalText or setExpandableText; onMeasure
    * lays it out again whenever the width changes.
    */
   @Nullable
   public CharSequence originalText;
   @NotNull
   public SpannableStringBuilder expandedText;
   /**
    * Pixel height of the full text plus its suffix, with top and bottom padding included; the
    * expand animation ends here and the collapse animation starts here.
    */
   public int expandedHeight;
   @NotNull
   public SpannableStringBuilder foldedText;
   public int foldedHeight;
   public final long animationDuration;
   public final int linkColor;
   /**
    * Line limit for the folded text, 5 by default; text that fits in this many lines is shown as
    * is and is not made expandable.
    */
   public final int maxLines;
   @Nullable
   public Animator collapseAnimator;
   @Nullable
   public Animator expandAnimator;
   public boolean expandable;
   // true while the folded text is shown
   public boolean expanded;
   /**
    * The animator listeners set this at start and clear it at end; while it is set, toggle ignores
    * taps and onMeasure skips rebuilding.
    */
   public boolean animating;
   @NotNull
   public final SpannableString expandedSuffix;
   @NotNull
   public SpannableString foldedSuffix;
   /**
    * Last measured width, 0 until the first onMeasure; createLayout subtracts horizontal padding
    * from it, so layouts are only built once it is positive.
    */
   public int width;
   public int layoutHeight;
   @NotNull
   public Map<Integer, View> viewMap;
   @NotNull
   public static final ExpandableTextView.Companion Companion = new ExpandableTextView.Companion();

   public ExpandableTextView(@NotNull Context context) {
      this(context, (AttributeSet)null);
   }

   public ExpandableTextView(@NotNull Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public ExpandableTextView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.viewMap = new LinkedHashMap<>();
      this.expandedText = this.toSpannableBuilder("");
      this.foldedText = this.toSpannableBuilder("");
      this.context = context;
      this.expandable = true;
      TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.ExpandableTextView);
      this.originalText = ta.getString(R.styleable.ExpandableTextView_etvCOriginalText);
      this.animationDuration = (long)ta.getInt(R.styleable.ExpandableTextView_etvBAnimationDuration, 300);
      this.maxLines = ta.getInt(R.styleable.ExpandableTextView_etvEMaxLines, 5);
      this.linkColor = ta.getColor(R.styleable.ExpandableTextView_etvALinkColor, DEFAULT_LINK_COLOR);
      CharSequence foldedSuffixStr = ta.getString(R.styleable.ExpandableTextView_etvDSuffix);
      if (foldedSuffixStr == null) {
         foldedSuffixStr = "展开全部 ";
      }

      // The span starts after the ellipsis, so with a five-character suffix text the six-character
      // string is clickable from offset 1 to 6 and the ellipsis stays inert.
      this.foldedSuffix = this.createClickableSuffix(ELLIPSIS + foldedSuffixStr, ELLIPSIS.length());
      Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), com.qihoo.wg.wows.R.drawable.icon_expandable);
      this.foldedSuffix = ViewExtensionsKt.appendEmojiSpan(context, this.foldedSuffix, bitmap);
      // Both suffixes read the same etvDSuffix attribute; only their defaults differ.
      CharSequence expandedSuffixStr = ta.getString(R.styleable.ExpandableTextView_etvDSuffix);
      if (expandedSuffixStr == null) {
         expandedSuffixStr = "收起";
      }

      this.expandedSuffix = this.createClickableSuffix(expandedSuffixStr, 0);
      // A transparent highlight keeps a tapped suffix link from drawing a coloured background.
      this.setHighlightColor(Color.argb(0, 0, 0, 0));
      ta.recycle();
   }

   /**
    * Expects layout to be the original text laid out at the current width with more than maxLines
    * lines; setExpandableText checks this before calling.
    */
   public final void buildTexts(Layout layout) {
      if (!TextUtils.isEmpty(this.originalText)) {
         CharSequence summaryText = this.originalText;
         this.expandedText = this.toSpannableBuilder(summaryText).append(this.expandedSuffix);
         AppUtils.dpToPx(this.createLayout(this.expandedText).getHeight());
         // The StaticLayout height covers only the text, so padding is added to get a height
         // usable as the view's layout height.
         this.expandedHeight = this.createLayout(this.expandedText).getHeight() + this.getPaddingTop() + this.getPaddingBottom();
         Logger.logDebug("ExpandableTextView", "build ExpandedText: " + this.expandedText + ",,,mExpandedHeight的值是：" + this.expandedHeight);
         // Offset just past the last character of line maxLines; with maxLines 5 this is the end
         // of line index 4, which is the longest prefix that could fit.
         int endIndex = layout.getLineEnd(this.maxLines - 1);
         CharSequence fullText = this.originalText;
         CharSequence summaryTextSub = fullText.subSequence(0, endIndex);
         BitmapFactory.decodeResource(this.getResources(), com.qihoo.wg.wows.R.drawable.icon_expandable);
         Logger.logDebug("ExpandableTextView", "build mFoldedSuffix 后缀是: " + this.foldedSuffix + ",,,,长度是：" + this.foldedSuffix.length());
         SpannableStringBuilder builder;

         // drop characters until the text plus suffix fits into maxLines
         for (builder = this.toSpannableBuilder(summaryTextSub).append(this.foldedSuffix); this.createLayout(builder).getLineCount() > this.maxLines; builder = this.toSpannableBuilder(summaryTextSub).append(this.foldedSuffix)) {
            // Each pass removes one character and lays out again; the suffix is longer than
            // nothing, so the prefix has to shrink until prefix plus suffix fits.
            summaryTextSub = summaryTextSub.subSequence(0, summaryTextSub.length() - 1);
         }

         this.foldedText = this.toSpannableBuilder(builder);
         this.foldedHeight = this.createLayout(this.foldedText).getHeight() + this.getPaddingTop() + this.getPaddingBottom();
         Logger.logDebug("ExpandableTextView", "build FoldedText: " + this.foldedText);
         // Collapse shrinks from full to folded height and swaps in the folded text only at the
         // end, so the full text stays visible while the view shrinks.
         this.collapseAnimator = this.createHeightAnimator(this.expandedHeight, this.foldedHeight, null, () -> {
            ExpandableTextView.this.setText(ExpandableTextView.this.foldedText);
            return Unit.INSTANCE;
         });
         // Expand swaps in the full text at the start, so the text is already there while the
         // height grows to reveal it.
         this.expandAnimator = this.createHeightAnimator(this.foldedHeight, this.expandedHeight, () -> {
            ExpandableTextView.this.setText(ExpandableTextView.this.expandedText);
            return Unit.INSTANCE;
         }, null);
      }

   }

   public final ObjectAnimator createHeightAnimator(int start, int end, @Nullable final Function0<Unit> onStart, @Nullable final Function0<Unit> onEnd) {
      // ObjectAnimator finds setLayoutHeight and getLayoutHeight by the property name, so renaming
      // those methods breaks the animation.
      ObjectAnimator animator = ObjectAnimator.ofInt(this, "layoutHeight", new int[]{start, end});
      animator.setDuration(this.animationDuration);
      animator.setInterpolator(new AccelerateDecelerateInterpolator());
      // Only start and end matter; start and end set the animating flag around the optional
      // callbacks.
      animator.addListener(new Animator.AnimatorListener() {
         @Override
         public void onAnimationEnd(@Nullable Animator animation) {
            ExpandableTextView.this.animating = false;
            if (onEnd != null) {
               onEnd.invoke();
            }

         }

         @Override
         public void onAnimationStart(@Nullable Animator animation) {
            ExpandableTextView.this.animating = true;
            if (onStart != null) {
               onStart.invoke();
            }

         }

         @Override
         public void onAnimationCancel(@Nullable Animator animation) {
         }

         @Override
         public void onAnimationRepeat(@Nullable Animator animation) {
         }
      });
      return animator;
   }

   public final SpannableString createClickableSuffix(final CharSequence content, final int start) {
      SpannableString spannable = new SpannableString(content);
      spannable.setSpan(new ClickableSpan() {
         @Override
         public void updateDrawState(@NotNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ExpandableTextView.this.linkColor);
            ds.setUnderlineText(false);
         }

         @Override
         public void onClick(@NotNull View widget) {
            ExpandableTextView.this.toggle();
         }
      }, start, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      return spannable;
   }

   /**
    * Builds a layout that matches what the view itself would draw, using the same paint, width
    * minus padding, font padding and line spacing, so line counts and heights agree with the shown
    * text.
    */
   public final <T extends CharSequence> Layout createLayout(T content) {
      int sdkInt = Build.VERSION.SDK_INT;
      StaticLayout layout;
      if (sdkInt >= Build.VERSION_CODES.M) {
         int contentWidth = this.width - this.getPaddingLeft() - this.getPaddingRight();
         if (sdkInt >= Build.VERSION_CODES.P) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(content, 0, content.length(), this.getPaint(), contentWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).setIncludePad(this.getIncludeFontPadding()).setLineSpacing(this.getLineSpacingExtra(), this.getLineSpacingMultiplier());
            // Only the API 28 and later branch passes through LineSpacingHelper before building.
            layout = LineSpacingHelper.applyFallbackLineSpacing(builder, true).build();
         } else {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(content, 0, content.length(), this.getPaint(), contentWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).setIncludePad(this.getIncludeFontPadding()).setLineSpacing(this.getLineSpacingExtra(), this.getLineSpacingMultiplier());
            layout = builder.build();
         }
      } else {
         int contentWidth = this.width - this.getPaddingLeft() - this.getPaddingRight();
         // Before API 23 the StaticLayout constructor takes spacing as multiplier then extra, the
         // reverse of the Builder's setLineSpacing order.
         layout = new StaticLayout(content, this.getPaint(), contentWidth, Layout.Alignment.ALIGN_NORMAL, this.getLineSpacingMultiplier(), this.getLineSpacingExtra(), this.getIncludeFontPadding());
      }

      return layout;
   }

   /**
    * Does nothing for short text or while an animation runs, so repeated taps cannot start
    * overlapping animations.
    */
   public final void toggle() {
      if (this.expandable && !this.animating) {
         Animator animator;
         // When expanded is false the full text is showing, so the collapse animator runs;
         // otherwise the expand animator runs.
         if (this.expanded ^ true) {
            animator = this.collapseAnimator;
            if (animator != null) {
               animator.start();
            }
         } else {
            animator = this.expandAnimator;
            if (animator != null) {
               animator.start();
            }
         }

         // The flag flips at once, before the animation finishes, so it names the state being
         // moved to.
         this.expanded = !this.expanded;
      }

   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // setLayoutHeight calls requestLayout on every animation frame, and the animating check
      // keeps those measures from rebuilding texts and resetting the state mid-animation.
      if ((this.width == 0 || this.width != this.getMeasuredWidth()) && !this.animating) {
         Logger.logDebug("ExpandableTextView", "width " + this.width + " changed to " + this.getMeasuredWidth() + " , " + this.expandable);
         this.width = this.getMeasuredWidth();
         if (this.expandable) {
            CharSequence text = this.originalText;
            if (text != null) {
               // Rebuilds folded and full texts for the new width, since line breaks depend on it.
               this.setExpandableText(text);
            }
         }
      }

   }

   @Override
   @SuppressLint({"ClickableViewAccessibility"})
   public boolean onTouchEvent(@Nullable MotionEvent event) {
      StringBuilder message = (new StringBuilder()).append("onTouchEvent: ");
      Logger.logDebug("ExpandableTextView", message.append(event != null ? Float.valueOf(event.getX()) : null).append(",,,").append(event != null ? Float.valueOf(event.getY()) : null).toString());
      CharSequence text = this.getText();
      Integer action;
      if (event != null) {
         action = event.getAction();
      } else {
         action = null;
      }

      // A down on a link is consumed so the matching up arrives here, and the click fires only on up.
      if (text instanceof Spanned && (action != null && action == MotionEvent.ACTION_UP || action != null && action == MotionEvent.ACTION_DOWN)) {
         // Turns view coordinates into layout coordinates by removing the total padding and adding
         // the scroll offset.
         int x = (int)(event.getX() - (float)this.getTotalPaddingLeft() + (float)this.getScrollX());
         int y = (int)(event.getY() - (float)this.getTotalPaddingTop() + (float)this.getScrollY());
         int line = this.getLayout().getLineForVertical(y);
         int offset = this.getLayout().getOffsetForHorizontal(line, (float)x);
         // Looks only at spans covering the touched character offset, so a tap beside the suffix
         // falls through to the normal handling.
         ClickableSpan[] links = ((Spanned)text).getSpans(offset, offset, ClickableSpan.class);
         if (links.length != 0) {
            // Consuming the down event is what makes the up event reach this view; the click
            // itself fires only on up.
            if (action == MotionEvent.ACTION_UP) {
               links[0].onClick(this);
            }

            return true;
         }

         return super.onTouchEvent(event);
      }

      return super.onTouchEvent(event);
   }

   public final void setExpandableText(@NotNull CharSequence text) {
      this.originalText = text;
      // Without a measured width nothing is laid out; onMeasure calls this again once the width is
      // known.
      if (this.width > 0) {
         Layout summaryLayout = this.createLayout(text);
         int lineCount = summaryLayout.getLineCount();
         Logger.logDebug("ExpandableTextView", "setExpandableText: --- " + summaryLayout.getHeight() + ", 行数是：" + lineCount);
         boolean foldable = true;
         // Five lines with maxLines 5 stay unfolded; six lines make the text foldable.
         if (summaryLayout.getLineCount() <= this.maxLines) {
            foldable = false;
         }

         this.expandable = foldable;
         // A foldable text starts folded, so the shown text below is always the folded one on this
         // path.
         this.expanded = foldable;
         if (foldable) {
            Logger.logDebug("ExpandableTextView", "setExpandableText: 需要折叠");
            this.buildTexts(summaryLayout);
            this.setText(this.expanded ? this.foldedText : this.expandedText);
         } else {
            Logger.logDebug("ExpandableTextView", "setExpandableText: 不需要折叠");
            // Short text is shown without any suffix, and expandable being false makes toggle
            // ignore it.
            this.setText(this.originalText);
         }
      }

   }

   public final SpannableStringBuilder toSpannableBuilder(CharSequence text) {
      return new SpannableStringBuilder(text);
   }

   // Animated through the "layoutHeight" property by ObjectAnimator
   public final void setLayoutHeight(int value) {
      this.layoutHeight = value;
      Logger.logDebug("ExpandableTextView", "set layoutHeight: " + value);
      // Writes the height straight into the layout params, so the view must already have layout
      // params from its parent.
      this.getLayoutParams().height = value;
      this.requestLayout();
   }

   public final int getLayoutHeight() {
      return this.layoutHeight;
   }

   /**
    * Has no members; the static Companion field holds its only instance.
    */
   public static final class Companion {
      public Companion() {
      }
   }
}
