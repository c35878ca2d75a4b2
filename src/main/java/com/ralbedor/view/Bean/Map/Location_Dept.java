/*
 * Holds a department's code and name with its building, floor, description and a location string,
 * all as text with no checks.
 */
package com.ralbedor.view.Bean.Map;

import java.io.Serializable;

/** Where a department is (LoadLocation): building, location "floor_room", floor, description. */
public class Location_Dept implements Serializable {

    private String DeptCode;
    private String DeptName;
    /**
     * Spelled Loaction, as is its setter setLoaction; renaming either changes what callers must
     * call.
     */
    private String Loaction;
    private String SrcBuilding;
    private String Desc;
    /**
     * Text, not a number, so ordering floors as strings puts "10" before "2".
     */
    private String Floor;

    public String getDeptCode() {
        return DeptCode;
    }

    public void setDeptCode(String DeptCode) {
        this.DeptCode = DeptCode;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String DeptName) {
        this.DeptName = DeptName;
    }

    public void setLoaction(String Loaction) {
        this.Loaction = Loaction;
    }

    public String getSrcBuilding() {
        return SrcBuilding;
    }

    public void setSrcBuilding(String SrcBuilding) {
        this.SrcBuilding = SrcBuilding;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getFloor() {
        return Floor;
    }

    public void setFloor(String Floor) {
        this.Floor = Floor;
    }
}
