/*
 * Holds one period as eight strings set one by one; its id and name have getters. The counts and
 * the price stay text, and the class derives nothing from them, such as the number of places left.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;

/** One bookable period of a schedule (LoadScheduleSubPeriod): places in total and taken, and
 * whether it is open (SC_Enable) or stopped (SC_StopReason). */
public class RegNew implements Serializable {

    private String SubPeriodID;
    private String ScheduleID;
    private String PeriodName;
    /**
     * Stored as received; the class never checks it against SC_StopReason.
     */
    private String SC_Enable;
    private String SC_StopReason;
    /**
     * The two counts are separate strings, and nothing keeps SC_Current at or below SC_Total.
     */
    private String SC_Total;
    private String SC_Current;
    private String SC_Price;

    public String getSubPeriodID() {
        return SubPeriodID;
    }

    public void setSubPeriodID(String SubPeriodID) {
        this.SubPeriodID = SubPeriodID;
    }

    public void setScheduleID(String ScheduleID) {
        this.ScheduleID = ScheduleID;
    }

    public String getPeriodName() {
        return PeriodName;
    }

    public void setPeriodName(String PeriodName) {
        this.PeriodName = PeriodName;
    }

    public void setSC_Enable(String SC_Enable) {
        this.SC_Enable = SC_Enable;
    }

    public void setSC_StopReason(String SC_StopReason) {
        this.SC_StopReason = SC_StopReason;
    }

    public void setSC_Total(String SC_Total) {
        this.SC_Total = SC_Total;
    }

    public void setSC_Current(String SC_Current) {
        this.SC_Current = SC_Current;
    }

    public void setSC_Price(String SC_Price) {
        this.SC_Price = SC_Price;
    }
}
