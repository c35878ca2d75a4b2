package com.ralbedor.view.Bean;

import java.io.Serializable;

/** Whether the user may book (GetUserIsCanAppoint): Is "0" blocks, with the server's Message. */
public class IsReg implements Serializable {

    private String Is;
    private String Message;

    /**
     * Compared as text: only "0" blocks booking, with the reason in Message.
     */
    public String getIs() {
        return Is;
    }

    public void setIs(String Is) {
        this.Is = Is;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }
}
