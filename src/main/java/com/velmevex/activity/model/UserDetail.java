/*
 * Describes the signed-in account: its ids, names, the stored password hash, the account type and
 * the menus it may open. For a sub-account, the nested AuthUsersSub holds the sub-account's own
 * id, login name and user name beside the main account's values. Only the password has a setter;
 * every other field, the nested ones included, is read-only through these classes.
 */
package com.velmevex.activity.model;

import java.util.List;

/**
 * The signed-in user. For accountType 1 the person signed in is the sub-account in authUsersSub.
 */
public class UserDetail {

    private int userID;                 //用户编号
    private String account;             //账号
    private String password;            //密码(MD5)
    private String userName;            //用户名
    private int accountType;            //账号类型 0主账号 1子账号
    private AuthUsersSub authUsersSub;  //子账号
    private List<Menu> menuList;        //菜单权限

    public int getUserID() {
        return userID;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public int getAccountType() {
        return accountType;
    }

    public AuthUsersSub getAuthUsersSub() {
        return authUsersSub;
    }

    public List<Menu> getMenuList() {
        return menuList;
    }

    /**
     * 子账号
     */
    public static class AuthUsersSub {

        private int id;             //子账号编号
        private String account;     //子账号
        private String userName;    //子账号用户名

        public int getId() {
            return id;
        }

        public String getAccount() {
            return account;
        }

        public String getUserName() {
            return userName;
        }
    }
}
