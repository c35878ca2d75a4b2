/*
 * Holds a hospital's detail as twelve strings and one map of configuration pairs. The base URL,
 * code, data file path and pay type can be read back, and the versions and other paths are set the
 * same way. The map is kept as the same object passed to setConfiglist.
 */
package com.ralbedor.view.Bean;

import java.util.HashMap;
import java.io.Serializable;

/** A hospital's detail (SPAppInfo): its server's base URL, data files and pay type. */
public class Hospital_XQ implements Serializable {

    /**
     * Returned exactly as set. Whether it ends with a slash is not checked, so code joining a path
     * onto it must handle both forms.
     */
    private String BaseUrl;
    private String SPAppMenuVer;
    private String SPCode;
    private String SPNavPkgVer;
    private String DataFilePath;
    private String DeptInfoFilePath;
    private String DeptInfoVer;
    private String DocInfoFilePath;
    private String DocInfoVer;
    private String MapFilePath;
    private String ResType;
    private String SP_PayType;
    /**
     * Declared as HashMap, which with String keys and values is serializable, so the whole object
     * can still be serialized. Null until set.
     */
    private HashMap<String, String> configlist;

    public String getBaseUrl() {
        return BaseUrl;
    }

    public void setBaseUrl(String BaseUrl) {
        this.BaseUrl = BaseUrl;
    }

    public void setSPAppMenuVer(String SPAppMenuVer) {
        this.SPAppMenuVer = SPAppMenuVer;
    }

    public String getSPCode() {
        return SPCode;
    }

    public void setSPCode(String SPCode) {
        this.SPCode = SPCode;
    }

    public void setSPNavPkgVer(String SPNavPkgVer) {
        this.SPNavPkgVer = SPNavPkgVer;
    }

    public String getDataFilePath() {
        return DataFilePath;
    }

    public void setDataFilePath(String DataFilePath) {
        this.DataFilePath = DataFilePath;
    }

    public void setDeptInfoFilePath(String DeptInfoFilePath) {
        this.DeptInfoFilePath = DeptInfoFilePath;
    }

    public void setDeptInfoVer(String DeptInfoVer) {
        this.DeptInfoVer = DeptInfoVer;
    }

    public void setDocInfoFilePath(String DocInfoFilePath) {
        this.DocInfoFilePath = DocInfoFilePath;
    }

    public void setDocInfoVer(String DocInfoVer) {
        this.DocInfoVer = DocInfoVer;
    }

    public void setMapFilePath(String MapFilePath) {
        this.MapFilePath = MapFilePath;
    }

    public void setResType(String ResType) {
        this.ResType = ResType;
    }

    public String getSP_PayType() {
        return SP_PayType;
    }

    public void setSP_PayType(String SP_PayType) {
        this.SP_PayType = SP_PayType;
    }

    public void setConfiglist(HashMap<String, String> configlist) {
        this.configlist = configlist;
    }
}
