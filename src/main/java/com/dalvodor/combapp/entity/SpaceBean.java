/*
 * Serializable record of one shared space listing. It holds owner and location text, an
 * introduction, image data, a status and a comment count, plus a price block of six price and
 * count pairs with its own price_id and space_id. All state lives in plain fields, and each getter
 * or setter reads or overwrites exactly one of them without checks. The all-argument constructor
 * fills every field at once. Because that constructor is declared, Java generates no no-argument
 * one for this class.
 */
package com.dalvodor.combapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 共享空间实体类
 */

public class SpaceBean implements Serializable{

    /**
     * Set explicitly so the serialization runtime does not derive a value from the class shape.
     * Keeping it at 1 lets earlier serialized instances load as long as field changes stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    
    
    private int id;
    private int user_id;
    private String image_logo;
    private String space_name;
    private String username;
    private String city;
    private String address;
    private String introduction;
    /**
     * Stored independently of images, and nothing here keeps it equal to the size of that list.
     */
    private int image_size;
    private int status;
    private int commentNum;
    /**
     * Ordered image strings, held by reference. See setImages and getImages.
     */
    private ArrayList<String> images;
    /**
     * Kept as plain text, with no parsing or format enforced.
     */
    private String time;
    /**
     * Separate from id: the bean carries its own id and these two keys, and nothing here requires
     * them to match.
     */
    private int price_id;
    private int space_id;
    /**
     * First of six price tiers, running from one_price/one_num to six_price/six_num. Each tier
     * pairs a double price with an int count and has its own getter and setter.
     */
    private double one_price;
    private int one_num;
    private double two_price;
    private int two_num;
    private double three_price;
    private int three_num;
    private double four_price;
    private int four_num;
    private double five_price;
    private int five_num;
    private double six_price;
    private int six_num;
    private String image_url;
    private String account;



    
    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getImages. A null argument is kept as null.
     */
    public void setImages(ArrayList<String> arrayList){
        images = arrayList;
    }
    
    public String getImage_url() {
        return image_url;
    }


    
    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }


    public String getAccount() {
        return account;
    }


    
    public void setAccount(String account) {
        this.account = account;
    }


    public int getPrice_id() {
        return price_id;
    }


    
    public void setPrice_id(int price_id) {
        this.price_id = price_id;
    }


    
    public int getSpace_id() {
        return space_id;
    }


    
    public void setSpace_id(int space_id) {
        this.space_id = space_id;
    }


    
    public double getOne_price() {
        return one_price;
    }


    
    public void setOne_price(double one_price) {
        this.one_price = one_price;
    }


    
    public int getOne_num() {
        return one_num;
    }


    
    public void setOne_num(int one_num) {
        this.one_num = one_num;
    }


    
    public double getTwo_price() {
        return two_price;
    }


    
    public void setTwo_price(double two_price) {
        this.two_price = two_price;
    }


    
    public int getTwo_num() {
        return two_num;
    }


    
    public void setTwo_num(int two_num) {
        this.two_num = two_num;
    }


    
    public double getThree_price() {
        return three_price;
    }


    
    public void setThree_price(double three_price) {
        this.three_price = three_price;
    }


    
    public int getThree_num() {
        return three_num;
    }


    
    public void setThree_num(int three_num) {
        this.three_num = three_num;
    }


    
    public double getFour_price() {
        return four_price;
    }


    
    public void setFour_price(double four_price) {
        this.four_price = four_price;
    }


    
    public int getFour_num() {
        return four_num;
    }


    
    public void setFour_num(int four_num) {
        this.four_num = four_num;
    }


    
    public double getFive_price() {
        return five_price;
    }


    
    public void setFive_price(double five_price) {
        this.five_price = five_price;
    }


    
    public int getFive_num() {
        return five_num;
    }


    
    public void setFive_num(int five_num) {
        this.five_num = five_num;
    }


    
    public double getSix_price() {
        return six_price;
    }


    
    public void setSix_price(double six_price) {
        this.six_price = six_price;
    }


    
    public int getSix_num() {
        return six_num;
    }


    
    public void setSix_num(int six_num) {
        this.six_num = six_num;
    }


    
    /**
     * Static accessor for the constant. It returns 1 and reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }


    public int getCommentNum() {
        return commentNum;
    }

    
    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    
    public int getId() {
        return id;
    }

    
    public void setId(int id) {
        this.id = id;
    }

    
    public int getUser_id() {
        return user_id;
    }

    
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    
    public String getImage_logo() {
        return image_logo;
    }

    
    public void setImage_logo(String image_logo) {
        this.image_logo = image_logo;
    }

    
    public String getSpace_name() {
        return space_name;
    }

    
    public void setSpace_name(String space_name) {
        this.space_name = space_name;
    }

    
    public String getUsername() {
        return username;
    }

    
    public void setUsername(String username) {
        this.username = username;
    }

    
    public String getCity() {
        return city;
    }

    
    public void setCity(String city) {
        this.city = city;
    }

    
    public String getAddress() {
        return address;
    }

    
    public void setAddress(String address) {
        this.address = address;
    }

    
    public String getIntroduction() {
        return introduction;
    }

    
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    
    public int getImage_size() {
        return image_size;
    }

    
    public void setImage_size(int image_size) {
        this.image_size = image_size;
    }

    
    public int getStatus() {
        return status;
    }

    /**
     * The time accessors sit between getStatus and setStatus, but they touch only the time field.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }

    
    /**
     * Returns the stored list itself, so callers that add or remove entries change this bean's
     * images.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * Parameter order differs from the field declaration order: image_url and account follow
     * image_logo, time follows image_size, and status, commentNum and images come last. Positional
     * callers must therefore follow this signature, not the field list. Every argument is assigned
     * directly, with images kept by reference.
     */
    public SpaceBean(int id, int user_id, String image_logo,
            String image_url, String account, String space_name,
            String username, String city, String address, String introduction,
            int image_size, String time, int price_id, int space_id,
            double one_price, int one_num, double two_price, int two_num,
            double three_price, int three_num, double four_price, int four_num,
            double five_price, int five_num, double six_price, int six_num,
            int status, int commentNum, ArrayList<String> images) {
        super();
        this.id = id;
        this.user_id = user_id;
        this.image_logo = image_logo;
        this.image_url = image_url;
        this.account = account;
        this.space_name = space_name;
        this.username = username;
        this.city = city;
        this.address = address;
        this.introduction = introduction;
        this.image_size = image_size;
        this.time = time;
        this.price_id = price_id;
        this.space_id = space_id;
        this.one_price = one_price;
        this.one_num = one_num;
        this.two_price = two_price;
        this.two_num = two_num;
        this.three_price = three_price;
        this.three_num = three_num;
        this.four_price = four_price;
        this.four_num = four_num;
        this.five_price = five_price;
        this.five_num = five_num;
        this.six_price = six_price;
        this.six_num = six_num;
        this.status = status;
        this.commentNum = commentNum;
        this.images = images;
    }

    
}
