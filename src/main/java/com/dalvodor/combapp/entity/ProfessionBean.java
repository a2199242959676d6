/*
 * Serializable topic summary holding two ids, display text (user name, occupation, topic, type),
 * an image path and three int counters. Serializable lets it travel in a Bundle. The fixed
 * serialVersionUID of 1 keeps older serialized forms readable as long as the fields stay
 * compatible. Every field has a getter only, so values come from reflection-based parsing. The
 * counters are stored as received, with no bounds checks.
 */
package com.dalvodor.combapp.entity;

import java.io.Serializable;

/**
 * 行家话题实体类
 */

public class ProfessionBean implements Serializable{

    private static final long serialVersionUID = 1L;

    private int id;
    private int expert_id;
    private String username;
    private String occupation;
    private String topic;
    private String type;
    private String image_url;
    private int commentNum;
    private int sawNum;
    private int saveNum;


    public ProfessionBean() {
        super();
    }


    public int getId() {
        return id;
    }

    
    public int getExpert_id() {
        return expert_id;
    }

    
    public String getUsername() {
        return username;
    }

    
    public String getOccupation() {
        return occupation;
    }

    
    public String getTopic() {
        return topic;
    }

    
    public String getType() {
        return type;
    }

    
    public String getImage_url() {
        return image_url;
    }

    
    public int getCommentNum() {
        return commentNum;
    }

    
    public int getSawNum() {
        return sawNum;
    }

    
    public int getSaveNum() {
        return saveNum;
    }

    
}
