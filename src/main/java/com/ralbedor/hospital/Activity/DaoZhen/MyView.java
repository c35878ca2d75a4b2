package com.ralbedor.hospital.Activity.DaoZhen;

import android.view.View;

/** One page of the visit guidance and the stage name DaoZhenActivity looks it up by. */
public class MyView {
    public View currentView;
    /**
     * Both fields are public and stay null until the caller sets them.
     */
    public String typeString;
}
