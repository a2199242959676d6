/*
 * Serializable order summary holding an id, an order number string, a price as a double, an order
 * time string, a user name, an image path and an int status. All fields are read-only, so values
 * come only through reflection.
 */
package com.dalvodor.combapp.entity;

import java.io.Serializable;

/**
 * 订单实体类（行家订单和空间订单）
 */

public class ProfessionOrderBean implements Serializable{

    private static final long serialVersionUID = 1L;

    private int id;
    private String order_num;
    private double price;
    private String order_time;
    private String username;
    private String image_url;
    /**
     * Raw int status code; this class gives no meaning to particular values.
     */
    private int status;


    public ProfessionOrderBean() {
        super();
    }


    public int getId() {
        return id;
    }

    
    public String getOrder_num() {
        return order_num;
    }

    
    public double getPrice() {
        return price;
    }

    
    public String getOrder_time() {
        return order_time;
    }

    
    public String getUsername() {
        return username;
    }

    
    public String getImage_url() {
        return image_url;
    }

    
    public int getStatus() {
        return status;
    }

    
}
