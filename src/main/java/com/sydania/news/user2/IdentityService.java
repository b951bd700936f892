package com.sydania.news.user2;

import com.sydania.news.user.model.IdentityData;

import k.y.l;

public interface IdentityService {

    /**
     * Posts the identity body to the identify endpoint and returns the server's identity data.
     */
    @l(value = "/identify")
    k.c_2<IdentityData> getUserData(@k.y.a_2 IdentityData obj);
}
