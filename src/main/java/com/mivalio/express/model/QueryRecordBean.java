package com.mivalio.express.model;

/**
 * <p>功能描述</p>
 * <p>快递查询记录</p>
 */
public class QueryRecordBean {
    private int id;
    private String company;
    private String nu;
    private String companytype;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getNu() {
        return nu;
    }

    public void setNu(String nu) {
        this.nu = nu;
    }

    public String getCompanytype() {
        return companytype;
    }

    public void setCompanytype(String companytype) {
        this.companytype = companytype;
    }
}
