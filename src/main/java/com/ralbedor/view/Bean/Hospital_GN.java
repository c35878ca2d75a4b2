/*
 * Keeps five strings, each with a getter and a setter and no checks. The type is stored as given
 * text, so comparisons against it must match its characters exactly.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;

/** One entry of a hospital's feature menu (GetSPAppMenu): name, icon file, type (内联/外接), code, link. */
public class Hospital_GN implements Serializable {

    private String MDNAME;
    private String MDIMAGE;
    /**
     * Not normalised: a value with extra spaces or other wording will not equal the expected text.
     */
    private String MDTYPE;
    private String MDCODE;
    private String URLADDRESS;

    public String getMDNAME() {
        return MDNAME;
    }

    public void setMDNAME(String MDNAME) {
        this.MDNAME = MDNAME;
    }

    public String getMDIMAGE() {
        return MDIMAGE;
    }

    public void setMDIMAGE(String MDIMAGE) {
        this.MDIMAGE = MDIMAGE;
    }

    public String getMDTYPE() {
        return MDTYPE;
    }

    public void setMDTYPE(String MDTYPE) {
        this.MDTYPE = MDTYPE;
    }

    public String getMDCODE() {
        return MDCODE;
    }

    public void setMDCODE(String MDCODE) {
        this.MDCODE = MDCODE;
    }

    public String getURLADDRESS() {
        return URLADDRESS;
    }

    public void setURLADDRESS(String URLADDRESS) {
        this.URLADDRESS = URLADDRESS;
    }
}
