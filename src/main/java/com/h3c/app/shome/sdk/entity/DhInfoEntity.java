/*
 * Read-only view of Dh platform data: address, port, an account count and a list of username and
 * password pairs. Every field is exposed only through getters, and nothing shown here sets them.
 */
package com.h3c.app.shome.sdk.entity;

import java.util.List;

/**
 * 中枢保存的大华平台信息：平台地址、端口和账号列表
 */
public class DhInfoEntity extends CallResultEntity {

    private String accountAddr;

    private int accountPort;

    /**
     * Stored as received and never computed from accountList's size, so the two can differ.
     */
    private int accountNum;

    /**
     * Null until something fills it; Account entries are Serializable so the list can be passed on
     * as it is.
     */
    private List<Account> accountList;

    /**
     * 大华账号
     */
    public static class Account implements java.io.Serializable {
        private String username;
        private String password;

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }

    public String getAccountAddr() {
        return accountAddr;
    }

    public int getAccountPort() {
        return accountPort;
    }

    public int getAccountNum() {
        return accountNum;
    }

    public List<Account> getAccountList() {
        return accountList;
    }
}
