/*
 * Custom RelativeLayout that holds an editable list of up to nine BeanImage pictures, shown in a
 * RecyclerView through an EditPhotoAdapter. The constructor inflates the layout and builds the
 * adapter. The adapter is only attached to the list when the caller then runs
 * setupHorizontalLayout or setVerticalItemDecoration, so one of them must follow. addImage and
 * addImages append to the adapter, wait 500 ms, scroll, and report true to the callback. Once
 * local pictures have server ids, assignImageIds copies those ids onto the local entries in order
 * and returns all ids comma-joined. Every child lookup goes through the viewCache map.
 */
package com.qihoo.wargame.uimodule.comment.input.photo

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.tabs.bindLayoutAndAdapter
import com.qihoo.wg.wows.R
import base.BaseListAdapter
import app.widget.ToastUtils
import app.router.AppRouter
import java.io.File
import photo.EditPhotoAdapter
import app.view.ResultCallback
import app.route.AppUtils
import app.route.ListUtils
import app.route.Logger

class EditPhotoLayout @JvmOverloads constructor(
    context: Context? = null,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    interface OnPhotoChangeListener {

    }

    private var adapter: EditPhotoAdapter? = null

    // 视图缓存
    private val viewCache = mutableMapOf<Int, View>()

    // 上下文缓存
    private var mContext: Context? = null
    private var listener: OnPhotoChangeListener? = null
    /**
     * Runs after the field initializers above, so viewCache already exists when initView calls
     * findCachedView.
     */
    init {
        this.mContext = context
        initView()
    }

    fun addImage(image: BeanImage?, callback: ResultCallback<Boolean>? = null) {
        // A missing adapter counts as 1 item. With 9 items already present, a toast is shown and
        // nothing is added.
        val itemBeforeAdd = adapter?.itemCount ?: 1
        if (itemBeforeAdd >= 9) {
            ToastUtils.showToast("最多插入9张图片")
            return
        }
        Logger.logDebug("ShowPhotoLayout", "addImageData一共的条目: $itemBeforeAdd")
        adapter?.addItem(image)
        // 延迟滚动并自动通知
        (findCachedView(R.id.photo_recycler_view) as RecyclerView?)?.postDelayed({
            scrollToPreviousAndNotify(itemBeforeAdd, callback)
        }, 500)
    }


    fun addImages(images: ArrayList<BeanImage?>?, callback: ResultCallback<Boolean>? = null) {
        if (ListUtils.isNullOrEmpty(images)) return

        val itemBeforeAdd = adapter?.itemCount ?: 0
        Logger.logDebug("ShowPhotoLayout", "addImageData一共的条目: $itemBeforeAdd")

        // 计算可插入的数量
        val remainingSpace = 9 - itemBeforeAdd
        // Example: 7 present and 4 given leaves remainingSpace 2 and 11 > 9, so only the first 2
        // entries are taken. Nulls are dropped after the take, so fewer may be added.
        // coerceAtLeast keeps take from getting a negative count.
        val shouldTruncate = (images?.size ?: 0) + itemBeforeAdd > 9

        if (shouldTruncate) {
            ToastUtils.showToast("最多插入9张图片")
            adapter?.appendItems(ArrayList(
                images?.take(remainingSpace.coerceAtLeast(0))?.filterNotNull()
                    ?: emptyList()
            ))
        } else {
            // This branch passes the list unchanged, including any null entries.
            adapter?.appendItems(images)
        }

        // 延迟滚动并自动通知
        (findCachedView(R.id.photo_recycler_view) as RecyclerView?)?.postDelayed({
            scrollToPositionAndNotify(itemBeforeAdd, callback)
        }, 500)
    }

    fun getImageIDs(): String {
        // The cast throws if the adapter is null or its items are not an ArrayList.
        val imageList = adapter?.items as ArrayList<BeanImage>
        val len = imageList.size
        val sb = StringBuilder()
        // A comma is placed before every element except the last, so [a, b, c] gives "a,b,c". A
        // null id is written as "null", and an empty list returns "".
        imageList.forEachIndexed { index, beanImage ->
            sb.append(beanImage.id)
            if (index != len - 1) {
                sb.append(",")
            }
        }
        if ((sb.toString()).endsWith(",")) {
            sb.substring(0, sb.length - 1)
        }
        return sb.toString()
    }
    fun getLocalImage(): ArrayList<BeanImage> {
        val list = ArrayList<BeanImage>()
        // Keeps the local beans in adapter order. This is the order assignImageIds expects its
        // argument to follow.
        adapter?.items?.forEach { bean ->
            if (bean.isLocalImage()) {
                val url = bean.url ?: ""
                val file = File(url)
                list.add(bean)
            }
        }
        return list
    }
    fun assignImageIds(imageList:ArrayList<BeanImage>):String{
        val dataSource = adapter?.items as ArrayList<BeanImage>
        var index = 0

        // Matches each uploaded image to the next local entry, using index to resume the scan.
        // Example: with items [remote A, local B, local C] and imageList [x, y], B gets x.id and C
        // gets y.id. Extra imageList entries find no local entry and change nothing.
        imageList.forEachIndexed { arrayIndex, _ ->
            Logger.logDebug("ShowPhotoLayout", "addImageIDs: position:${arrayIndex}")

            for (dataSourceIndex in index until dataSource.size) {
                val beanCircleImage = dataSource[dataSourceIndex]
                if (beanCircleImage.isLocalImage()) {
                    beanCircleImage.id = imageList.get(arrayIndex).id
                    index = dataSourceIndex + 1
                    break
                }
                Logger.logDebug("ShowPhotoLayout", "addImageIDs: item:${dataSourceIndex}")
            }
        }
       return getImageIDs()
    }
    private fun scrollToPreviousAndNotify(index: Int, callback: ResultCallback<Boolean>? = null) {
        (findCachedView(R.id.photo_recycler_view) as RecyclerView?)?.scrollToPosition(index - 1)
        // The callback always receives true; no failure path exists here.
        callback?.onResult(true)
    }
    private fun scrollToPositionAndNotify(position: Int, callback: ResultCallback<Boolean>? = null) {
        (findCachedView(R.id.photo_recycler_view) as RecyclerView?)?.scrollToPosition(position)
        callback?.onResult(true)
    }


    /**
     * 禁用RecyclerView动画
     */
    fun disableItemAnimations(recyclerView: RecyclerView) {
        // Setting all four durations to zero makes inserts and removals appear at once. The cast
        // below requires the animator to be a SimpleItemAnimator.
        recyclerView.itemAnimator?.addDuration = 0L
        recyclerView.itemAnimator?.removeDuration = 0L
        recyclerView.itemAnimator?.changeDuration = 0L
        recyclerView.itemAnimator?.moveDuration = 0L
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }
    companion object

    /**
     * Throws on a null adapter in the same way as getImageIDs.
     */
    val imageData: ArrayList<BeanImage>
        get() = adapter?.items as ArrayList<BeanImage>

    fun setListener(listener: OnPhotoChangeListener?) {
        this.listener = listener
    }

    /**
     * 初始化视图
     */
    fun initView() :Unit{
        // attachToRoot is true, so the inflated views become children of this layout and can be
        // found by findViewById.
        LayoutInflater.from(mContext).inflate(R.layout.dialog_photo_list_layout, this, true)

        val context = mContext ?: getContext()
        // 初始化适配器
        adapter = context?.let { EditPhotoAdapter(it) }

        adapter?.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<BeanImage> {
            override fun onItemClick(position: Int, item: BeanImage) {
                val list = ArrayList<String>()
                // The position is checked against the current item count before the URL list is
                // built. Null URLs become empty strings so the indexes stay aligned with position.
                if (position >= (adapter?.itemCount ?: 0)) return
                adapter?.items?.forEach { imageModel ->
                    list.add(imageModel?.url ?: "")
                }

                AppRouter.openImageBrowser(mContext, list, position)
            }

        })
        // The inflated layout must contain photo_recycler_view, or the !! throws during
        // construction.
        val rvPhoto = findCachedView(R.id.photo_recycler_view) as RecyclerView?
        disableItemAnimations(rvPhoto!!)
    }

    /**
     * 设置水平布局模式
     */
    fun setupHorizontalLayout() {
        (findCachedView(R.id.photo_recycler_view) as RecyclerView?)?.setNestedScrollingEnabled(true)

        val layoutManager = LinearLayoutManager(mContext).apply {
            orientation = RecyclerView.HORIZONTAL
        }

        // Binding happens here rather than in initView, so nothing is displayed until one of the
        // two layout methods runs.
        adapter?.let { safeAdapter ->
            (findCachedView(R.id.photo_recycler_view) as RecyclerView?)?.bindLayoutAndAdapter(layoutManager, safeAdapter)
        }
        (findCachedView(R.id.photo_recycler_view) as RecyclerView?)?.addItemDecoration(PhotoSpacingDecoration())
        // Passes a pixel size equal to 72 dp.
        adapter?.setSelectedPosition(AppUtils.dpToPx(72f))
    }

    /**
     * 设置垂直布局模式
     * @param isScroll 是否启用滚动
     */
    fun setVerticalItemDecoration(isScroll: Boolean = true) {
        val layoutManager = CustomGridLayoutManager(mContext, 3).apply {
            setVerticalScrollEnabled(isScroll)
        }

        (findCachedView(R.id.photo_recycler_view) as RecyclerView?)?.setNestedScrollingEnabled(isScroll)
        (findCachedView(R.id.photo_recycler_view) as RecyclerView?)?.addItemDecoration(GridSpacingDecoration())

        // The three-column cell size is the screen width minus 58 dp, divided by 3. For example,
        // if dpToPx(58f) gives 174 on a 1080 px screen, the result is (1080 - 174) / 3 = 302.
        val screenWidth = AppUtils.getScreenWidth(mContext)
        adapter?.setSelectedPosition(
            ((screenWidth - AppUtils.dpToPx(58f)) / 3f).toInt()
        )

        adapter?.let { safeAdapter ->
            (findCachedView(R.id.photo_recycler_view) as RecyclerView?)?.bindLayoutAndAdapter(
                layoutManager, safeAdapter
            )
        }
    }

    /**
     * 带缓存的视图查找
     */
    fun findCachedView(resId: Int): View? {
        // Only found views are stored, so an id that is missing is searched again on every call.
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    /**
     * 自定义网格间距（垂直布局）
     */
    private class GridSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            with(outRect) {
                right = AppUtils.dpToPx(7f)
                // Positions 0 to 2 form the first row of the three-column grid, so they get no top
                // gap. Every later row gets a 7 dp top gap, and every cell gets 7 dp on its right.
                top = if (position in 0..2) 0 else AppUtils.dpToPx(7f)
            }
        }
    }

    /**
     * 水平间距装饰
     */
    private class PhotoSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            outRect.right = AppUtils.dpToPx(7f)

            // Only the first item gets a 20 dp left inset; all items get a 7 dp right gap.
            if(position == 0){
                outRect.left =AppUtils.dpToPx(20f)
            }
        }
    }
}
