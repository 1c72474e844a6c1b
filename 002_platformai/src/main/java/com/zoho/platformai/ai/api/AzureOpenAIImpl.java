package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.responseparser.openai.OpenAIUsageImpl;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.util.function.Supplier;

/**
 * Azure OpenAI: the OpenAI chat completions of a deployment, POST
 * {baseURL}/openai/deployments/{model}/chat/completions?api-version=..., where the base URL is the
 * resource's endpoint and the model names the deployment; the key goes in the api-key header.
 */
public class AzureOpenAIImpl extends OpenAIChatGPTImpl {

    /**
     * Sent as the api-version query parameter on every chat call.
     */
    private static final String API_VERSION = "2024-10-21";

    public AzureOpenAIImpl(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        super(configuration, authorization, streamResponseHandlerSupplier, "Azure OpenAI", OpenAIUsageImpl::new);
    }

    @Override
    protected CallConfiguration getChatCallConfiguration(String model) {
        // The authorization is null because the key goes in the api-key header instead.
        CallConfiguration callConfiguration = getCallConfiguration("openai/deployments/{model}/chat/completions", null);
        // Fills the {model} path segment, where the model names the deployment.
        callConfiguration.putExtraParam("model", model);
        callConfiguration.putUrlParams("api-version", API_VERSION);
        // Without a key the header is left out, and the vendor answers with its authentication
        // error.
        if (getAuthToken() != null) {
            callConfiguration.setHeaders("api-key", getAuthToken());
        }
        return callConfiguration;
    }
}
