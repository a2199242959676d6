/*
 * Contact details for an order: name, phone, mark, and the topic_id it belongs to. It has getters
 * only, with no setters or filling constructor.
 */
package com.dalvodor.combapp.entity;

/**
 * 行家订单详情实体类
 */

public class OrderAllInfoBean{

    private String name;
    private String phone;
    private String mark;
    private int topic_id;


    public OrderAllInfoBean() {
        super();
    }


    public String getName() {
        return name;
    }

    
    public String getPhone() {
        return phone;
    }

    
    public String getMark() {
        return mark;
    }

    
    public int getTopic_id() {
        return topic_id;
    }

    
}
