/*
 * Binding a page starts a network request for that position's ship; the answer is posted to the
 * main thread, stored on the ship bean and drawn only if the holder still shows that ship.
 * setAccountInfo should run before pages bind, since the request reads the account id, qid and
 * mode helper at bind time.
 */
package app.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import api.ApiProvider
import app.livedata.StickyEventBus
import app.route.AppUtils
import com.qihoo.wargame.uimodule.main.me.bean.BeanCommonShip
import com.qihoo.wargame.uimodule.main.me.detail.MeShipDetailView
import me.battleinfo.SelectMyModelHelper
import paging.request

/**
 * The pages of my ship stats: one MeShipDetailView per ship. Each page loads its ship's stats
 * (and the server's averages) for the player and the chosen battle mode, keeps them on the ship
 * and announces them as "return_ship_detail_success" for the page title.
 */
class ShipDetailPagerAdapter(private val context: Context) :
    RecyclerView.Adapter<ShipDetailPagerAdapter.PageHolder>() {

    private var ships: List<BeanCommonShip> = emptyList()
    private var accountId: String? = null
    private var qid: String? = null
    private var helper: SelectMyModelHelper? = null

    class PageHolder(val view: MeShipDetailView) : RecyclerView.ViewHolder(view)

    fun setAccountInfo(accountId: String?, qid: String?, helper: SelectMyModelHelper?) {
        this.accountId = accountId
        this.qid = qid
        this.helper = helper
    }

    fun setShips(ships: List<BeanCommonShip>?) {
        this.ships = ships ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = ships.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val view = MeShipDetailView(context)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        return PageHolder(view)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val ship = ships[position]
        val battleData = helper?.battleData
        request(
            {
                // The ship's own account id wins over the one from setAccountInfo, and with
                // neither an empty string is sent; a null helper sends both mode names as null.
                ApiProvider.wowoApi().getShipDetail(
                    ship.ship_id, ship.accountId ?: accountId ?: "", qid,
                    battleData?.battleModeKey?.ename, battleData?.teamModeKey?.ename
                )
            },
            { detail ->
                AppUtils.getMainHandler().post {
                    ship.shipDetail = detail
                    // Holders are recycled, so an answer that arrives late must not draw over a
                    // page now bound to another ship. For example, if the holder moved from
                    // position 0 to 3, ship 0 still gets its detail stored, but the identity check
                    // fails and nothing is drawn.
                    if (ships.getOrNull(holder.adapterPosition) === ship) {
                        holder.view.bindShipData(detail?.shipinfo, detail?.shipavg, helper)
                    }
                    if (detail != null) {
                        StickyEventBus.INSTANCE.getOrCreateEvent<Any>("return_ship_detail_success").postStickyValue(detail)
                    }
                }
            }
        )
    }
}
