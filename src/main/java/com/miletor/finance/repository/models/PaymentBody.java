/*
 * Request body for the payment-URL call. Gson writes its four fields under the names given by
 * @SerializedName, such as "product_id". The Firebase annotation lets extra properties be skipped
 * when the class is mapped from database data.
 */
package com.miletor.finance.repository.models;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.annotations.SerializedName;

@IgnoreExtraProperties
public class PaymentBody {
    @SerializedName("product_id")
    private String productId;
    @SerializedName("email")
    private String email;
    @SerializedName("version")
    private String version;
    /**
     * A primitive boolean, so it is false unless set through the four-argument constructor or
     * setSandbox.
     */
    @SerializedName("sandbox")
    private boolean sandbox;

    /**
     * Leaves sandbox at false; NokRepository.getPaymentUrl builds its request body with this
     * constructor.
     */
    public PaymentBody(String productId, String email, String version) {
        this.productId = productId;
        this.email = email;
        this.version = version;
    }

    /**
     * The only constructor that lets a caller set the sandbox flag when the object is built.
     */
    public PaymentBody(String productId, String email, String version, boolean sandbox) {
        this.productId = productId;
        this.email = email;
        this.version = version;
        this.sandbox = sandbox;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }
}
