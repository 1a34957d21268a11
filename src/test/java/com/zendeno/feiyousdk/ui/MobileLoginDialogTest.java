package com.zendeno.feiyousdk.ui;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import support.AppTest;

public class MobileLoginDialogTest extends AppTest {

    @Test
    public void smsLoginHandsTheUserToJs() throws Exception {
        startGame();
        JSONObject login = smsLogin("13800138000");
        assertEquals("13800138000", login.getString("userName"));
    }
}
