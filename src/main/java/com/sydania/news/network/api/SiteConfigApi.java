package com.sydania.news.network.api;

import com.squareup.okhttp.ResponseBody;

import k.y.e_2;
import k.y.s;

public interface SiteConfigApi {

    /**
     * The full URL is supplied per call, so no fixed relative path is used. The raw body is
     * returned unconverted.
     */
    @e_2
    k.c_2<ResponseBody> getSiteConfig(@s String siteUrl);
}
