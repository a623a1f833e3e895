/*
 * Order-creation result; the pay data is pulled out according to the payment channel.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep
import app.route.GsonUtil

/**
 * 创建微信支付宝订单
 */
@Keep
data class MarketCreateOrderInfo(
    val expire: String,
    val order_id: String?= null,
    val pay_channel_info: PayChannelInfo ?= null,
    val server_time: Int
){
    /**
     * 获取微信和支付宝的支付data
     */
    fun getPayDataStr(payType:String): String? {
        // Only exactly MOBILE_WEIXIN selects WeChat; any other payType reads the Alipay data,
        // which yields empty unless it is a String.
        return if (payType=="MOBILE_WEIXIN"){
            // WeChat pay data is turned into a JSON string.
            GsonUtil.toJsonString(pay_channel_info?.MOBILE_WEIXIN?.url?.msg?.paydata)
        }else{
            (pay_channel_info?.MOBILE_ZFB?.url?.msg?.paydata as? String ?: "")
        }
    }
}
