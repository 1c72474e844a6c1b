package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.responseparser.deepseek.DeepSeekUsageImpl;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.util.function.Supplier;

/**
 * DeepSeek: OpenAI chat completions at {baseURL}/chat/completions with a Bearer key; only the
 * usage is read by DeepSeek's parser.
 */
public class DeepSeekImpl extends OpenAIChatGPTImpl {

    /**
     * Only the vendor name and usage parser differ from OpenAI. The body, path and Bearer header
     * are inherited unchanged.
     */
    public DeepSeekImpl(Configuration configuration, Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        super(configuration, authorization, streamResponseHandlerSupplier, "DeepSeek", DeepSeekUsageImpl::new);
    }
}
