package com.miletor.finance.repository.nokdatasource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the backend once. The base URL is read from the system property
 * "nok.base.url" and defaults to a server on this machine.
 */
public class NokNetworkService {

    private static NokNetworkService instance;

    private final Retrofit retrofit;

    private NokNetworkService() {
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("nok.base.url", "http://localhost:8080/"))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static NokNetworkService getInstance() {
        if (instance == null) instance = new NokNetworkService();
        return instance;
    }

    public NokApi database() {
        return retrofit.create(NokApi.class);
    }
}
