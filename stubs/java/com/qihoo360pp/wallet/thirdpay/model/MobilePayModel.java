// Stand-in for the closed 360 wallet pay SDK: the order data handed to the wallet.
package com.qihoo360pp.wallet.thirdpay.model;

public class MobilePayModel {

    public String data;

    public MobilePayModel(String data) {
        this.data = data;
    }
}
