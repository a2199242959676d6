/*
 * Profile of a user. UploadUserLogoActivity builds one with Gson from the server's reply and
 * stores it in StaticData.user. Editable text fields have setters. id, image_url, expert and pay
 * have getters only, so they change only when a whole new object replaces the old one.
 */
package com.dalvodor.combapp.entity;

/**
 * 用户信息实体类
 */

public class UserInfo{

    private int id;
    private String account;
    private String image_url;
    private String expert;
    private String pay;
    private String username;
    private String company;
    private String occupation;
    private String email;
    private String city;
    private String street;
    private String introduction;


    public UserInfo() {
        super();
    }


    public int getId() {
        return id;
    }

    
    public String getAccount() {
        return account;
    }

    
    /**
     * Setters only write the local field; nothing here sends the change to the server.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    
    public String getImage_url() {
        return image_url;
    }

    
    public String getExpert() {
        return expert;
    }

    
    public String getPay() {
        return pay;
    }

    
    public String getUsername() {
        return username;
    }

    
    public void setUsername(String username) {
        this.username = username;
    }

    
    public String getCompany() {
        return company;
    }

    
    public void setCompany(String company) {
        this.company = company;
    }

    
    public String getOccupation() {
        return occupation;
    }

    
    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    
    public String getEmail() {
        return email;
    }

    
    public void setEmail(String email) {
        this.email = email;
    }

    
    public String getCity() {
        return city;
    }

    
    public void setCity(String city) {
        this.city = city;
    }

    
    public String getStreet() {
        return street;
    }

    
    public void setStreet(String street) {
        this.street = street;
    }

    
    public String getIntroduction() {
        return introduction;
    }

    
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    
}
