/*
 * Serializable set of what a comment submission needs: target ids, reply context, typed text and
 * attached images; the message and reply name default to empty and the image list to a new list.
 */
package com.qihoo.wargame.uimodule.comment;

import androidx.annotation.Keep;

import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class SubmitCommentBean implements Serializable {
    public int commentType;
    public String wgid;
    public String tankName;
    public String tankId;
    public String newsId;
    public String curCommentId;
    public boolean isThirdFloorMain;
    public String replyNickName = "";
    public String parentId;
    public String masterId;
    public ArrayList<BeanImage> commentImages = new ArrayList<>();
    public String commentMessage = "";
    public CommentItemBean commentCurrentItemBean = null;
    public boolean isNewsType=false;
}
