/*
 * Category group: a type label and the list of sub-entries under it.
 */
package com.dalvodor.combapp.entity;

import java.util.ArrayList;

/**
 * 行家类型实体类
 */

public class TypeBean{

    private String type;
    /**
     * Initialised empty, so getList never gives null for a bean built by the no-arg constructor.
     */
    private ArrayList<TypelistBean> list = new ArrayList<TypelistBean>();


    public TypeBean() {
        super();
    }


    public String getType() {
        return type;
    }

    
    public ArrayList<TypelistBean> getList() {
        return list;
    }

    
}
