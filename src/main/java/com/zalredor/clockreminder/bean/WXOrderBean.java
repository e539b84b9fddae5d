package com.zalredor.clockreminder.bean;

/**
 * WeChat Pay order made by the server for one product. The fields of signaturewx map one to one
 * onto the WeChat PayReq.
 */
public class WXOrderBean {

    private PayParams signaturewx;

    /**
     * Null when the server sent no parameters.
     */
    public PayParams getSignaturewx() {
        return signaturewx;
    }

    public void setSignaturewx(PayParams signaturewx) {
        this.signaturewx = signaturewx;
    }

    /**
     * The signed parameters of a WeChat Pay request. All are strings, the timestamp included
     * (seconds since the epoch).
     */
    public static class PayParams {
        private String appid;
        private String partnerid; //商户号
        private String prepayid; //预支付交易会话ID
        /**
         * The PayReq packageValue; named package_tmp because package is a Java keyword.
         */
        private String package_tmp;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getPackage_tmp() {
            return package_tmp;
        }

        public void setPackage_tmp(String package_tmp) {
            this.package_tmp = package_tmp;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
