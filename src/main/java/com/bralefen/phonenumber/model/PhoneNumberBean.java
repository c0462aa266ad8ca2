package com.bralefen.phonenumber.model;

/**
 * A country calling code and the country's name.
 */
public class PhoneNumberBean {

    public String zh;
    public String codes;
}
