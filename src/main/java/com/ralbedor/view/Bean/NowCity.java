package com.ralbedor.view.Bean;

import java.io.Serializable;

/** The city of the current location; name is null without a fix. */
public class NowCity implements Serializable {

    private String name;

    /**
     * Null until a location fix sets it, so callers must check for null.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
