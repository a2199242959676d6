/*
 * Serializable service entry with an id, the topic_id it belongs to, title, content, a price held
 * as a double and a time string. It can be built whole through the six-argument constructor or
 * filled by reflection.
 */
package com.dalvodor.combapp.entity;

import java.io.Serializable;

/**
 * 话题服务实体类
 */

public class ServiceBean implements Serializable{

    private static final long serialVersionUID = 1L;

    private int id;
    private int topic_id;
    private String title;
    private String content;
    private double price;
    private String time;


    /**
     * Stores all six arguments unchanged; no value is checked.
     */
    public ServiceBean(int id, int topic_id, String title, String content, double price, String time) {
        super();
        this.id = id;
        this.topic_id = topic_id;
        this.title = title;
        this.content = content;
        this.price = price;
        this.time = time;
    }


    public ServiceBean() {
        super();
    }


    public int getId() {
        return id;
    }

    
    public String getTitle() {
        return title;
    }

    
    public String getContent() {
        return content;
    }

    
    public double getPrice() {
        return price;
    }

    
    public String getTime() {
        return time;
    }

    
}
