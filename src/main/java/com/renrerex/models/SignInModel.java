/*
 * Runs a sign-in against the API client and tells registered observers when it starts, succeeds or
 * fails. On success it copies the user's login, phone and first name into the profile and stores a
 * token made from the typed login and password. A fresh object marks each attempt, so a reply is
 * acted on only while its attempt is still the pending one.
 */
package com.renrerex.models;

import com.renrerex.App;
import com.renrerex.Callback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignInModel {
    private final List<Observer> observers = new ArrayList<>();
    // The pending sign-in; a reply to any other one is dropped.
    private Object attempt;

    public void registerObserver(Observer observer) {
        observers.add(observer);
    }

    public void unregisterObserver(Observer observer) {
        observers.remove(observer);
    }

    public void signIn(final App app, final String login, final String password) {
        // If a second signIn starts before the first reply, that reply finds a different object
        // and is ignored.
        final Object current = attempt = new Object();
        for (Observer observer : observers) {
            observer.onSignInStarted(this);
        }
        app.getApiClient().signIn(login, password, new Callback<JSONObject>() {
            @Override
            public void run(JSONObject user) {
                if (attempt != current) {
                    return;
                }
                attempt = null;
                app.profile.setUserName(user.optString("user_login"));
                app.profile.setPhoneNumber(user.optString("user_phone"));
                app.profile.setUserFullName(user.optString("user_first_name"));
                // Built from what was typed, not from the reply.
                app.profile.setAuthToken(App.encodeCredentials(login, password));
                for (Observer observer : observers) {
                    observer.onSignInSucceeded(SignInModel.this);
                }
            }
        }, new Callback<String>() {
            @Override
            public void run(String error) {
                if (attempt != current) {
                    return;
                }
                attempt = null;
                for (Observer observer : observers) {
                    observer.onSignInFailed(SignInModel.this);
                }
            }
        });
    }

    /**
     * Observers are not told; the reply is dropped when it comes.
     */
    public void stopSignIn() {
        attempt = null;
    }

    public interface Observer {
        void onSignInStarted(SignInModel model);

        void onSignInSucceeded(SignInModel model);

        void onSignInFailed(SignInModel model);
    }
}
