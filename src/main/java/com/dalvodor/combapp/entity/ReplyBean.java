/*
 * Serializable holder for one reply: an integer id, its text content, and an image string and an
 * account string for each of the receiving and sending sides. Every accessor reads or writes one
 * field with no checks.
 */
package com.dalvodor.combapp.entity;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the serialization runtime derives one from the class shape, and
 * adding, removing or retyping fields changes it.
 */
public class ReplyBean implements Serializable{
    
    private int id;
    private String content;
    private String reciv_image;
    private String reciv_account;
    private String send_image;
    private String send_account;

    
    /**
     * Arguments are assigned one to one. Nothing is validated, so null strings are stored as
     * given.
     */
    public ReplyBean(int id, String content, String reciv_image,
            String reciv_account, String send_image, String send_account) {
        super();
        this.id = id;
        this.content = content;
        this.reciv_image = reciv_image;
        this.reciv_account = reciv_account;
        this.send_image = send_image;
        this.send_account = send_account;
    }


    /**
     * Leaves id at 0 and every string null until the setters fill them.
     */
    public ReplyBean() {
        super();
    }


    public int getId() {
        return id;
    }

    
    public void setId(int id) {
        this.id = id;
    }

    
    public String getContent() {
        return content;
    }

    
    public void setContent(String content) {
        this.content = content;
    }

    
    public String getReciv_image() {
        return reciv_image;
    }

    
    public void setReciv_image(String reciv_image) {
        this.reciv_image = reciv_image;
    }

    
    public String getReciv_account() {
        return reciv_account;
    }

    
    public void setReciv_account(String reciv_account) {
        this.reciv_account = reciv_account;
    }

    
    public String getSend_image() {
        return send_image;
    }

    
    public void setSend_image(String send_image) {
        this.send_image = send_image;
    }

    
    public String getSend_account() {
        return send_account;
    }

    
    public void setSend_account(String send_account) {
        this.send_account = send_account;
    }
    
}
