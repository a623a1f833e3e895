/*
 * Plain holder for one discover tab's title, images, status, type, position, jump data and nested
 * live settings; @Keep stops shrinking from renaming the fields that name-based parsing relies on.
 */
package com.qihoo.wargame.uimodule.main.discover.bean;

import androidx.annotation.Keep;

@Keep
public class DiscoverTabModel {
    public String title;
    public String normalImage;
    public String selectImage;
    public String unselectImage;
    public String status;
    public String type;
    public String position;
    public String jump_data;
    public LiveSetting live_setting;

    @Keep
    public static class LiveSetting {
        public String stick;
        public String dy_show;
        public String hy_show;
    }
}
