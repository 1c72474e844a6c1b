package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.responseparser.siliconflow.SiliconFlowUsageImpl;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.util.function.Supplier;

/**
 * SiliconFlow: OpenAI chat completions at {baseURL}/chat/completions with a Bearer key; only the
 * usage is read by SiliconFlow's parser.
 */
public class SiliconFlowImpl extends OpenAIChatGPTImpl {

    /**
     * Only the vendor name and usage parser differ. The body, path and Bearer header come from
     * OpenAIChatGPTImpl.
     */
    public SiliconFlowImpl(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        super(configuration, authorization, streamResponseHandlerSupplier, "SiliconFlow", SiliconFlowUsageImpl::new);
    }
}
