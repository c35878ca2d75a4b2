/*
 * Carries one doctor's record as eleven strings filled through setters. The department and the
 * level each appear both as a code and as a name. Nothing is validated, so null or empty values
 * pass straight through to whoever reads them.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;

/** A doctor of a hospital (LoadHotDoc, LoadDeptDoc): code, name, department, level and photo. */
public class DocBean implements Serializable {

    private String DOCT_CODE;
    private String DOCT_NAME;
    private String DEPT_CODE;
    private String DEPT_NAME;
    /**
     * The level's code and name are spelled differently (REGLEVL_CODE here, REG_LEVEL_NAME below),
     * so keep both spellings when matching them.
     */
    private String REGLEVL_CODE;
    private String REG_LEVEL_NAME;
    /**
     * Kept as the raw string given; this class neither builds nor checks it as an address.
     */
    private String PhotoAddr;
    private String IsPre;
    private String SPECIALITY;
    private String IsCanAppoint;
    private String Message;

    public String getDOCT_CODE() {
        return DOCT_CODE;
    }

    public void setDOCT_CODE(String DOCT_CODE) {
        this.DOCT_CODE = DOCT_CODE;
    }

    public String getDOCT_NAME() {
        return DOCT_NAME;
    }

    public void setDOCT_NAME(String DOCT_NAME) {
        this.DOCT_NAME = DOCT_NAME;
    }

    public String getDEPT_CODE() {
        return DEPT_CODE;
    }

    public void setDEPT_CODE(String DEPT_CODE) {
        this.DEPT_CODE = DEPT_CODE;
    }

    public String getDEPT_NAME() {
        return DEPT_NAME;
    }

    public void setDEPT_NAME(String DEPT_NAME) {
        this.DEPT_NAME = DEPT_NAME;
    }

    public void setREGLEVL_CODE(String REGLEVL_CODE) {
        this.REGLEVL_CODE = REGLEVL_CODE;
    }

    public String getREG_LEVEL_NAME() {
        return REG_LEVEL_NAME;
    }

    public void setREG_LEVEL_NAME(String REG_LEVEL_NAME) {
        this.REG_LEVEL_NAME = REG_LEVEL_NAME;
    }

    public String getPhotoAddr() {
        return PhotoAddr;
    }

    public void setPhotoAddr(String PhotoAddr) {
        this.PhotoAddr = PhotoAddr;
    }

    public void setIsPre(String IsPre) {
        this.IsPre = IsPre;
    }

    public String getSPECIALITY() {
        return SPECIALITY;
    }

    public void setSPECIALITY(String SPECIALITY) {
        this.SPECIALITY = SPECIALITY;
    }

    public void setIsCanAppoint(String IsCanAppoint) {
        this.IsCanAppoint = IsCanAppoint;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }
}
