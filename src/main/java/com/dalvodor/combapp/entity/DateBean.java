/*
 * Mutable, serializable date stored as three ints with a 1-based month. Nothing checks ranges, so
 * a month of 13 or a day of 0 is stored as given.
 */
package com.dalvodor.combapp.entity;

import java.io.Serializable;

/**
 * 日期实体类，月份从1开始
 */

public class DateBean implements Serializable{

    private static final long serialVersionUID = 1L;

    private int year;
    private int month;
    private int date;


    /**
     * Stores the three values as passed, with no validation.
     */
    public DateBean(int year, int month, int date) {
        super();
        this.year = year;
        this.month = month;
        this.date = date;
    }


    public DateBean() {
        super();
    }


    public int getYear() {
        return year;
    }

    
    public void setYear(int year) {
        this.year = year;
    }

    
    public int getMonth() {
        return month;
    }

    
    public void setMonth(int month) {
        this.month = month;
    }

    
    public int getDate() {
        return date;
    }

    
    public void setDate(int date) {
        this.date = date;
    }


    // 日期文字，如 2023-2-8
    @Override
    public String toString() {
        // Parts are not zero-padded, so the text varies in length, and string order is not date
        // order: "2023-10-1" sorts before "2023-2-8".
        return year + "-" + month + "-" + date;
    }
}
