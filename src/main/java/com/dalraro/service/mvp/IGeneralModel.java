/*
 * Contract for models: send a request by task id, cancel a pending one, and an optional local step
 * that does nothing by default.
 */
package com.dalraro.service.mvp;

import android.content.Context;

import com.google.gson.JsonObject;
import com.dalraro.service.TaskID;

public interface IGeneralModel {

    void enqueueRequests(Enum<TaskID> reqId, JsonObject params);

    void cancelPendingRequests(Enum<?> reqId);

    default void executeLocalOperation(Enum<TaskID> reqId, Context context) {
    }

}
