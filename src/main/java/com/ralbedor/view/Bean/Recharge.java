/*
 * Holds one order as thirteen strings filled by setters; the order's id and total fee can be read
 * back. The total fee is text, so it must be parsed before it is shown as money or compared.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;

/**
 * An unpaid order (a recharge or a visit's fees) that PayActivity pays.
 */
public class Recharge implements Serializable {

    private String orderguid;
    private String out_ser_no;
    private String out_trade_name;
    private String total_fee;
    private String status;
    private String uguid;
    private String createtime;
    /**
     * A time held as text. Nothing here compares it with the current time, so checking expiry is
     * left to the reader.
     */
    private String ExpireTime;
    private String spcode;
    private String CLINIC_CODE;
    private String Card_NO;
    private String IDCARD;
    /**
     * Plain text. The class does not tell one kind of order from another; it only stores the
     * string given.
     */
    private String OrderType;

    public String getOrderguid() {
        return orderguid;
    }

    public void setOrderguid(String orderguid) {
        this.orderguid = orderguid;
    }

    public void setOut_ser_no(String out_ser_no) {
        this.out_ser_no = out_ser_no;
    }

    public void setOut_trade_name(String out_trade_name) {
        this.out_trade_name = out_trade_name;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUguid(String uguid) {
        this.uguid = uguid;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setExpireTime(String ExpireTime) {
        this.ExpireTime = ExpireTime;
    }

    public void setSpcode(String spcode) {
        this.spcode = spcode;
    }

    public void setCLINIC_CODE(String CLINIC_CODE) {
        this.CLINIC_CODE = CLINIC_CODE;
    }

    public void setCard_NO(String Card_NO) {
        this.Card_NO = Card_NO;
    }

    public void setIDCARD(String IDCARD) {
        this.IDCARD = IDCARD;
    }

    public void setOrderType(String OrderType) {
        this.OrderType = OrderType;
    }
}
