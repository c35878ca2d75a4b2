/*
 * Holds one fee line as five strings. Count, unit price and total stay text, so any sum, or any
 * check that count times unit price equals the total, must be done by the reader after parsing.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;

/**
 * One unpaid item of a visit, as GetFeeList lists it: name, count, unit, unit price and total.
 */
public class FeeItem implements Serializable {

    private String I_Name;
    private String I_Count;
    private String I_Unit;
    private String I_PerFee;
    /**
     * Set on its own; the class never computes it from count and unit price, so it need not equal
     * their product.
     */
    private String I_TotalFee;

    public String getI_Name() {
        return I_Name;
    }

    public void setI_Name(String I_Name) {
        this.I_Name = I_Name;
    }

    public String getI_Count() {
        return I_Count;
    }

    public void setI_Count(String I_Count) {
        this.I_Count = I_Count;
    }

    public String getI_Unit() {
        return I_Unit;
    }

    public void setI_Unit(String I_Unit) {
        this.I_Unit = I_Unit;
    }

    public String getI_PerFee() {
        return I_PerFee;
    }

    public void setI_PerFee(String I_PerFee) {
        this.I_PerFee = I_PerFee;
    }

    public String getI_TotalFee() {
        return I_TotalFee;
    }

    public void setI_TotalFee(String I_TotalFee) {
        this.I_TotalFee = I_TotalFee;
    }
}
