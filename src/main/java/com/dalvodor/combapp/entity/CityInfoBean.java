/*
 * City record; Serializable, so SpaceHomeFragment can put a list of these into a Bundle. Only the
 * name is exposed.
 */
package com.dalvodor.combapp.entity;

import java.io.Serializable;

/**
 * 城市实体类
 */

public class CityInfoBean implements Serializable{

    private static final long serialVersionUID = 1L;

    private int id;
    private String city;


    public CityInfoBean() {
        super();
    }


    public String getCity() {
        return city;
    }

    
}
