/*
 * Sub-category entry with an id and a sort label; only the label is exposed.
 */
package com.dalvodor.combapp.entity;

/**
 * 行家分类实体类
 */

public class TypelistBean{

    private int id;
    private String sort;


    public TypelistBean() {
        super();
    }


    public String getSort() {
        return sort;
    }

    
}
