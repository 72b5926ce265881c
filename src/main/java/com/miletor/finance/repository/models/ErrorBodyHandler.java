/*
 * Turns an HTTP error body into a NokResponseCode by parsing it as JSON, reading its "message"
 * field and matching that string against a fixed set of known values. When the body is absent,
 * cannot be read or parsed, or has an unknown message, the result is OTHER_ERROR.
 */
package com.miletor.finance.repository.models;

import com.miletor.finance.repository.fbdatasource.NokResponseCode;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorBodyHandler {
    public static NokResponseCode handleError(ResponseBody body) {
        // OTHER_ERROR is the default and is still the result when the body is null, when reading
        // or parsing throws, or when no case below matches.
        NokResponseCode nokResponseCode = NokResponseCode.OTHER_ERROR;
        if (body == null) {
            return nokResponseCode;
        }
        try {
            // OkHttp's ResponseBody.string() consumes the body stream, so the same body cannot be
            // read again after this call.
            JSONObject jsonBody = new JSONObject(body.string());
            // Throws JSONException when the "message" key is absent, which lands in the catch and
            // keeps OTHER_ERROR.
            String fail = jsonBody.getString("message");
            // The match is exact and case-sensitive: "user_not_exist" or "USER_NOT_EXIST " matches
            // no case and leaves OTHER_ERROR.
            switch (fail) {
                case "USER_NOT_EXIST":
                    nokResponseCode = NokResponseCode.USER_NOT_EXIST;
                    break;
                case "USER_DISABLED":
                    nokResponseCode = NokResponseCode.USER_DISABLED;
                    break;
                case "TOKEN_NOT_FOUND":
                    nokResponseCode = NokResponseCode.TOKEN_NOT_FOUND;
                    break;
                case "USER_NOT_AUTH":
                    nokResponseCode = NokResponseCode.USER_NOT_AUTH;
                    break;
                case "INVALID_ID_TOKEN":
                    nokResponseCode = NokResponseCode.INVALID_ID_TOKEN;
                    break;
                case "USER_NOT_FOUND":
                    nokResponseCode = NokResponseCode.USER_NOT_FOUND;
                    break;
                case "EXPIRED_ID_TOKEN":
                    nokResponseCode = NokResponseCode.EXPIRED_ID_TOKEN;
                    break;
                case "UNAUTHORIZED":
                    nokResponseCode = NokResponseCode.UNAUTHORIZED;
                    break;
                case "BAD_REQUEST":
                    nokResponseCode = NokResponseCode.BAD_REQUEST;
                    break;
                case "CONFLICT":
                    nokResponseCode = NokResponseCode.CONFLICT;
                    break;
            }
        } catch (JSONException | IOException e) {
        }
        // Parse and read failures are swallowed above, so callers always get a code back and never
        // an exception.
        return nokResponseCode;
    }
}
