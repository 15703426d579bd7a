/*
 * Carries one expense row between storage and the screens. Every value is text except the total,
 * and nothing is computed here, so the total is only what the caller set.
 */
package com.quarara.your.resource.FieldExexcutive;

import java.math.BigDecimal;

/**
 * One row of the expense table in SQLiteHelper. totalAmount is the running total of the amounts
 * up to this row.
 */
public class ExpensesdataProvider {

    String ID;
    String userName;
    String expenseName;
    /**
     * This is the text as read from the row, and it must be parsed before it can be added into
     * totalAmount.
     */
    String amount;
    /**
     * BigDecimal keeps decimal sums exact: 10.10 plus 0.20 gives 10.30, not a binary-rounded
     * value.
     */
    BigDecimal totalAmount;
    String description;
    String date;
    String time;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getExpenseName() {
        return expenseName;
    }

    public void setExpenseName(String expenseName) {
        this.expenseName = expenseName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
