/*
 * Topic detail holding city, street, an introduction and the topic's list of services.
 */
package com.dalvodor.combapp.entity;

import java.util.ArrayList;

/**
 * 话题详情实体类
 */

public class ProfessionTopicInfoBean{

    private String city;
    private String street;
    private String introduction;
    /**
     * Starts as an empty list, so an unfilled bean returns no services rather than null. The
     * getter returns this live list.
     */
    private ArrayList<ServiceBean> list = new ArrayList<ServiceBean>();


    public ProfessionTopicInfoBean() {
        super();
    }


    public String getCity() {
        return city;
    }

    
    public String getStreet() {
        return street;
    }

    
    public String getIntroduction() {
        return introduction;
    }

    
    public ArrayList<ServiceBean> getList() {
        return list;
    }

    
}
