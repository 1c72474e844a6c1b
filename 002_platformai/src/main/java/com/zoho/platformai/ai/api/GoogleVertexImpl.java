package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.model.Usage;
import com.zoho.platformai.ai.responseparser.googlevertex.GoogleVertexUsageImpl;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.util.function.Supplier;

import org.json.JSONObject;

/**
 * Google Vertex AI: Gemini generateContent of a Google publisher model, POST
 * {baseURL}/publishers/google/models/{model}:generateContent, where the base URL names the project
 * and location (https://{location}-aiplatform.googleapis.com/v1/projects/{project}/locations/{location});
 * the token is an OAuth access token, sent as Bearer.
 */
public class GoogleVertexImpl extends GoogleAIImpl {

    public GoogleVertexImpl(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        // Vertex reports Gemini's usageMetadata, which getUsage renames into the fields the Vertex
        // parser reads.
        super(configuration, authorization, streamResponseHandlerSupplier, "Google Vertex", GoogleVertexImpl::getUsage);
    }

    @Override
    protected CallConfiguration getMethodCallConfiguration(String model, String method) {
        // Only the path and key header change; the body is Gemini's from GoogleAIImpl.chat.
        CallConfiguration callConfiguration = getCallConfiguration("publishers/google/models/{model}:" + method, null);
        callConfiguration.putExtraParam("model", model);
        if (getAuthToken() != null) {
            // The OAuth token goes as a Bearer header instead of x-goog-api-key.
            callConfiguration.setHeaders("Authorization", "Bearer " + getAuthToken());
        }
        return callConfiguration;
    }

    /**
     * The Vertex usage parser reads the counts as input, output and total tokens.
     */
    private static Usage getUsage(JSONObject usageMetadata) {
        // optInt gives 0 for a missing count. For example, a reply without candidatesTokenCount
        // yields 0 output tokens.
        return new GoogleVertexUsageImpl(new JSONObject().put("inputTokenCount", usageMetadata.optInt("promptTokenCount"))
                .put("outputTokenCount", usageMetadata.optInt("candidatesTokenCount"))
                .put("totalTokens", usageMetadata.optInt("totalTokenCount")));
    }
}
