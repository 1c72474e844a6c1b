/*
 * Read-only contract for a job record: its base and resulting model names, training, validation
 * and result files, JSON hyperparameters, status, timestamps, trained-token count and a nested
 * error view.
 */
package com.zoho.platformai.ai.model;

import java.util.ArrayList;

import org.json.JSONObject;

public interface AIJob {
    String getId();

    Long getCreatedAt();

    String getFinetunedModel();

    Long getFinishedAt();

    JSONObject getHyperparameters();

    String getModel();

    String getOrganizationId();

    ArrayList<String> getResultFiles();

    String getStatus();

    Long getTrainedTokens();

    String getTrainingFile();

    String getValidationFile();

    AIJobError getError();

    interface AIJobError {
        String getErrorCode();

        String getMessage();
        String getParam();
    }

}
