package com.zalredor.clockreminder.bean;

/**
 * Alipay order made by the server for one product. signature is the complete signed order string
 * that the Alipay SDK's payV2 takes as it is.
 */
public class AliOrderBean {

    private String signature; //签名后的订单信息

    public String getSignature() {
        return signature;
    }
}
