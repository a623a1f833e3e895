/*
 * Shows a fixed list of seven permission descriptions in a RecyclerView and sends taps to a
 * settings call. onCreate builds the list, binds a PermissionListAdapter to the recycler view,
 * fills it and then attaches PermissionItemClickListener, which is given the same list. A tap on
 * the push-notification row calls NotificationSettings.open. Any other row calls
 * PermissionDialogs.openPermissionSettings. The tips text view also calls
 * NotificationSettings.open.
 */
package com.qihoo.wargame.uimodule.main.me.setting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.photo.PermissionDialogs
import app.route.ListUtils
import app.tabs.bindLayoutAndAdapter
import app.ui.BaseActivity
import base.BaseListAdapter
import base.BaseViewHolder
import com.qihoo.wg.wows.R
import push.NotificationSettings

class PermissionManagerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_permission_manager)
        titleHelper?.setTitle("系统权限管理")
        // The safe call skips the listener if the layout has no tv_tips view.
        findViewById<TextView>(R.id.tv_tips)?.setOnClickListener {
            (this).let { NotificationSettings.open(it) }
        }
        // The order here is the order shown on screen; the push row's title must match the string
        // checked in onItemClick.
        val list = arrayListOf<BeanPermission>()
        list.add(BeanPermission("照片", "访问和保存到系统相册"))
        list.add(BeanPermission("读写手机存储", "读写设备上的照片及文件"))
        list.add(BeanPermission("相机", "拍摄后发送图片"))
        list.add(BeanPermission("读取应用列表", "获取手机中已安装的应用信息"))
        list.add(BeanPermission("麦克风权限", "允许设备在使用录音和RTC功能时获取麦克风权限"))
        list.add(BeanPermission("消息推送", "允许设备账号接收消息推送"))
        list.add(BeanPermission("位置", "特定社区&活动场景下需要向您申请位置权限"))
        val adapter: BaseListAdapter<BeanPermission> = PermissionListAdapter(this)
        // The layout manager and adapter are bound before replaceItems, so the rows render as soon
        // as items arrive.
        findViewById<RecyclerView>(R.id.recycler_view).bindLayoutAndAdapter(LinearLayoutManager(this), adapter)
        adapter.replaceItems(list)
        adapter.setOnItemClickListener(PermissionItemClickListener(list, this))
    }

    @Keep
    data class BeanPermission(val title: String? = "", val message: String? = "")

    class PermissionListAdapter(private val mContext: Context) : BaseListAdapter<BeanPermission>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BeanPermission> {
            val v = LayoutInflater.from(mContext).inflate(R.layout.item_show_permission_list, parent, false)
            return PermissionViewHolder(mContext, v)
        }

        inner class PermissionViewHolder(context: Context, itemView: View) : BaseViewHolder<BeanPermission>(context, itemView) {
            private val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_title)
            private val messageView: TextView = itemView.findViewById<TextView>(R.id.tv_message)
            /**
             * A null title or message shows as empty text, because TextView treats a null string
             * as empty.
             */
            override fun bind(data: BeanPermission, position: Int) {
                titleView.text = data.title
                messageView.text = data.message
            }
        }
    }


    class PermissionItemClickListener(private val list: ArrayList<BeanPermission>, private val activity: PermissionManagerActivity) : BaseListAdapter.OnItemClickListener<BeanPermission> {
        override fun onItemClick(position: Int, data: BeanPermission) {
            // Returns without action on an empty list; onCreate passes seven entries.
            if (ListUtils.isEmpty(list)) return
            // equals on a nullable String is false for a null title, so such rows take the else
            // branch.
            if (data.title.equals("消息推送")) {
                activity.let { NotificationSettings.open(it) }
            } else {
                PermissionDialogs.openPermissionSettings(activity)
            }
        }
    }
}
