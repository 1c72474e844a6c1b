package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.Reading;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.TextGenerationImpl;
import com.zoho.platformai.ai.model.Usage;
import com.zoho.platformai.ai.responseparser.ollama.OllamaTextGenrationImpl;
import com.zoho.platformai.ai.responseparser.openai.OpenAIUsageImpl;
import com.zoho.platformai.ai.stream.StreamResponseHandler;
import com.zoho.platformai.common.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OpenAI chat completions: POST {baseURL}/chat/completions with the key as a Bearer header; texts,
 * chats and prompt chats go there. Azure OpenAI, DeepSeek and SiliconFlow speak the same wire
 * format and change only the path, the key header and the usage parser. Ollama speaks it too, so
 * replies are read by its chat-completions parser, with the vendor's usage.
 */
public class OpenAIChatGPTImpl extends AIClientBase {

    /**
     * OpenAI's own vendor name and usage parser.
     */
    public OpenAIChatGPTImpl(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        this(configuration, authorization, streamResponseHandlerSupplier, "OpenAI", OpenAIUsageImpl::new);
    }

    protected OpenAIChatGPTImpl(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier,
            String vendor, Function<JSONObject, Usage> usageParser) {
        super(configuration, authorization, streamResponseHandlerSupplier, vendor, usageParser);
    }

    @Override
    protected TextGeneration chat(Reading reading, String system, JSONArray messages) throws AIException {
        String model = getModel(reading);
        JSONObject body = new JSONObject().put("model", model);
        if (system != null) {
            // The system message is placed first in a new array, so the caller's messages array is
            // not changed.
            messages = new JSONArray().put(getMessage("system", system)).putAll(messages);
        }
        body.put("messages", messages);
        CommonUtil.putIfNotNull(body, "temperature", reading.getTemperature());
        CommonUtil.putIfNotNull(body, "max_tokens", reading.getMax_tokens());
        CommonUtil.putIfNotNull(body, "top_p", reading.getTop_p());
        CommonUtil.putIfNotNull(body, "seed", reading.getSeed());
        CommonUtil.putIfNotNull(body, "user", reading.getUserIdentifier());
        List<String> stop = reading.getStopSequences();
        // An empty stop list is left out rather than sent as an empty array.
        if (stop != null && !stop.isEmpty()) {
            body.put("stop", new JSONArray(stop));
        }

        // The path and key header come from getChatCallConfiguration, which subclasses override.
        HashMap<String, Object> responseMap = AINetworkClientImpl.postRequest(getChatCallConfiguration(model), body, false);
        // The vendor's error, under its own name, before the shared parser reads the reply
        com.zoho.platformai.ai.responseparser.anthropic.AnthropicUtil.checkError(responseMap, vendor);
        // The cast requires the Ollama parser to return a TextGenerationImpl, since setUsage is
        // needed below.
        TextGenerationImpl textGeneration = (TextGenerationImpl) OllamaTextGenrationImpl.getResponse(responseMap, vendor);
        // The usage is read again from the raw reply under "response". A reply with no usage
        // object gets a null usage.
        JSONObject usage = new JSONObject(String.valueOf(responseMap.get("response"))).optJSONObject("usage");
        textGeneration.setUsage(usage != null ? usageParser.apply(usage) : null);
        return textGeneration;
    }

    /**
     * The call a chat with the model goes to, with the vendor's key header.
     */
    protected CallConfiguration getChatCallConfiguration(String model) {
        // A null authorization is passed, so the Bearer header below is the only credential.
        // Without a token, none is sent.
        CallConfiguration callConfiguration = getCallConfiguration("chat/completions", null);
        if (getAuthToken() != null) {
            callConfiguration.setHeaders("Authorization", "Bearer " + getAuthToken());
        }
        return callConfiguration;
    }
}
