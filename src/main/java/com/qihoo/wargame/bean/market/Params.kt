/*
 * Immutable holder of payment request fields; every property is non-null and has no default, so
 * each must be supplied at construction.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep

@Keep
data class Params(
    val bank_code: String,
    val input_cha: String,
    val mer_code: String,
    val mer_trade_code: Int,
    val notify_url: String,
    val product_name: String,
    val product_price: Int,
    val product_unit_num: Int,
    val qihoo_id: String,
    val rec_amount: Int,
    val ret_params: String,
    val return_url: String,
    val sign: String,
    val sign_type: String,
    val trans_service: String
)
