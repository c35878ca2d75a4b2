/*
 * Holds the user's profile as seven strings set one by one; name, idcard, iphone and usercode can
 * be read back. Values are stored as given, with no format checks on any number in them.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;

/** The signed-in user, as login returns it. */
public class User implements Serializable {

    private String name;
    private String idcard;
    private String face;
    /**
     * Kept exactly as set; null until setIphone is called.
     */
    private String iphone;
    private String usercode;
    private String status;
    private String uguid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getIphone() {
        return iphone;
    }

    public void setIphone(String iphone) {
        this.iphone = iphone;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUguid(String uguid) {
        this.uguid = uguid;
    }
}
