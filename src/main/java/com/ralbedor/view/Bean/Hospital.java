/*
 * Holds one hospital entry as sixteen strings, all null until their setters run. Its code and name
 * sit beside image, logo and link strings, a map coordinate, keywords and region values. Every
 * value is stored exactly as given, with no trimming or checks.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;

/** A hospital of the list, as GetSPMessageListForCodeList gives it. */
public class Hospital implements Serializable {

    /**
     * Separate from SPCode; both are kept as given, and nothing here keeps the two consistent.
     */
    private String SPID;
    private String SPName;
    private String SPCode;
    private String SPState;
    private String SPEDGE;
    private String ACCNUMBER;
    private String SPECIALFEATURES;
    /**
     * Held as text. Compared as strings, "10" would sort before "9", so parse it to a number
     * before ordering by it.
     */
    private String MANUALSORTING;
    private String PROVINCE;
    private String CITY;
    /**
     * One string for the whole coordinate. This class does not split or parse it, so the format
     * rules belong to the reader.
     */
    private String MAPCOORDINATE;
    private String INFOURL;
    private String KEYWORDS;
    private String IMAGEADDR;
    private String IMAGEURL;
    private String LOGOADDR;

    public void setSPID(String SPID) {
        this.SPID = SPID;
    }

    public String getSPName() {
        return SPName;
    }

    public void setSPName(String SPName) {
        this.SPName = SPName;
    }

    public String getSPCode() {
        return SPCode;
    }

    public void setSPCode(String SPCode) {
        this.SPCode = SPCode;
    }

    public void setSPState(String SPState) {
        this.SPState = SPState;
    }

    public void setSPEDGE(String SPEDGE) {
        this.SPEDGE = SPEDGE;
    }

    public void setACCNUMBER(String ACCNUMBER) {
        this.ACCNUMBER = ACCNUMBER;
    }

    public String getSPECIALFEATURES() {
        return SPECIALFEATURES;
    }

    public void setSPECIALFEATURES(String SPECIALFEATURES) {
        this.SPECIALFEATURES = SPECIALFEATURES;
    }

    public void setMANUALSORTING(String MANUALSORTING) {
        this.MANUALSORTING = MANUALSORTING;
    }

    public void setPROVINCE(String PROVINCE) {
        this.PROVINCE = PROVINCE;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getMAPCOORDINATE() {
        return MAPCOORDINATE;
    }

    public void setMAPCOORDINATE(String MAPCOORDINATE) {
        this.MAPCOORDINATE = MAPCOORDINATE;
    }

    public String getINFOURL() {
        return INFOURL;
    }

    public void setINFOURL(String INFOURL) {
        this.INFOURL = INFOURL;
    }

    public String getKEYWORDS() {
        return KEYWORDS;
    }

    public void setKEYWORDS(String KEYWORDS) {
        this.KEYWORDS = KEYWORDS;
    }

    public void setIMAGEADDR(String IMAGEADDR) {
        this.IMAGEADDR = IMAGEADDR;
    }

    public void setIMAGEURL(String IMAGEURL) {
        this.IMAGEURL = IMAGEURL;
    }

    public String getLOGOADDR() {
        return LOGOADDR;
    }

    public void setLOGOADDR(String LOGOADDR) {
        this.LOGOADDR = LOGOADDR;
    }
}
