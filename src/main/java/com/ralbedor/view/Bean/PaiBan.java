/*
 * Holds one schedule as seven strings, each with a getter and a setter: id, date, noon type and
 * name, same-day flag, price and level name. All stay text, so the flag is matched as a string and
 * the price must be parsed before any arithmetic.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;

/** One schedule (a doctor's or a department's half day): date, noon, level, price; IsToday "1" for
 * same-day registration. */
public class PaiBan implements Serializable {

    private String ScheduleID;
    private String SC_Date;
    private String SC_NoonType;
    private String SC_NoonName;
    /**
     * Compared as a string, so "1" and " 1" differ; nothing here trims or converts it.
     */
    private String IsToday;
    /**
     * Text price; parse it before adding, and treat null or empty as unset.
     */
    private String SC_Price;
    private String RegLevelName;

    public String getScheduleID() {
        return ScheduleID;
    }

    public void setScheduleID(String ScheduleID) {
        this.ScheduleID = ScheduleID;
    }

    public String getSC_Date() {
        return SC_Date;
    }

    public void setSC_Date(String SC_Date) {
        this.SC_Date = SC_Date;
    }

    public String getSC_NoonType() {
        return SC_NoonType;
    }

    public void setSC_NoonType(String SC_NoonType) {
        this.SC_NoonType = SC_NoonType;
    }

    public String getSC_NoonName() {
        return SC_NoonName;
    }

    public void setSC_NoonName(String SC_NoonName) {
        this.SC_NoonName = SC_NoonName;
    }

    public String getIsToday() {
        return IsToday;
    }

    public void setIsToday(String IsToday) {
        this.IsToday = IsToday;
    }

    public String getSC_Price() {
        return SC_Price;
    }

    public void setSC_Price(String SC_Price) {
        this.SC_Price = SC_Price;
    }

    public String getRegLevelName() {
        return RegLevelName;
    }

    public void setRegLevelName(String RegLevelName) {
        this.RegLevelName = RegLevelName;
    }
}
