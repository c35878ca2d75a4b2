/*
 * Serializable record of one visit with eight string fields, each with a setter and, except Type,
 * a getter, so Type can be stored in an object but not read back through this class.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;

/** One visit of the history-record list (api/UHID/GetNavUMIDS), named by the reply's keys. */
public class BingLi_List implements Serializable {

    private String BIZDATE;
    private String DATESPAN;
    private String SPNAME;
    /**
     * Only setType exists for this field, so a value set here is kept in the object and its
     * serialized form but cannot be read back.
     */
    private String Type;
    private String UHID;
    private String UNAME;
    /**
     * These two fields are lower case while the others are upper case, and each accessor follows
     * its field's own spelling, e.g. getDate_validated.
     */
    private String date_validated;
    private String deptname;

    public String getBIZDATE() {
        return BIZDATE;
    }

    public void setBIZDATE(String BIZDATE) {
        this.BIZDATE = BIZDATE;
    }

    public String getDATESPAN() {
        return DATESPAN;
    }

    public void setDATESPAN(String DATESPAN) {
        this.DATESPAN = DATESPAN;
    }

    public String getSPNAME() {
        return SPNAME;
    }

    public void setSPNAME(String SPNAME) {
        this.SPNAME = SPNAME;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getUHID() {
        return UHID;
    }

    public void setUHID(String UHID) {
        this.UHID = UHID;
    }

    public String getUNAME() {
        return UNAME;
    }

    public void setUNAME(String UNAME) {
        this.UNAME = UNAME;
    }

    public String getDate_validated() {
        return date_validated;
    }

    public void setDate_validated(String date_validated) {
        this.date_validated = date_validated;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }
}
