/*
 * Retrofit declaration of the identify endpoint: a POST whose JSON body and reply are both
 * IdentityData.
 */
package com.sydania.news.user2;

import com.sydania.news.user.model.IdentityData;

import retrofit.http.POST;

public interface IdentityService {

    @POST(value = "/identify")
    retrofit.Call<IdentityData> getUserData(@retrofit.http.Body IdentityData identity);
}
