/*
 * Turns a Volley error into a user-facing message string. getMessage checks timeouts first, then
 * server and auth failures, then network failures, and uses a generic message for anything else.
 * Server and auth failures go to handleServerError, which chooses the text by HTTP status. For 401
 * and 422 it tries to read an "error" field from a JSON body, falling back to the exception's own
 * message.
 */
package com.renletix.smartparking.app.listener;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renletix.smartparking.app.R;

import java.util.Map;

public class VolleyErrorHelper {
    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     */
    public static String getMessage(Object error, Context context) {
        // Timeouts are matched before the other groups.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_down);
        }
        else if (isServerProblem(error)) {
            // The cast inside handleServerError holds, because only ServerError and
            // AuthFailureError reach it.
            return handleServerError(error, context);
        }
        else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
        }
        // Other error types, non-Volley objects and null all end here.
        return context.getResources().getString(R.string.generic_error);
    }

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }
    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }
    /**
     * Handles the server error, tries to determine whether to show a stock message or to
     * show a message retrieved from the server.
     */
    private static String handleServerError(Object err, Context context) {
        VolleyError error = (VolleyError) err;

        String resultMessage;
        NetworkResponse response = error.networkResponse;

        if (response != null) {
            // 404 gives request_fail, 401 and 422 read the body, and any other status, such as
            // 500, gives generic_server_down.
            switch (response.statusCode) {
                case 404:
                    resultMessage = context.getResources().getString(R.string.request_fail);
                    break;
                case 422:
                case 401:
                    try {
                        // Decoded with the platform default charset.
                        String jsonString =  new String(response.data);
                        Gson gson = new Gson();
                        // For example, a body {"error":"bad token"} gives "bad token". A body that
                        // is not a JSON object of strings throws, and the catch falls back to
                        // error.getMessage().
                        Map<String, String> result = gson.fromJson(jsonString,
                                new TypeToken<Map<String, String>>() {}.getType());
                        if (result != null && result.containsKey("error")) {
                            resultMessage = result.get("error");
                        }
                        else {
                            resultMessage = error.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        resultMessage = error.getMessage();

                    }
                    break;
                default:
                    resultMessage = context.getResources().getString(R.string.generic_server_down);
                    break;
            }
        }
        else {
            // A server error without a response gives the generic message.
            resultMessage = context.getResources().getString(R.string.generic_error);
        }
        return resultMessage;
    }
}
