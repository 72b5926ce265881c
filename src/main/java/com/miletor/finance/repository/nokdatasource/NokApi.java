/*
 * Retrofit declaration of the backend calls. Each method sends the caller's token in the
 * Authorization header and returns the whole Retrofit Response in an RxJava type. NokRepository
 * therefore checks the status and error body itself instead of relying on an exception for HTTP
 * errors.
 */
package com.miletor.finance.repository.nokdatasource;

import com.miletor.finance.repository.models.DBVersionResponse;
import com.miletor.finance.repository.models.NokResponse;
import com.miletor.finance.repository.models.PaymentBody;
import com.miletor.finance.repository.models.PaymentUrlResponse;
import com.miletor.finance.repository.models.ProductsResponse;
import com.miletor.finance.repository.models.UserResponse;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface NokApi {
    @POST("/user")
    Flowable<Response<UserResponse>> createUser(@Header("Authorization") String token);

    @GET("/user")
    Flowable<Response<UserResponse>> findUser(@Header("Authorization") String token);

    /**
     * Paths without a leading slash, like "chapters", resolve relative to the base URL's path;
     * those with "/" replace that path, per Retrofit's URL rules.
     */
    @GET("chapters")
    Flowable<Response<NokResponse>> getChapters(@Header("Authorization") String token);

    /**
     * A Single, not a Flowable: one response or one error, consumed by a SingleObserver in
     * NokRepository.
     */
    @GET("dbversion")
    Single<Response<DBVersionResponse>> getDBVersion(@Header("Authorization") String token);

    /**
     * platform is sent as the "platform" query parameter; NokRepository passes "web".
     */
    @GET("/products")
    Flowable<Response<ProductsResponse>> getProducts(@Header("Authorization") String token, @Query("platform") String platform);

    /**
     * The PaymentBody is converted by the configured converter into the PUT request body; the
     * response carries the payment URL.
     */
    @PUT("/xsolla/payment")
    Flowable<Response<PaymentUrlResponse>> getPaymentUrl(@Header("Authorization") String token, @Body PaymentBody body);
}
