/*
 * Static counterparts of the model's methods that take the model as their first argument; both
 * bodies are empty, so calling them does nothing.
 */
package com.dalraro.service.mvp;

import android.content.Context;

import com.google.gson.JsonObject;

public abstract class IGeneralModelDefaults {
    public static void executeLocalOperation(IGeneralModel iGeneralModel, Enum reqId, Context context) {
    }

    public static void enqueueRequests(IGeneralModel iGeneralModel, Enum reqId, JsonObject params) {
    }
}
