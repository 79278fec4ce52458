/*
 * Mutable holder for a query's name, id and amount, all kept as unparsed strings. It can be filled
 * through the full constructor or through the setters.
 */
package com.fenbevan.utils;

public class QueryDetails {

    private String queryname;
    private String queryid;
    private String amount;

    /**
     * Fields stay null until the setters are called.
     */
    public QueryDetails()
    {

    }
    public QueryDetails(String queryname, String queryid, String amount) {
        this.queryname = queryname;
        this.queryid = queryid;
        this.amount = amount;
    }

    public String getQueryname() {
        return queryname;
    }

    public void setQueryname(String queryname) {
        this.queryname = queryname;
    }

    public String getQueryid() {
        return queryid;
    }

    public void setQueryid(String queryid) {
        this.queryid = queryid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
