/*
 * Response wrapper holding a status with either a text message or JSON data.
 */
package org.example.Response;

import com.google.gson.JsonElement;

public class StandardResponse {
    private StatusResponse status;
    private String message;
    private JsonElement data;

    /**
     * Each constructor fills one of message and data, leaving the other null.
     */
    public StandardResponse(StatusResponse status, String message) {
        this.status = status;
        this.message = message;
    }

    public StandardResponse(StatusResponse status, JsonElement data) {
        this.status = status;
        this.data = data;
    }
}
