/*
 * Singleton that collects login step records in a pending list and, when a failing end step
 * arrives, serializes the whole list and uploads it. The upload runs on a task executor: the
 * background step parses the JSON again, attaches a network diagnosis to each record with an error
 * map and reverses the order, and the foreground step sends the result to statistics. The pending
 * list is emptied before each upload and also when an account-SDK end step succeeds.
 */
package com.quavivik.account.bi;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.account.constants.H5Constants;
import com.quavivik.common.concurrent.TaskExecutor.Task;
import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.stats.StatsManager;
import com.quavivik.interfaces.http.APIResponse;
import com.quavivik.restvolley.JsonConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BIErrorCodeReporter {

    private volatile static BIErrorCodeReporter instance;
    /**
     * Records since the last upload or clear; every report call appends to it before deciding
     * whether to flush.
     */
    private List<AccountBIErrorCodeModel> pendingModels = new ArrayList<>();

    public static BIErrorCodeReporter getInstance() {
        if (instance == null) {
            synchronized (BIErrorCodeReporter.class) {
                if (instance == null) {
                    instance = new BIErrorCodeReporter();
                }
            }
        }
        return instance;
    }

    private BIErrorCodeReporter() {

    }

    /**
     * A null model is ignored entirely; otherwise it is queued first, so the triggering record is
     * itself part of any upload.
     */
    public void report(AccountBIErrorCodeModel errorCodeModel, @Nullable APIResponse<String> aResponse) {
        if (errorCodeModel != null) {
            if (pendingModels != null) {
                pendingModels.add(errorCodeModel);
            }

            handleReport(errorCodeModel, aResponse);
        }
    }

    private void handleReport(AccountBIErrorCodeModel errorCodeModel, @Nullable APIResponse<String> aResponse) {
        // A JS end step with an error map flushes the queue; a successful JS end step has no map
        // and matches no branch, so its records stay pending until a later flush or clear.
        if (TextUtils.equals(errorCodeModel.getNodeName(), AccountBIErrorCodeModel.JS_SDK_END_REQUEST)
            && errorCodeModel.getErrorInfoMap() != null) {
            String reportJson = JsonConverter.toJson(pendingModels);
            clearPending();
            sendToServer(reportJson, aResponse);
        } else if (TextUtils.equals(errorCodeModel.getNodeName(), AccountBIErrorCodeModel.ACCOUNT_SDK_END_REQUEST)
            && errorCodeModel.getErrorInfoMap() != null) {
            String reportJson = JsonConverter.toJson(pendingModels);
            clearPending();
            sendToServer(reportJson, aResponse);
        } else if (TextUtils.equals(errorCodeModel.getNodeName(), AccountBIErrorCodeModel.ACCOUNT_SDK_END_REQUEST)
            && errorCodeModel.getErrorInfoMap() == null) {
            clearPending();
        }
    }

    private void clearPending() {
        if (pendingModels != null) {
            pendingModels.clear();
        }
    }

    private void sendToServer(String aErrorJson, @Nullable final APIResponse<String> aResponse) {
        // The list is serialized before being handed over, so the background task works on its own
        // copy while the pending list is cleared.
        TaskExecutor.execute(new Task(aErrorJson) {

            @Override
            protected Object onDoInBackground(Object aData) {
                return buildReportJson((String) aData);
            }

            @Override
            protected void onPostExecuteForeground(Object result) {
                reportResult((String) result);
            }

            protected String buildReportJson(String aErrorCodeJson) {
                String reportResult = null;
                try {
                    // Parsing back into models gives fresh objects that can have the diagnosis
                    // added without touching queued records.
                    List<AccountBIErrorCodeModel> errorCodeModels = (List<AccountBIErrorCodeModel>) JsonConverter.fromJson(aErrorCodeJson,
                            new TypeToken<List<AccountBIErrorCodeModel>>() {
                    }.getType());
                    for (AccountBIErrorCodeModel errorCodeModel : errorCodeModels) {
                        if (errorCodeModel.getErrorInfoMap() != null) {
                            // The diagnosis runs pings and network requests, which is why it
                            // happens in the background step.
                            errorCodeModel.getErrorInfoMap().put("network", NetworkDiagnosis.diagnose(errorCodeModel, aResponse));
                        }
                    }
                    // Reversed so the upload lists the newest step first, e.g. the failing end
                    // record before its start record.
                    Collections.reverse(errorCodeModels);
                    reportResult = JsonConverter.toJson(errorCodeModels);
                } catch (Exception aE) {
                    aE.printStackTrace();
                }

                return reportResult;
            }

            protected void reportResult(String aResult) {

                // A parse failure leaves the result null, so nothing is sent to statistics.
                if (!TextUtils.isEmpty(aResult)) {
                    StatsManager.getInstance().logModuleError(H5Constants.H5_ACTIVITY_TAG,
                            "com.quavivik.account.h5", String.valueOf(112), aResult);
                }
                // the report carries login request data, so it is not written to the log
                Logger.log("com.quavivik.account.h5" + 112);
            }
        });
    }
}
