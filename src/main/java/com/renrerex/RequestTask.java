/*
 * Runs one prepared HTTP request off the main thread and hands the parsed JSON to callbacks.
 * doInBackground writes the optional body, reads the status and body, and for some actions swaps
 * the body for a fixed JSON object. onPostExecute then parses the text on the main thread, calling
 * onSuccess, routing failures to the client's notifyError, or showing a bad-network toast when
 * nothing came back.
 */
package com.renrerex;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class RequestTask extends AsyncTask<Void, Void, String> {
    final ApiClient client;
    final JSONObject requestBody;
    final HttpURLConnection connection;
    final String action;
    final Callback onSuccess;
    final Callback onFailure;

    RequestTask(ApiClient client, JSONObject requestBody, HttpURLConnection connection, String action, Callback onSuccess, Callback onFailure) {
        this.client = client;
        this.requestBody = requestBody;
        this.connection = connection;
        this.action = action;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(Void... params) {
        return sendRequest(params);
    }

    protected String sendRequest(Void... params) {
        String JsonResponse = "";
        try {
            // The body is sent as UTF-8 only when present; if the connection was not set up for
            // output, getOutputStream throws and the method returns an empty string.
            if (requestBody != null) {
                OutputStream os = connection.getOutputStream();
                DataOutputStream wr = new DataOutputStream(os);
                byte[] data = requestBody.toString().getBytes("UTF-8");
                wr.write(data);
                wr.flush();
                wr.close();
                os.close();
            }

            int status = 0;
            try {
                // One retry: a second IOException escapes to the outer catch.
                status = connection.getResponseCode();
            } catch (IOException e) {
                status = connection.getResponseCode();
            }

            BufferedReader reader;
            if (status == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                JsonResponse = "";
                String line = null;
                while ((line = reader.readLine()) != null) {
                    JsonResponse += line;
                }

                // These actions only need to know that the request succeeded.
                if (action.equals("checkConfirmCode") || action.equals("passRestore") || action.equals("changePhone") || action.equals("getConfirmCode") || action.equals("updateProfile")) {
                    // The real body is discarded and replaced with {"Good":true}.
                    JSONObject o = new JSONObject();
                    o.put("Good", true);
                    JsonResponse = o.toString();
                }

            } else if (status == HttpURLConnection.HTTP_CREATED && action.equals("signUp")) {
                // 201 Created counts as success for signUp and passRestore, giving the same
                // {"Good":true} object.
                JSONObject o = new JSONObject();
                o.put("Good", true);
                JsonResponse = o.toString();

            } else if (status == HttpURLConnection.HTTP_CREATED && action.equals("passRestore")) {
                JSONObject o = new JSONObject();
                o.put("Good", true);
                JsonResponse = o.toString();

            } else if (status == HttpURLConnection.HTTP_NO_CONTENT && action.equals("changePass")) {
                // 204 No Content has no body, so the success text comes from resources as
                // change_pass_result.
                JSONObject o = new JSONObject();
                o.put("change_pass_result", client.app.getString(R.string.settings_pass_success_msg));
                JsonResponse = o.toString();

            } else if (action.equals("getStatus")) {
                // Reached for getStatus on any status the earlier branches did not take, including
                // 201 and 204.
                JSONObject o = new JSONObject();
                o.put("status_error", true);
                JsonResponse = o.toString();

            } else {
                // Error responses are read from the error stream, falling back to the input stream
                // when the server sent none.
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream() != null ? connection.getErrorStream() : connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    JsonResponse += line;
                }
            }

            connection.connect();

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        // An empty result, from an exception or an empty body, makes deliverResult show the
        // bad-network toast.
        return JsonResponse;
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    protected void deliverResult(String result) {
        JSONObject jsonObject;
        if (result != null && !result.isEmpty()) {
            try {
                // History responses come as a bare array; wrap it into an object.
                if (result.contains("execution_status")) {
                    // Any text containing execution_status is wrapped, so [{...}] becomes
                    // {"history":[{...}]} and can be parsed as an object.
                    result = "{\"history\":" + result + "}";
                }

                // The catch also covers exceptions thrown inside onSuccess, so a callback failure
                // is reported through onFailure just like bad JSON.
                jsonObject = new JSONObject(result);
                onSuccess.run(jsonObject);
            } catch (Exception e) {
                client.notifyError(onFailure, e);
            }
        } else {
            Toast.makeText(client.app.getApplicationContext(), client.app.getString(R.string.dlg_badNet_msg), Toast.LENGTH_LONG).show();
        }
    }
}
