package com.bralefen.user.bean;

/**
 * One account bound to the user: its source ("mobile", a sign-in service) and id.
 */
public class BindBean {

    public String source;
    public String rid;
}
