/*
 * Notification record: an id in nid, an int type, a title and content. All fields are read-only,
 * so values arrive only through reflection.
 */
package com.dalvodor.combapp.entity;

/**
 * 通知实体类
 */

public class NotifyDataBean{

    private int nid;
    private int type;
    private String title;
    private String content;


    public NotifyDataBean() {
        super();
    }


    public int getNid() {
        return nid;
    }

    
    public int getType() {
        return type;
    }

    
    public String getTitle() {
        return title;
    }

    
    public String getContent() {
        return content;
    }

    
}
