/*
 * Serializable holder of one order's Alipay payment parameters; the fields are set one by one, and
 * urlparasstr, the only one with a getter, is what AliPay passes to the Alipay SDK's pay call.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;

/**
 * The Alipay pay parameters that SubmitOrderProcessMessage computes for an order; urlparasstr is
 * the order string handed to the Alipay SDK.
 */
public class AlipayBean implements Serializable {

    private String process_no;
    private String orderguid;
    private String PayModeCode;
    private String total_fee;
    private String CreateTime;
    private String ExpireTime;
    private String spcode;
    private String out_trade_no;
    private String requestparas;
    /**
     * The complete order string for PayTask.pay; AliPay hands it over unchanged, so it must
     * already be in the form the SDK expects.
     */
    private String urlparasstr;

    public void setProcess_no(String process_no) {
        this.process_no = process_no;
    }

    public void setOrderguid(String orderguid) {
        this.orderguid = orderguid;
    }

    public void setPayModeCode(String PayModeCode) {
        this.PayModeCode = PayModeCode;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setExpireTime(String ExpireTime) {
        this.ExpireTime = ExpireTime;
    }

    public void setSpcode(String spcode) {
        this.spcode = spcode;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setRequestparas(String requestparas) {
        this.requestparas = requestparas;
    }

    public String getUrlparasstr() {
        return urlparasstr;
    }

    public void setUrlparasstr(String urlparasstr) {
        this.urlparasstr = urlparasstr;
    }
}
