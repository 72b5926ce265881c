/*
 * Gson fills products from the response body; getProducts returns that list, or null when the key
 * is absent.
 */
package com.miletor.finance.repository.models;

import com.miletor.finance.ui.profile.models.Product;

import java.util.List;

/**
 * Body of the products call.
 */
public class ProductsResponse {

    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }
}
