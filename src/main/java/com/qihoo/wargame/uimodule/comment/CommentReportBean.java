/*
 * One report reason shown in the report grid: its text, which is also sent to the server when
 * chosen, and a selection flag read at submit time.
 */
package com.qihoo.wargame.uimodule.comment;

import androidx.annotation.Keep;

import com.qihoo.wargame.httpwork.BaseModel;

@Keep
public class CommentReportBean extends BaseModel {
    public String reportMsg;
    public boolean isSelected;

    public CommentReportBean(String msg) {
        this.reportMsg = msg;
    }

    @Override
    public String toString() {
        return "CommentReportBean{" +
                "reportMsg='" + reportMsg + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
