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

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackage_tmp() {
            return package_tmp;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

    }
}
