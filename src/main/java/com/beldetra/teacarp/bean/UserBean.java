/*
 * Plain public-field holder for a user's id, names and header image.
 */
package com.beldetra.teacarp.bean;

public class UserBean {

    public String id;
    public String userName;
    public String nickName;
    public String headerImage;
    public String sureName;
}
