/*
 * Stores one report entry as nine strings set one by one: a code, a name to show, a time, a type,
 * four search keys and a database name. The keys are held independently with no order or count
 * enforced, so an entry that needs fewer keys leaves the others null.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;

/**
 * One report of a visit (a lab result or an examination finding) as today's record lists it; the
 * search keys and ReportDB are what the hospital needs to fetch the report itself.
 */
public class HospReport implements Serializable {

    private String BizCode;
    private String ReportShowName;
    /**
     * A plain string with no date parsing here, so sorting by it compares characters and gives
     * time order only when every value has one fixed-width format.
     */
    private String ReportTime;
    private String ReportType;
    /**
     * The keys are four separate fields rather than a list. Each is null until set, and nothing
     * here ranks one key above another.
     */
    private String SearchKey1;
    private String SearchKey2;
    private String SearchKey3;
    private String SearchKey4;
    private String ReportDB;

    public String getBizCode() {
        return BizCode;
    }

    public void setBizCode(String BizCode) {
        this.BizCode = BizCode;
    }

    public String getReportShowName() {
        return ReportShowName;
    }

    public void setReportShowName(String ReportShowName) {
        this.ReportShowName = ReportShowName;
    }

    public String getReportTime() {
        return ReportTime;
    }

    public void setReportTime(String ReportTime) {
        this.ReportTime = ReportTime;
    }

    public String getReportType() {
        return ReportType;
    }

    public void setReportType(String ReportType) {
        this.ReportType = ReportType;
    }

    public String getSearchKey1() {
        return SearchKey1;
    }

    public void setSearchKey1(String SearchKey1) {
        this.SearchKey1 = SearchKey1;
    }

    public String getSearchKey2() {
        return SearchKey2;
    }

    public void setSearchKey2(String SearchKey2) {
        this.SearchKey2 = SearchKey2;
    }

    public String getSearchKey3() {
        return SearchKey3;
    }

    public void setSearchKey3(String SearchKey3) {
        this.SearchKey3 = SearchKey3;
    }

    public String getSearchKey4() {
        return SearchKey4;
    }

    public void setSearchKey4(String SearchKey4) {
        this.SearchKey4 = SearchKey4;
    }

    public String getReportDB() {
        return ReportDB;
    }

    public void setReportDB(String ReportDB) {
        this.ReportDB = ReportDB;
    }
}
