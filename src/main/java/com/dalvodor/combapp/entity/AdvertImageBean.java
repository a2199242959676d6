/*
 * Read-only carousel slide holding an image path and a title; with no setters, its fields can be
 * filled only by reflection.
 */
package com.dalvodor.combapp.entity;

/**
 * 轮播图实体类
 */

public class AdvertImageBean{

    private String image_url;
    private String title;


    public AdvertImageBean() {
        super();
    }


    public String getImage_url() {
        return image_url;
    }

    
    public String getTitle() {
        return title;
    }

    
}
