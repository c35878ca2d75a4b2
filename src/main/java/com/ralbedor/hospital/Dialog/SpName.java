package com.ralbedor.hospital.Dialog;

/** Told by SpName_dialog which branch (index into the names shown) was chosen. */
public interface SpName {
    /**
     * tag is the 0-based position of the tapped row.
     */
    void onBack(int tag);
}
