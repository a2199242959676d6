/*
 * One money record: a type label, an amount held as a double, and a time string. It has getters
 * only, with no setters.
 */
package com.dalvodor.combapp.entity;

/**
 * 资金记录实体类
 */

public class MoneyRecord{

    private String type;
    private double money;
    private String time;


    public MoneyRecord() {
        super();
    }


    public String getType() {
        return type;
    }

    
    public double getMoney() {
        return money;
    }

    
    public String getTime() {
        return time;
    }

    
}
