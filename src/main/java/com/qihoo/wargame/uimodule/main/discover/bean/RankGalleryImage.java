/*
 * Holds one gallery entry: icon, title, update time, jump target and tag as strings, plus two
 * in-memory bitmaps. Icon, title and update time are public fields; jump data, jump type, tag and
 * both bitmaps are private and go through plain getters and setters.
 */
package com.qihoo.wargame.uimodule.main.discover.bean;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.qihoo.wargame.httpwork.BaseModel;

import org.jetbrains.annotations.Nullable;

@Keep
public final class RankGalleryImage extends BaseModel {
	/**
	 * Every string field starts as the empty string, so it reads non-null until something assigns
	 * null; the setters accept null.
	 */
	@Nullable
	public String icon = "";

	@Nullable
	private String jump_type = "";

	@Nullable
	private String jump_data = "";

	@Nullable
	public String title = "";

	@Nullable
	public String updated_at = "";

	@Nullable
	private String tag = "";

	/**
	 * Both bitmaps start null and change only through their setters.
	 */
	@Nullable
	private Bitmap bitmap;

	@Nullable
	private Bitmap blurBitmap;

	@Nullable
	public final Bitmap getBitmap() {
		return bitmap;
	}

	@Nullable
	public final Bitmap getBlurBitmap() {
		return blurBitmap;
	}

	@Nullable
	public final String getJump_data() {
		return jump_data;
	}

	@Nullable
	public final String getJump_type() {
		return jump_type;
	}

	@Nullable
	public final String getTag() {
		return tag;
	}

	public final void setBitmap(@Nullable Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final void setBlurBitmap(@Nullable Bitmap bitmap) {
		this.blurBitmap = bitmap;
	}

	public final void setJump_data(@Nullable String jump_data) {
		this.jump_data = jump_data;
	}

	public final void setJump_type(@Nullable String jump_type) {
		this.jump_type = jump_type;
	}

	public final void setTag(@Nullable String tag) {
		this.tag = tag;
	}
}
