package com.bralefen.bean;

import java.util.List;

/**
 * A skill the user offers, with its labels.
 */
public class UserSkillBean {

    public String user_skill_id;
    public String uid;
    public String name;
    public String cover;
    public List<String> label;
}
