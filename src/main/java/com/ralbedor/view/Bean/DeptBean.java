/*
 * Holds one department's codes, names and type as strings, plus a list of child departments of
 * this same class, so departments can nest to any depth. Every field is null until its setter is
 * called, and no value is checked or converted on the way in.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A department of a hospital (LoadHospHotDepts, GetAllDepts): Type "2" books the department's
 * own schedule (普通号), any other type lists its doctors. deptBeans holds the child departments. */
public class DeptBean implements Serializable {

    private String DEPT_CODE;
    private String DEPT_ENAME;
    private String DEPT_NAME;
    private String DEPT_PY;
    private String ChildDeptList;
    private String SDEPT_CODE;
    private String Icon;
    private String Type;
    /**
     * The setter stores the list it is given and the getter returns that same list, not a copy, so
     * changes made through getDeptBeans show in this department. It is null until setDeptBeans is
     * called.
     */
    private ArrayList<DeptBean> deptBeans;

    public String getDEPT_CODE() {
        return DEPT_CODE;
    }

    public void setDEPT_CODE(String DEPT_CODE) {
        this.DEPT_CODE = DEPT_CODE;
    }

    public void setDEPT_ENAME(String DEPT_ENAME) {
        this.DEPT_ENAME = DEPT_ENAME;
    }

    public String getDEPT_NAME() {
        return DEPT_NAME;
    }

    public void setDEPT_NAME(String DEPT_NAME) {
        this.DEPT_NAME = DEPT_NAME;
    }

    public void setDEPT_PY(String DEPT_PY) {
        this.DEPT_PY = DEPT_PY;
    }

    public void setChildDeptList(String ChildDeptList) {
        this.ChildDeptList = ChildDeptList;
    }

    public void setSDEPT_CODE(String SDEPT_CODE) {
        this.SDEPT_CODE = SDEPT_CODE;
    }

    public void setIcon(String Icon) {
        this.Icon = Icon;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public ArrayList<DeptBean> getDeptBeans() {
        return deptBeans;
    }

    public void setDeptBeans(ArrayList<DeptBean> deptBeans) {
        this.deptBeans = deptBeans;
    }
}
