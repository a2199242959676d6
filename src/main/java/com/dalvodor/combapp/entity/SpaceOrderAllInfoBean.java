/*
 * Detail of a space order: contact name, phone and mark, the space_id ordered, price, order number
 * and the ordering user's name. It has getters only, with no setters.
 */
package com.dalvodor.combapp.entity;

/**
 * 空间订单详情实体类
 */

public class SpaceOrderAllInfoBean{

    private String name;
    private String phone;
    private String mark;
    private int space_id;
    private double price;
    private String order_num;
    private String username;


    public SpaceOrderAllInfoBean() {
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

    
    public int getSpace_id() {
        return space_id;
    }

    
    public double getPrice() {
        return price;
    }

    
    public String getOrder_num() {
        return order_num;
    }

    
    public String getUsername() {
        return username;
    }

    
}
