/*
 * Serializable bean holding one record as private fields, each with a public getter and setter
 * that do nothing beyond plain assignment and return. The String fields and the Double amounts
 * start as null until set. Nothing validates or converts values, so readers get exactly what a
 * setter or deserialization stored.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's structure.
 * Adding, removing or retyping a field changes it, and reading a stream written with the earlier
 * shape then fails with InvalidClassException.
 */
public class YiZhu implements Serializable{

    private String CLINIC_CODE;
    private String ITEM_CODE;
    private String ITEM_NAME;
    private String CHARGE_FLAG;
    private String CHARGE_DATE;
    private String RECIPE_NO;
    private String RECIPE_SEQ;
    private String SORT_ID;
    private String DRUG_FLAG;
    /**
     * PAY_COST is a boxed Double and can be null; unboxing the result of getPAY_COST() into a
     * double while it is unset throws NullPointerException.
     */
    private Double PAY_COST;
    private String EXEC_DPCD;
    private String EXEC_DPNM;
    private String DOCT_CODE;
    private String DOCT_NAME;
    private String DOCT_DPCD;
    private String OPER_DATE;
    private String STATUS;
    private String NEED_CONFIRM;
    private String CONFIRM_DATE;
    private String CONFIRM_DEPT;


    /**
     * UNIT_PRICE, QTY and ONCE_DOSE are boxed and nullable in the same way, so any arithmetic on
     * their getters' results needs a null check first.
     */
    private Double UNIT_PRICE;
    private Double QTY;
    private Double ONCE_DOSE;
    private String ONCE_UNIT;
    private String FREQUENCY_NAME;
    private String USAGE_NAME;


    /**
     * java.beans.Introspector keeps the property name CLINIC_CODE as spelled, because its first
     * two letters are upper case; the same holds for every accessor pair in this class.
     */
    public String getCLINIC_CODE() {
        return CLINIC_CODE;
    }

    /**
     * Setters store the given reference; String and Double are immutable, so later changes by the
     * caller cannot alter a stored value.
     */
    public void setCLINIC_CODE(String CLINIC_CODE) {
        this.CLINIC_CODE = CLINIC_CODE;
    }

    public String getITEM_CODE() {
        return ITEM_CODE;
    }

    public void setITEM_CODE(String ITEM_CODE) {
        this.ITEM_CODE = ITEM_CODE;
    }

    public String getITEM_NAME() {
        return ITEM_NAME;
    }

    public void setITEM_NAME(String ITEM_NAME) {
        this.ITEM_NAME = ITEM_NAME;
    }

    public String getCHARGE_FLAG() {
        return CHARGE_FLAG;
    }

    public void setCHARGE_FLAG(String CHARGE_FLAG) {
        this.CHARGE_FLAG = CHARGE_FLAG;
    }

    public String getCHARGE_DATE() {
        return CHARGE_DATE;
    }

    public void setCHARGE_DATE(String CHARGE_DATE) {
        this.CHARGE_DATE = CHARGE_DATE;
    }

    public String getRECIPE_NO() {
        return RECIPE_NO;
    }

    public void setRECIPE_NO(String RECIPE_NO) {
        this.RECIPE_NO = RECIPE_NO;
    }

    public String getRECIPE_SEQ() {
        return RECIPE_SEQ;
    }

    public void setRECIPE_SEQ(String RECIPE_SEQ) {
        this.RECIPE_SEQ = RECIPE_SEQ;
    }

    public String getSORT_ID() {
        return SORT_ID;
    }

    public void setSORT_ID(String SORT_ID) {
        this.SORT_ID = SORT_ID;
    }

    public String getDRUG_FLAG() {
        return DRUG_FLAG;
    }

    public void setDRUG_FLAG(String DRUG_FLAG) {
        this.DRUG_FLAG = DRUG_FLAG;
    }

    public Double getPAY_COST() {
        return PAY_COST;
    }

    public void setPAY_COST(Double PAY_COST) {
        this.PAY_COST = PAY_COST;
    }

    public String getEXEC_DPCD() {
        return EXEC_DPCD;
    }

    public void setEXEC_DPCD(String EXEC_DPCD) {
        this.EXEC_DPCD = EXEC_DPCD;
    }

    public String getEXEC_DPNM() {
        return EXEC_DPNM;
    }

    public void setEXEC_DPNM(String EXEC_DPNM) {
        this.EXEC_DPNM = EXEC_DPNM;
    }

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

    public String getDOCT_DPCD() {
        return DOCT_DPCD;
    }

    public void setDOCT_DPCD(String DOCT_DPCD) {
        this.DOCT_DPCD = DOCT_DPCD;
    }

    public String getOPER_DATE() {
        return OPER_DATE;
    }

    public void setOPER_DATE(String OPER_DATE) {
        this.OPER_DATE = OPER_DATE;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getNEED_CONFIRM() {
        return NEED_CONFIRM;
    }

    public void setNEED_CONFIRM(String NEED_CONFIRM) {
        this.NEED_CONFIRM = NEED_CONFIRM;
    }

    public String getCONFIRM_DATE() {
        return CONFIRM_DATE;
    }

    public void setCONFIRM_DATE(String CONFIRM_DATE) {
        this.CONFIRM_DATE = CONFIRM_DATE;
    }

    public String getCONFIRM_DEPT() {
        return CONFIRM_DEPT;
    }

    public void setCONFIRM_DEPT(String CONFIRM_DEPT) {
        this.CONFIRM_DEPT = CONFIRM_DEPT;
    }

    public Double getUNIT_PRICE() {
        return UNIT_PRICE;
    }

    public void setUNIT_PRICE(Double UNIT_PRICE) {
        this.UNIT_PRICE = UNIT_PRICE;
    }

    public Double getQTY() {
        return QTY;
    }

    public void setQTY(Double QTY) {
        this.QTY = QTY;
    }

    public Double getONCE_DOSE() {
        return ONCE_DOSE;
    }

    public void setONCE_DOSE(Double ONCE_DOSE) {
        this.ONCE_DOSE = ONCE_DOSE;
    }

    public String getONCE_UNIT() {
        return ONCE_UNIT;
    }

    public void setONCE_UNIT(String ONCE_UNIT) {
        this.ONCE_UNIT = ONCE_UNIT;
    }

    public String getFREQUENCY_NAME() {
        return FREQUENCY_NAME;
    }

    public void setFREQUENCY_NAME(String FREQUENCY_NAME) {
        this.FREQUENCY_NAME = FREQUENCY_NAME;
    }

    public String getUSAGE_NAME() {
        return USAGE_NAME;
    }

    public void setUSAGE_NAME(String USAGE_NAME) {
        this.USAGE_NAME = USAGE_NAME;
    }
}
