/*
 * Serializable record of one medical record; SPNAME, BIZDATE, date_validated and the linked
 * BingLi_List can only be set, while DEPTNAME and CONTENT can also be read.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;

/** One medical record: its visit, department and HTML content (api/UHID/GetNavBizResult). */
public class BingLi_XQ implements Serializable {

    private String SPNAME;
    private String BIZDATE;
    private String date_validated;
    /**
     * BingLi_List is Serializable too, so a list entry set here becomes part of this record's
     * serialized form.
     */
    private BingLi_List bingLi_list;
    private String DEPTNAME;
    private String CONTENT;

    public void setSPNAME(String SPNAME) {
        this.SPNAME = SPNAME;
    }

    public void setBIZDATE(String BIZDATE) {
        this.BIZDATE = BIZDATE;
    }

    public void setDate_validated(String date_validated) {
        this.date_validated = date_validated;
    }

    public void setBingLi_list(BingLi_List bingLi_list) {
        this.bingLi_list = bingLi_list;
    }

    public String getDEPTNAME() {
        return DEPTNAME;
    }

    public void setDEPTNAME(String DEPTNAME) {
        this.DEPTNAME = DEPTNAME;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }
}
