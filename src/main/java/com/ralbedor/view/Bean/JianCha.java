/*
 * Holds one check report as ten strings filled by setters; the check's name, its source title and
 * the record time each have a getter. Every value is kept as given text, with no parsing of the
 * time and no check of the identifiers.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;

/** One check report of a medical record (api/UHID/GetNavRecord_Lis), named by the reply's keys. */
public class JianCha implements Serializable {

    private String HospitalName;
    private String HospitalInTime;
    private String Lis_Name;
    private String Lis_Src_Title;
    /**
     * Kept apart from RecordCode and User_Guid; nothing here ties the three together.
     */
    private String Record_Guid;
    /**
     * Plain text, so ordering reports by it compares characters and matches time order only if
     * every value has the same fixed-width format.
     */
    private String RecordDateTime;
    private String SourceIdentity;
    private String UMID_Validate;
    private String RecordCode;
    private String User_Guid;

    public void setHospitalName(String HospitalName) {
        this.HospitalName = HospitalName;
    }

    public void setHospitalInTime(String HospitalInTime) {
        this.HospitalInTime = HospitalInTime;
    }

    public String getLis_Name() {
        return Lis_Name;
    }

    public void setLis_Name(String Lis_Name) {
        this.Lis_Name = Lis_Name;
    }

    public String getLis_Src_Title() {
        return Lis_Src_Title;
    }

    public void setLis_Src_Title(String Lis_Src_Title) {
        this.Lis_Src_Title = Lis_Src_Title;
    }

    public void setRecord_Guid(String Record_Guid) {
        this.Record_Guid = Record_Guid;
    }

    public String getRecordDateTime() {
        return RecordDateTime;
    }

    public void setRecordDateTime(String RecordDateTime) {
        this.RecordDateTime = RecordDateTime;
    }

    public void setSourceIdentity(String SourceIdentity) {
        this.SourceIdentity = SourceIdentity;
    }

    public void setUMID_Validate(String UMID_Validate) {
        this.UMID_Validate = UMID_Validate;
    }

    public void setRecordCode(String RecordCode) {
        this.RecordCode = RecordCode;
    }

    public void setUser_Guid(String User_Guid) {
        this.User_Guid = User_Guid;
    }
}
