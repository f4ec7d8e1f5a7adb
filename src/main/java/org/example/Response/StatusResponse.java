/*
 * Outcome of a request, placed in the status field of responses.
 */
package org.example.Response;

public enum StatusResponse {
    SUCCESS,
    ERROR
}
