package com.sydania.news.network.api;

import java.util.List;

import com.sydania.news.core.network.model.Location;

import k.y.e_2;
import k.y.o;
import k.y.p;

public interface LocationApi {

    /**
     * Both arguments are sent in the request: the query fills the path segment and the affiliate
     * id is a query parameter.
     */
    @e_2("cities/{query}")
    k.c_2<List<Location>> getLocations(@o("query") String query,
                                     @p("affiliate-id") String affiliateId);
}
