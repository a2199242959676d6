/*
 * One comment with author id, account, avatar path, time and text, plus its replies. Fields have
 * getters only, so values come in through reflection.
 */
package com.dalvodor.combapp.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论实体类
 */

public class CommentBean{

    private int id;
    private int user_id;
    private String account;
    private String image_url;
    private String time;
    private String content;
    /**
     * Starts empty, so a bean built by the no-arg constructor gives an empty list, not null. The
     * getter hands out this live list, so changes made by callers change the bean.
     */
    private List<ReplyBean> replys = new ArrayList<ReplyBean>();


    public CommentBean() {
        super();
    }


    public int getId() {
        return id;
    }

    
    public int getUser_id() {
        return user_id;
    }

    
    public String getAccount() {
        return account;
    }

    
    public String getImage_url() {
        return image_url;
    }

    
    public String getTime() {
        return time;
    }

    
    public String getContent() {
        return content;
    }

    
    public List<ReplyBean> getReplys() {
        return replys;
    }

    
}
