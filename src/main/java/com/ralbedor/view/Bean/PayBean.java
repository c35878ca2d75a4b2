/*
 * Holds one payment mode as six strings set one by one. The codes are plain text, so matching them
 * against expected values is exact and case-sensitive.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;

/**
 * A payment mode of the hospital (GetPaymentModeList): PayModeCode alipay or wexin, PayModeCode2 APP or MWEB.
 */
public class PayBean implements Serializable {

    private String PayModeguid;
    private String PayModeCode;
    private String PayModeIcon;
    private String PayModeName;
    /**
     * A flag as text. Nothing here turns it into a boolean, so readers decide which strings mean
     * enabled.
     */
    private String IsEnable;
    /**
     * Independent of PayModeCode; the class keeps no rule tying one to the other.
     */
    private String PayModeCode2;

    public void setPayModeguid(String PayModeguid) {
        this.PayModeguid = PayModeguid;
    }

    public String getPayModeCode() {
        return PayModeCode;
    }

    public void setPayModeCode(String PayModeCode) {
        this.PayModeCode = PayModeCode;
    }

    public void setPayModeIcon(String PayModeIcon) {
        this.PayModeIcon = PayModeIcon;
    }

    public String getPayModeName() {
        return PayModeName;
    }

    public void setPayModeName(String PayModeName) {
        this.PayModeName = PayModeName;
    }

    public void setIsEnable(String IsEnable) {
        this.IsEnable = IsEnable;
    }

    public String getPayModeCode2() {
        return PayModeCode2;
    }

    public void setPayModeCode2(String PayModeCode2) {
        this.PayModeCode2 = PayModeCode2;
    }
}
