/*
 * Renders one comment row from a CommentItemBean and wires up its actions. setType should come
 * before setData, because setData and clickReply branch on type 0, 1 or 2 for the text, the reply
 * label and navigation. setData fills in the author, badges, stats, counts and content, then
 * attaches new listeners that capture that bean and position, replacing the handlers from the
 * previous bind. Agree, happy and disagree taps flip the icon and the bean, and
 * notifyCommentChanged broadcasts the bean as JSON with the adapter hash and type. Static helpers
 * expose fields and methods to the separate listener classes.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.tabs.AppContextProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;
import com.qihoo.wargame.uimodule.comment.input.photo.ShowPhotoLayout;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wargame.view.ShimmerTextView;
import com.qihoo.wg.wows.R;

import app.router.AppRouter;

import app.ui.BaseActivity;
import app.ui.BroadcastHelper;

import app.comment.ui.CommentActionHelper;

import app.view.ThrottledClickListener;

import app.profile.ShipViewUtils;

import app.session.LoginManager;

import app.route.AppUtils;
import app.route.ListUtils;
import app.route.Logger;
import app.route.SdkInfo;

/**
 * 主楼和子楼的评论布局
 */

public class TankCommentItemView extends RelativeLayout {
    //点击回复区域
    public View rootView;
    public TextView fightNumberView;

    public TextView batteNumberView;
    public TextView masterName2View;
    public ShimmerTextView shimmerNameView;

    public ImageView moreView;
    public TextView mainTextView;

    public ShowPhotoLayout photoLayout;

    public TextView replyTimeView;
    public TextView replyTitleView;

    public LottieAnimationView douAnimView;
    public TextView douTitleView;

    public LottieAnimationView zanAnimView;
    public TextView zanTitleView;

    public ImageView caiView;
    public ImageView replayView;
    //底部的分割线
    public View subItemLineView;
    //顶部的精选标识
    public View topSelectedView;
    //头像
    public ImageView avatarView;
    //V信标识
    public View vipIconView;
    //玩家等级图标
    public ImageView levelIconView;
    public TankCommentThreeFloorView threeFloorView;
    /**
     * Selects row behaviour: setData and clickReply each have branches for 0, 1 and 2. Any other
     * value sets no main text and makes reply taps do nothing.
     */
    public int type = 0;
    //页面数据提供者
    public RecyclerView.Adapter adapter;
    //当前评论id
    public String itemId;
    /**
     * Set by every constructor before initViews, which needs it for inflation; it is later used
     * for navigation, string lookup and login.
     */
    public Context context;
    public TextView ipAddressView;
    /**
     * Read once in initViews to configure the photo layout; setData's own showGif argument is
     * passed separately with each image list.
     */
    public boolean showGif;



    /**
     * Shows the nested reply block only when the bean has at least one child and hands it the
     * whole bean; an empty children list hides it.
     */
    private void setThreeFloorReply(CommentItemBean item){
        if (item.children.size()==0){
            threeFloorView.setVisibility(GONE);
        }else{
            threeFloorView.setVisibility(VISIBLE);
            threeFloorView.setData(item);
        }
    }

    /**
     * 点击评论回复
     *
     */
    public final void clickReply( CommentItemBean item ){
        if (item==null){
            return;
        }
        // Type 0 opens the standalone reply page for this comment, types 1 and 2 open the reply
        // dialog in place, and other types do nothing.
        if (type==0){
            AppRouter.openSingleCommentReply(context,item._id,true,"");
        }else if (type==1 || type==2){
            Activity activity = AppUtils.getActivity(context);
            // The dialog needs a live activity, so a missing or finishing one stops the reply.
            if (activity==null || activity.isFinishing()){
                return;
            }
            SubmitCommentBean submitCommentBean = new SubmitCommentBean();
            submitCommentBean.replyNickName = item.nick_name;

            submitCommentBean.tankId = item.ref_id;

            submitCommentBean.parentId = item._id;
            // When either master_id or parent_id is "0", the comment's own id becomes masterId;
            // otherwise master_id is reused. Example: master_id "0" gives masterId = item._id,
            // while master_id "m1" with parent_id "p1" gives "m1".
            if ("0".equals(item.master_id) || "0".equals(item.parent_id)){
                submitCommentBean.masterId = item._id;
            }else{
                submitCommentBean.masterId = item.master_id;
            }

            Logger.logDebug("CommentActionHelper","clickReplyItem: 开始打开评论弹窗 " );
            // The host activity must be a BaseActivity, or this cast throws.
            CommentActionHelper.replyOrAddComment((BaseActivity) activity, item,submitCommentBean, type
                    ,false,false);
        }
    }

    /**
     * Programmatic constructor where the caller chooses GIF display; both fields are assigned
     * before initViews because it reads them.
     */
    public TankCommentItemView(Context context,boolean showGif) {
        super(context);
        this.context = context;
        this.showGif = showGif;
        initViews();
    }

    /**
     * The XML constructors default showGif to true.
     */
    public TankCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.showGif = true;
        this.context = context;
        initViews();
    }

    public TankCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.showGif = true;
        this.context = context;
        initViews();
    }

    public final void initViews(){
        // With attachToRoot true, inflate returns this view, so rootView is the whole row and its
        // click listener covers the full item.
        rootView = LayoutInflater.from(context).inflate(R.layout.comment_list_item_layout,this,true);
        shimmerNameView = rootView.findViewById(R.id.comment_master_name);
        ipAddressView = rootView.findViewById(R.id.comment_ip_address);
        masterName2View = rootView.findViewById(R.id.comment_master_name2);

        moreView = rootView.findViewById(R.id.comment_item_more);
        fightNumberView = rootView.findViewById(R.id.comment_fight_number);
        batteNumberView = rootView.findViewById(R.id.comment_batter_number);

        mainTextView = rootView.findViewById(R.id.comment_main_text);

        replyTimeView = rootView.findViewById(R.id.comment_reply_time);
        replyTitleView = rootView.findViewById(R.id.comment_action_reply_title);

        douAnimView = rootView.findViewById(R.id.comment_action_dou_img);
        douTitleView = rootView.findViewById(R.id.comment_action_dou_title);

        zanAnimView = rootView.findViewById(R.id.comment_action_zan_img);
        zanTitleView = rootView.findViewById(R.id.comment_action_zan_title);

        caiView = rootView.findViewById(R.id.comment_action_cai_img);
        replayView = rootView.findViewById(R.id.comment_action_replay_img);

        subItemLineView = rootView.findViewById(R.id.sub_item_line);
        topSelectedView = rootView.findViewById(R.id.top_selected_v);

        vipIconView = rootView.findViewById(R.id.vip_icon);
        levelIconView = rootView.findViewById(R.id.level_icon);
        threeFloorView = rootView.findViewById(R.id.ll_three_floor_comment);
        photoLayout = rootView.findViewById(R.id.layout_show_photo);
        avatarView = rootView.findViewById(R.id.iv_avatar_image);
        // Applies the constructor's GIF flag to the photo layout once.
        photoLayout.setIsShowGif(showGif);

    }

    /**
     * Returns the id of the most recently bound bean, or null before any setData call.
     */
    public String getItemInfoId(){
        return itemId;
    }
    /**
     * 设置数据
     */
    public void setData(int listSize, int position , final CommentItemBean item, boolean showGif) {
        Logger.logDebug("setData", "setData: 设置数据----");
        // A null bean returns early and leaves the row showing whatever it held before.
        if (item==null){
            return;
        }
        // Stored so that getItemInfoId can report which comment this row shows.
        itemId = item._id;
        //条目间的分割线
        if (listSize==0 || position==listSize-1){
            //没数据或者最后一条不显示
            subItemLineView.setVisibility(GONE);
        }else{
            // Reached for every row except the last; for example, listSize 5 shows the divider at
            // positions 0 to 3 and hides it at position 4.
            subItemLineView.setVisibility(VISIBLE);
        }
        // With no images the photo block is hidden; otherwise it receives the list along with this
        // call's showGif flag.
        if (ListUtils.isEmpty(item.images)){
            photoLayout.setVisibility(GONE);
        }else{
            photoLayout.setVisibility(VISIBLE);
            photoLayout.addImageData(item.images,showGif);
        }
        //头像
        String headUrl= ShipViewUtils.buildSizedImageUrl(item.face_url,72,72);
        // The URL passes 72 by 72 to buildSizedImageUrl, and the image is loaded into a 24 dp box
        // with the default avatar drawable as a fallback.
        SmartImageLoader.getInstance().load( avatarView,headUrl, AppUtils.dpToPx(24),AppUtils.dpToPx(24)
                ,R.drawable.me_default_avatar_icon);

        //是否精选
        if (item.high_light){
            topSelectedView.setVisibility(VISIBLE);
        }else{
            topSelectedView.setVisibility(GONE);
        }
        //是否vip认证
        if (item.off_cert){
            // For off_cert authors, the shimmering name view and the certification icon are shown,
            // and the plain name view is cleared and hidden. Both branches reset every view they
            // touch, so a recycled row carries nothing over from the previous bean.
            vipIconView.setVisibility(VISIBLE);

            shimmerNameView.setText(item.nick_name);
            shimmerNameView.setVisibility(VISIBLE);
            masterName2View.setText("");
            masterName2View.setVisibility(GONE);
            shimmerNameView.setShimmerColors(Color.parseColor("#A24D00"),Color.parseColor("#FFE500"));
            shimmerNameView.startShimmer();
        }else{
            // The uncertified branch stops the shimmer and resets its colour before hiding it,
            // then shows the nickname in the plain name view.
            vipIconView.setVisibility(GONE);
            shimmerNameView.setText("");
            shimmerNameView.setVisibility(GONE);
            masterName2View.setText(item.nick_name);
            masterName2View.setVisibility(VISIBLE);
            shimmerNameView.stopShimmer();
            shimmerNameView.setTextColor(Color.parseColor("#2D3983"));
        }
        // Both name views open the author's battle info by wgid, so the tap works whichever of
        // them is visible.
        masterName2View.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                AppRouter.openBattleInfoByAccount(context,item.wgid);
            }
        });
        shimmerNameView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                AppRouter.openBattleInfoByAccount(context,item.wgid);
            }
        });
        // The icon is shown by default, and only the switch's default case hides it again.
        levelIconView.setVisibility(VISIBLE);
        String level="0";
        // The level comes from the first user tag; a null list, an empty list or an empty tag all
        // count as "0".
        if (item.user_tags!=null && item.user_tags.size()>0){
            level = item.user_tags.get(0);
            if (TextUtils.isEmpty(level)){
                level = "0";
            }
        }
        // Only "1" through "5" have icons; any other value, including "0", hides the icon.
        switch (level){
            case "1":
                levelIconView.setImageResource(R.drawable.comment_level_icon_1);
                break;
            case "2":
                levelIconView.setImageResource(R.drawable.comment_level_icon_2);
                break;
            case "3":
                levelIconView.setImageResource(R.drawable.comment_level_icon_3);
                break;
            case "4":
                levelIconView.setImageResource(R.drawable.comment_level_icon_4);
                break;
            case "5":
                levelIconView.setImageResource(R.drawable.comment_level_icon_5);
                break;
            default:
                levelIconView.setVisibility(GONE);
                break;
        }

        // An empty wn8, or one written as "0", "0.0" or "0.00", hides the stat entirely.
        if (TextUtils.isEmpty(item.wn8) ||"0".equals(item.wn8)||"0.00".equals(item.wn8)||"0.0".equals(item.wn8)){
            fightNumberView.setVisibility(GONE);
        }else{
            fightNumberView.setVisibility(VISIBLE);
            // A value that fails to parse stays 0 and then goes through the two-decimal path.
            float wn8f=0;
            try{
                wn8f =Float.parseFloat(item.wn8);
            }catch (Exception e){
            }

            String chooseStr = ""+AppUtils.roundFloat(wn8f,2);
            // Values of 1 or more are rounded to a whole number and smaller ones to two decimals;
            // for example, "1523.7" takes the whole-number path and "0.85" takes the two-decimal
            // one.
            if (Float.compare(wn8f,1)>=0){
                chooseStr = ""+AppUtils.roundToInt(wn8f,0);
            }
            String desc ="本船战斗力 "+chooseStr;
            // Only the number inside the label is coloured, through setHighlightText.
            setHighlightText(fightNumberView,desc,chooseStr,"#1677FF");
        }

        if (TextUtils.isEmpty(item.battle_count)){
            batteNumberView.setVisibility(GONE);
        }else{
            batteNumberView.setVisibility(VISIBLE);

            // battle_count is formatted by formatVenueCount, and an empty result hides the view.
            String count = AppUtils.formatVenueCount(item.battle_count);
            if (TextUtils.isEmpty(count)){
                batteNumberView.setVisibility(GONE);
            }
            String desc ="玩过 "+count;
            Logger.logDebug("tag_12","desc:"+desc+",chooseStr:"+count);
            setHighlightText(batteNumberView,desc,count,"#1677FF");
        }
        // Count labels are first filled from the bean using formatBadgeCount.
        zanTitleView.setText(AppUtils.formatBadgeCount( item.agree_count));
        douTitleView.setText(AppUtils.formatBadgeCount( item.happy_count));
        replyTimeView.setText(item.ctime);

        CommentItemBean.IpInfo ipInfo = item.ip_info;
        // The zone is shown with a leading dot only when ip_info exists and its zone is non-empty;
        // otherwise the view is hidden.
        if (ipInfo!=null){
            if (TextUtils.isEmpty(ipInfo.zone)){
                ipAddressView.setVisibility(GONE);
            }else{
                ipAddressView.setVisibility(VISIBLE);
                ipAddressView.setText("·"+item.ip_info.zone);
            }
        }else{
            ipAddressView.setVisibility(GONE);
        }

        // Icon states come from the bean. setActionText is called with updateCount false, so only
        // the enabled state of the count views follows the bean, and their text stays as set
        // above.
        setActionState(zanAnimView,item.agree,"1");
        setActionText(false,zanTitleView, item.agree_count,item.agree);

        // Disagree has an icon only, with no count view.
        setActionState(caiView,item.disagree,"2");

        setActionState(douAnimView,item.happy,"3");
        setActionText(false,douTitleView,item.happy_count,item.happy);

        // Top-level rows show the reply count in the reply label and the content as is, and the
        // bean's commentType records the row type.
        if (type==0){
            replyTitleView.setText(AppUtils.formatBadgeCount( item.reply_count));
            replyTitleView.setTextColor(Color.parseColor("#222222"));
            //一级评论的文案
            EmojiTextHelper.setEmojiText(mainTextView,item.content,false);
            item.commentType=type;
        }else if (type==1){
            // Reply rows show the content without a line limit or ellipsis and use a fixed reply
            // label instead of a count.
            mainTextView.setMaxLines(Integer.MAX_VALUE);
            mainTextView.setEllipsize(null);

            replyTitleView.setText("回复");
            replyTitleView.setTextColor(Color.parseColor("#888888"));

            //点击回复
            EmojiTextHelper.setEmojiText(mainTextView,item.content,false);
            item.commentType=type;
        }else if (type==2){

            mainTextView.setMaxLines(Integer.MAX_VALUE);
            mainTextView.setEllipsize(null);

            replyTitleView.setText("回复");
            replyTitleView.setTextColor(Color.parseColor("#888888"));

            // Nested replies choose their text by whom they answer: with no reply_to_nick_name,
            // the plain content is shown.
            if (TextUtils.isEmpty(item.reply_to_nick_name)){
                //正常
                EmojiTextHelper.setEmojiText(mainTextView,item.content,false);
            }else{
                //非三级回复一级的来源
                //第二评论回复的第二评论，id相同
                if (!TextUtils.isEmpty(item.master_id) && !"0".equals(item.master_id) && item.master_id.equals(item.parent_id)){
                    // A real master_id equal to parent_id gives plain content and leaves
                    // commentType unchanged.
                    EmojiTextHelper.setEmojiText(mainTextView,item.content,false);
                }else if (item.second_comment_id.equals(item.parent_id)){
                    //回复的第二评论，id相同，也就是一级评论下的第一条评论回复的
                    EmojiTextHelper.setEmojiText(mainTextView,item.content,false);
                    // A parent that matches second_comment_id gives plain content, with
                    // commentType set to 2.
                    item.commentType=type;
                }else{
                    //第二评论回复下一个第二评论，二者id不同，是回复的第三方
                    item.commentType=4;
                    // In every other case commentType becomes 4, and the text is built from the
                    // format resource with "@" plus the target nickname and the content.
                    String nickName = "@" + item.reply_to_nick_name;
                    String text = String.format(context.getString(R.string.comment_three_floor_content_reply), nickName, item.content);
                    // Parsing as HTML lets markup in the format resource take effect; the cast
                    // requires fromHtml to return a SpannableStringBuilder.
                    SpannableStringBuilder spannableString = (SpannableStringBuilder) AppContextProvider.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
                    EmojiTextHelper.setEmojiSpannableText(mainTextView,spannableString,false,false);
                }
            }
        }
        //点击三级内容等同于点击主体回复
        setThreeFloorReply(item);
        // One listener instance serves the reply icon, the reply label and the whole row, and all
        // of them route to clickReply with this bean.
        ThrottledClickListener itemClickListener = new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                clickReply(item);
            }
        };
        replayView.setOnClickListener(itemClickListener);
        replyTitleView.setOnClickListener(itemClickListener);
        rootView.setOnClickListener(itemClickListener);
        // A new listener is created on each bind, so happy and agree taps always act on the bean
        // and position of the current bind.
        douAnimView.setOnClickListener(new HappyClickListener(this,item,position));
        zanAnimView.setOnClickListener(new AgreeClickListener(this,item,position));
        // Disagree uses the same login and block checks as the other actions. It broadcasts the
        // change before sending the toggle request and has no count or animation.
        caiView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginManager.getInstance().isLoggedIn()){
                    AppRouter.openLogin(context);
                }else{
                    if (CommentActionHelper.isCommentBlocked(item.ref_id,4)){
                        return;
                    }
                    // A tag of "1" means disagree is active now; the negation becomes the new icon
                    // and bean state.
                    String boo= (String) caiView.getTag();
                    setActionState(caiView,!"1".equals(boo),"2");
                    item.disagree=!"1".equals(boo);
                    //调用提赞敲上报
                    notifyCommentChanged(position,item);
                    if ("1".equals(boo)){
                        //已经点了感叹号
                        //取消点感叹号
                        CommentActionHelper.toggleDislike(context,item._id,"2",null);
                    }else{
                        //点击感叹号
                        CommentActionHelper.toggleLike(context,item._id,"2",null);
                    }
                    AppUtils.vibrate(context,50);
                }
            }
        });
        // Builds the same reply target as clickReply, plus curCommentId and wgid, and opens the
        // comment menu with the view's own context.
        moreView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {

                SubmitCommentBean submitCommentBean = new SubmitCommentBean();
                if ("0".equals(item.master_id)||"0".equals(item.parent_id)){
                    submitCommentBean.masterId= item._id;
                }else{
                    submitCommentBean.masterId = item.master_id;
                }
                String s = item._id;
                submitCommentBean.parentId=s;
                submitCommentBean.replyNickName = item.nick_name;

                submitCommentBean.tankId = item.ref_id;

                submitCommentBean.curCommentId = s;
                submitCommentBean.wgid = item.wgid;

                CommentActionHelper.showCommentMenuSimple(getContext(),
                        item,submitCommentBean,type);

            }
        });
    }

    /**
     * Colours the first occurrence of s within content; for example, content "ab 1234" with s
     * "1234" colours indices 3 to 7. If s is absent, the colour string is bad or anything throws,
     * plain emoji text is shown instead. A null view or empty content does nothing, and an empty
     * colour falls back to the default.
     */
    public final void setHighlightText(TextView textView,String content,String s,String color){
        if (textView==null || TextUtils.isEmpty(content)){
            return;
        }
        try {
            if (TextUtils.isEmpty(color)){
                color = "#2D3983";
            }
            int indexOf = content.indexOf(s);
            if (indexOf<0){
                EmojiTextHelper.setEmojiText(textView,content,false);
                return;
            }
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)),indexOf,indexOf+s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } catch (Throwable e) {
            EmojiTextHelper.setEmojiText(textView,content,false);
        }
    }

    /**
     * Should be called before setData, which reads type on every bind.
     */
    public void setType(int type) {
        Logger.logDebug("setData","设置类型 ");
        this.type = type;
    }

    /**
     * Shared by setData and all three tap handlers, so icons are drawn the same way on bind and on
     * tap.
     */
    public final void setActionState(ImageView imageView,boolean active,String actionType){
        CommentActionHelper.setActionIcon(imageView,active,actionType);
    }

    /**
     * Always sets the enabled state from active. With updateCount true the count is rewritten and
     * the new text is returned. With false the current text is returned unchanged.
     */
    public final String setActionText(boolean updateCount, TextView textView,String value,boolean active){
        // A null view returns an empty string, which the listeners treat as "no new count".
        if (textView==null){
            return "";
        }
        // The active state is mirrored as the count label's enabled flag in both modes.
        textView.setEnabled(active);
        if (updateCount){
            return CommentActionHelper.updateCountText(textView, value,active);
        }else{
            return textView.getText().toString();
        }
    }

    /**
     * Its hash code identifies the source list in notifyCommentChanged; without an adapter, -1 is
     * sent.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Tints the row, then restores the white colour resource after 1500 ms on the main handler;
     * each call schedules its own reset.
     */
    public void flashBackground(){
        rootView.setBackgroundColor(Color.parseColor("#FFFEF7"));
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        },1500);
    }
    /**
     * @param itemBean 当前评论对象
     */
    public final void notifyCommentChanged(int pos,final CommentItemBean itemBean){
        // The whole bean is serialized, so receivers get its current agree, happy and disagree
        // flags and counts.
        String newJson = SdkInfo.plainGson.toJson(itemBean);
        Logger.logDebug("tag_13","new json:"+newJson);
        Bundle bundle = new Bundle();
        bundle.putString("comment_model",newJson);
        bundle.putInt("obj_hash_code",adapter==null?-1:adapter.hashCode());
        bundle.putInt("comment_type",type);
        BroadcastHelper.broadcast("ACTION_NOTIFY_COMMENT_CHANGED",bundle);
        // pos is not placed in the bundle; it is only logged.
        Logger.logDebug("tag_13","pos:"+pos);
        Logger.logDebug("tag_13","mAdapter:"+adapter);
    }

    /**
     * These static accessors let the listener classes in this package read this view's context,
     * icons and count views and call its methods.
     */
    public static Context contextOf(TankCommentItemView view) {
        return view.context;
    }

    public static LottieAnimationView getDouImageOf(TankCommentItemView view) {
        return view.douAnimView;
    }

    public static void callSetActionState(TankCommentItemView view, ImageView imageView, boolean bo, String actionType) {
        view.setActionState(imageView, bo, actionType);
    }

    public static TextView getDouTitleOf(TankCommentItemView view) {
        return view.douTitleView;
    }

    public static String callSetActionText(TankCommentItemView view, boolean updateCount, TextView textView, String value, boolean active) {
        return view.setActionText(updateCount, textView, value, active);
    }

    public static void callNotifyCommentChanged(TankCommentItemView view, int pos, CommentItemBean itemBean) {
        view.notifyCommentChanged(pos, itemBean);
    }

    public static LottieAnimationView getZanImageOf(TankCommentItemView view) {
        return view.zanAnimView;
    }

    public static TextView getZanTitleOf(TankCommentItemView view) {
        return view.zanTitleView;
    }
}
