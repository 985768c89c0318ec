/*
 * Fetches an auth code for a new user and checks it matches the one the Home's cloud recorded. It
 * then registers, expects a second registration and a wrong password to fail with their codes, and
 * logs in with the right password.
 */
package com.h3c.app.shome.sdk.service;

import static org.junit.Assert.assertEquals;

import com.h3c.app.shome.sdk.entity.AuthCodeEntity;
import com.h3c.app.shome.sdk.util.CommonUtils;

import org.junit.Test;

public class UserServiceTest extends StandInHost {
    @Test
    public void registerWithAuthCodeThenLogIn() {
        String name = "13900000001", imei = "866000000000001";
        // The second argument is the MD5 of name, IMEI and name joined, built with the SDK's own
        // CommonUtils.encryptMD5.
        AuthCodeEntity code = ok(cb -> us().getAuthCode(name, CommonUtils.encryptMD5(name + imei + name), imei, cb));
        assertEquals(home.cloud.lastAuthCode(name), code.getAuthCode());
        ok(cb -> us().register(name, "secret1", cb));
        assertEquals(RetCodeEnum.RET_USER_EXIST, failure(cb -> us().register(name, "secret1", cb)));
        assertEquals(RetCodeEnum.RET_PWD_ERROR, failure(cb -> us().userLogin(name, "wrong1", cb)));
        ok(cb -> us().userLogin(name, "secret1", cb));
        // The login status is read right after the callback, without waiting.
        assertEquals(UserLoginEnum.USER_LOGIN_SUCCESS, us().getUserLoginStatus());
    }
}
