/*
 * Holds one achievement entry parsed from JSON, with each field bound to its key through Gson's
 * SerializedName. Every field is kept as a String, including the numeric type and the sort value.
 */
package com.qihoo.wargame.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

@Keep
public class AchievementInfo extends BaseModel {

	/**
	 * This field is read as a String like the others, so whatever flag value the server sends
	 * stays as text here.
	 */
	@SerializedName("deprecated")
	public String deprecated ;
	/**
	 * 名称
	 */
	@SerializedName("name")
	public String name ;
	/**
	 * 描述
	 */
	@SerializedName("description")
	public String description ;
	/**
	 * 获得条件
	 */
	@SerializedName("condition")
	public String condition ;
	/**
	 * 图标
	 */
	@SerializedName("icon")
	public String icon ;
	/**
	 * mark
	 */
	@SerializedName("mark")
	public String mark ;
	/**
	 * type
	 * 1：史诗
	 * 2：英勇
	 * 3：大师
	 * 4：杰出
	 * 5：专家
	 * 6：无标识
	 */
	@SerializedName("type")
	public String type ;
	/**
	 * 排序值
	 */
	@SerializedName("value")
	public String value ;
	/**
	 * section
	 */
	@SerializedName("section")
	public String section ;
	/**
	 * 步骤
	 */
	@SerializedName("hero_info")
	public String hero_info ;
	/**
	 * 大图标
	 */
	@SerializedName("icon_big")
	public String icon_big ;

}
