package com.qihoo.wargame.uimodule.main.community.bean;

import androidx.annotation.Keep;

import base.ListUiState;

import com.qihoo.wargame.httpwork.BaseModel;

@Keep
public class SearchRemindListBean extends BaseModel {

    public String words = "";
    public boolean isFailed = false;
    public ListUiState<BeanTopicInfo> beanTopicInfoListDataUiState = null;
    public ListUiState<BeanUser> beanUserListDataUiState = null;
    public ListUiState<BeanPost> beanPostListDataUiState = null;


}
