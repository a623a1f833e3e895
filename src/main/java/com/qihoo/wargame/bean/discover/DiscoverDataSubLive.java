/*
 * Describes one live stream entry: room, cover image, names, popularity, source and jump settings.
 * Equality, hashing, comparison and the string form all depend on room alone, so two entries with
 * the same room count as the same entry.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

import java.util.Objects;

@Keep
public class DiscoverDataSubLive extends BaseModel  implements Comparable {
    /**
     * 房号
     */
    @SerializedName("room")
    public String room = "" ;
    @SerializedName("head_img")
    public String head_img ;
    /** 直播名称 */
    @SerializedName("name")
    public String name ;
    /**
     * 关注热度
     */
    @SerializedName("attention_counts")
    public String attention_counts ;
    /**
     * 来源(1、天天享玩；2、cc直播)
     */
    @SerializedName("from")
    public String from ;
    /**
     * 房间号(cc房间需要)
     */
    @SerializedName("room_src")
    public String room_src ;

    /**
     * 跳转类型， A-原生页面H-H5H+-H加P端  V-视频
     */
    @SerializedName("jump_type")
    public String jump_type ;
    /**
     * 跳转到哪儿，用于跳转到资料页展示哪个card
     */
    @SerializedName("jump_data")
    public String jump_data ;
    /**
     * 直播间名称
     */
    @SerializedName("room_name")
    public String room_name ;

    @Override
    public int compareTo(Object o) {
        // Returns 0 for the same object or an equal room, and 1 for anything else, including null
        // or another class. It never returns a negative value.
        if (this == o)
            return 0;
        else if (o == null || getClass() != o.getClass())
            return 1;
        DiscoverDataSubLive that = (DiscoverDataSubLive) o;

        return this.room.equals(that.room) ? 0 : 1;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DiscoverDataSubLive that = (DiscoverDataSubLive) o;
        return room.equals(that.room);
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps room in a one-element array, so room "1" gives 31 * 1 + 49 = 80. The
        // hash therefore agrees with equals, which also compares only room.
        return Objects.hash(room);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints only the room, for example DiscoverDataSubLive{room='1'}.
        return "DiscoverDataSubLive{" +
                "room='" + room + '\'' +
                '}';
    }
}
