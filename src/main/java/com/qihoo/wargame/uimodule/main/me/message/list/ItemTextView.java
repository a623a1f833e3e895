/*
 * Provides a row made of a name label and a value label inflated from a shared layout. Each
 * constructor leads into initAttributes, which inflates the layout, finds both text views and,
 * when XML attributes are present, applies text, color, size and margins to each label. After
 * construction, setLeftText changes the name, while setRightText changes the value and also hides
 * the whole row when the value is empty.
 */
package com.qihoo.wargame.uimodule.main.me.message.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wg.wows.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.styles.StyleableIds;
import app.tabs.ViewExtensionsKt;

public final class ItemTextView extends LinearLayout {
   @Nullable
   public TextView nameView;
   @NotNull
   public Map<Integer, View> viewCache;
   @Nullable
   public TextView valueView;

   /**
    * Without an AttributeSet no styling is applied; both labels keep the text and look of the
    * inflated layout.
    */
   public ItemTextView(@Nullable Context context) {
      super(context);
      this.viewCache = new LinkedHashMap<>();
      this.initAttributes(context, null);
   }

   public ItemTextView(@Nullable Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      this.viewCache = new LinkedHashMap<>();
      this.initAttributes(context, attrs);
   }

   public ItemTextView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.viewCache = new LinkedHashMap<>();
      this.initAttributes(context, attrs);
   }

   /**
    * If ctx is null nothing is inflated, both label fields end up null and every later call on
    * them is skipped by the null checks.
    */
   public final void initAttributes(Context ctx, AttributeSet attrs) {
      ViewGroup.LayoutParams valueParams = null;
      LayoutInflater inflater = (LayoutInflater)(ctx != null ? ctx.getSystemService("layout_inflater") : null);
      if (inflater != null) {
         // Inflating with this as root attaches the layout's views as children, which is what lets
         // findViewById locate the two labels next.
         inflater.inflate(R.layout.common_layout_item_textview, this);
      }

      this.nameView = (TextView)this.findViewById(R.id.tv_info_item_name);
      this.valueView = (TextView)this.findViewById(R.id.tv_info_item_value);
      if (ctx != null && attrs != null) {
         TypedArray array = ctx.obtainStyledAttributes(attrs, StyleableIds.ItemTextView);
         String nameText = array.getString(R.styleable.ItemTextView_itemName);
         String valueText = "";
         if (nameText == null) {
            nameText = "";
         }

         TextView name = this.nameView;
         if (name != null) {
            name.setText(nameText);
         }

         // A missing color attribute falls back to a fixed hex color; size and margin default to
         // 0, which the checks below treat as keeping the layout's own value.
         int nameColor = array.getColor(R.styleable.ItemTextView_itemNameColor, Color.parseColor("#FF555555"));
         int nameTextSize = array.getDimensionPixelOffset(R.styleable.ItemTextView_itemNameTextSize, 0);
         int nameMargin = array.getDimensionPixelOffset(R.styleable.ItemTextView_itemNameMargin, 0);
         View nameLayoutView = this.nameView;
         ViewGroup.LayoutParams nameParams;
         if (nameLayoutView != null) {
            nameParams = nameLayoutView.getLayoutParams();
         } else {
            nameParams = null;
         }

         // Only a positive margin is applied, and it sets left and right to the same value; for
         // example an itemNameMargin of 12px gives 12px on both sides while top and bottom stay as
         // inflated. The params are set back on the view so the change takes effect.
         if (nameParams != null && nameParams instanceof MarginLayoutParams && nameMargin > 0) {
            MarginLayoutParams marginParams = (MarginLayoutParams)nameParams;
            marginParams.leftMargin = nameMargin;
            marginParams.rightMargin = nameMargin;
            View target = this.nameView;
            if (target != null) {
               target.setLayoutParams(nameParams);
            }
         }

         if (nameTextSize > 0) {
            TextView target = this.nameView;
            if (target != null) {
               // The size is already in pixels from getDimensionPixelOffset, so it is set with the
               // pixel unit to avoid scaling it a second time.
               target.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
            }
         }

         TextView coloredName = this.nameView;
         if (coloredName != null) {
            coloredName.setTextColor(nameColor);
         }

         String value = array.getString(R.styleable.ItemTextView_itemValue);
         if (value != null) {
            valueText = value;
         }

         TextView valueTarget = this.valueView;
         if (valueTarget != null) {
            valueTarget.setText(valueText);
         }

         // The value label repeats the name label's steps with its own attributes and default
         // color.
         int valueColor = array.getColor(R.styleable.ItemTextView_itemValueColor, Color.parseColor("#FF44467F"));
         int valueTextSize = array.getDimensionPixelOffset(R.styleable.ItemTextView_itemValueTextSize, 0);
         int valueMargin = array.getDimensionPixelOffset(R.styleable.ItemTextView_itemValueMargin, 0);
         View valueLayoutView = this.valueView;
         if (valueLayoutView != null) {
            valueParams = valueLayoutView.getLayoutParams();
         }

         if (valueParams != null && valueParams instanceof MarginLayoutParams && valueMargin > 0) {
            MarginLayoutParams marginParams = (MarginLayoutParams)valueParams;
            marginParams.leftMargin = valueMargin;
            marginParams.rightMargin = valueMargin;
            View target = this.valueView;
            if (target != null) {
               target.setLayoutParams(valueParams);
            }
         }

         if (valueTextSize > 0) {
            TextView target = this.valueView;
            if (target != null) {
               target.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
            }
         }

         TextView coloredValue = this.valueView;
         if (coloredValue != null) {
            coloredValue.setTextColor(valueColor);
         }

         // Recycling returns the TypedArray to the system, so it must come after the last read
         // from array.
         array.recycle();
      }

   }

   /**
    * Only changes the name text; visibility is left alone.
    */
   public final void setLeftText(@Nullable String data) {
      TextView name = this.nameView;
      if (name != null) {
         name.setText(data);
      }

   }

   /**
    * A null or empty value hides this whole row rather than showing a blank value, and any
    * non-empty value makes it visible again, so the row's visibility follows the last value set.
    */
   public final void setRightText(@Nullable String data) {
      if (data == null || data.length() == 0) {
         ViewExtensionsKt.setGone(this);
      } else {
         ViewExtensionsKt.setVisible(this);
         TextView value = this.valueView;
         if (value != null) {
            value.setText(data);
         }
      }

   }
}
