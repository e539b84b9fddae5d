package com.zalredor.clockreminder.bean;

/**
 * Membership product sold in the app. productId, productName, price, discount and timeLimit come
 * from the server; payPrice and bestDeal are set on the device for display.
 */
public class ProductBean {

    private String productId;
    private String productName;
    private double price; //原价(元)
    private double discount; //优惠金额(元)，不是折扣率
    private int timeLimit; //会员天数

    /**
     * Price after the discount, filled in by the presenter. 0 until then.
     */
    private double payPrice;
    /**
     * Marks the product shown with the "best deal" label.
     */
    private boolean bestDeal;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public double getPrice() {
        return price;
    }

    public double getDiscount() {
        return discount;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public boolean isBestDeal() {
        return bestDeal;
    }

    public void setBestDeal(boolean bestDeal) {
        this.bestDeal = bestDeal;
    }
}
