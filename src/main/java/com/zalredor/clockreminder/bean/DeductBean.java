/*
 * Describes one discount offer: its id, name, validity, target and how much it takes off.
 * discountType chooses between a rate (DEDUCT_RATE) and a fixed amount (DEDUCT_FIXD); this class
 * stores the values but does not compute any deduction.
 */
package com.zalredor.clockreminder.bean;

public class DeductBean {
    /**
     * Values for discountType: 1 means the discount field applies, 2 means the fixdDiscount amount
     * applies.
     */
    public static final int DEDUCT_RATE = 1;
    public static final int DEDUCT_FIXD = 2;


    private String id; //优惠活动ID(唯一)
    private String name; //活动名
    private double discount; //折扣(小于1 9折则：0.9)
    /**
     * Kept as a string, unlike the double discount fields, so callers must parse it before
     * comparing it with an amount.
     */
    private String maxDeduct; //最大折扣金额
    private String validTime; //有效期
    private String target; //对象
    private double fixdDiscount;// 折扣活动为定额时的折扣金额

    /**
     * Compared against DEDUCT_RATE and DEDUCT_FIXD; an unset field is 0, which matches neither
     * constant.
     */
    private int discountType;  // discountType=1 为折扣优惠，discountType=2为定额优惠

    public double getFixdDiscount() {
        return fixdDiscount;
    }

    public void setFixdDiscount(double fixdDiscount) {
        this.fixdDiscount = fixdDiscount;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getMaxDeduct() {
        return maxDeduct;
    }

    public void setMaxDeduct(String maxDeduct) {
        this.maxDeduct = maxDeduct;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
