/*
 * Maps a vendor key string to an AIClient implementation and builds that client through
 * reflection. The static initializer resolves each implementation class by its fully qualified
 * name. It then looks up the public constructor taking (Configuration, Authorization, Supplier)
 * and keeps the result in a static field, so this work happens only once. getInstance picks the
 * stored constructor by exact vendor key and invokes it with the caller's three arguments, so each
 * call returns a new client. A failure to find a class or constructor, or to build an instance,
 * surfaces as AssertionError rather than a checked exception.
 */
package com.zoho.platformai.ai;

import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.function.Supplier;

/**
 * Factory class to create configured AI services.
 */
public final class AIClientFactory
{
    /**
     * Each field holds the resolved constructor for one vendor implementation and is assigned
     * exactly once, in the static initializer.
     */
    private static final Constructor OPENAI_CLIENT;
    private static final Constructor ANTHROPIC_CLIENT;
    private static final Constructor GOOGLE_PALM_CLIENT;
    private static final Constructor COHERE_CLIENT;
    private static final Constructor GOOGLE_VERTEX_CLIENT;
    private static final Constructor ZIA_CLIENT;
    private static final Constructor AZURE_OAI_CLIENT;
    private static final Constructor GOOGLE_AI_CLIENT;
    private static final Constructor DEEPSEEK_CLIENT;
    private static final Constructor SILICONFLOW_CLIENT;
    private static final Constructor OLLAMA_CLIENT ;
    private static final Constructor SARVAM_CLIENT;

    static
    {
        // These are declared outside the try so the second try block can use them; the compiler
        // treats them as assigned because the catch always throws.
        Class openai; Class anthorpic; Class googlePalm; Class cohere; Class googleVertex; Class zia;
        Class azureOai; Class googleAi; Class deepseek; Class siliconflow; Class ollama ; Class sarvam;

        try
        {
            // Classes are named by string, so this factory compiles without a direct reference to
            // any implementation, and a missing class is only detected here, at class
            // initialization.
            openai = Class.forName("com.zoho.platformai.ai.api.OpenAIChatGPTImpl");
            anthorpic = Class.forName("com.zoho.platformai.ai.api.AnthropicImpl");
            googlePalm = Class.forName("com.zoho.platformai.ai.api.GooglePalmImpl");
            cohere = Class.forName("com.zoho.platformai.ai.api.CohereImpl");
            googleVertex = Class.forName("com.zoho.platformai.ai.api.GoogleVertexImpl");
            zia = Class.forName("com.zoho.platformai.ai.api.ZiaImpl");
            azureOai = Class.forName("com.zoho.platformai.ai.api.AzureOpenAIImpl");
            googleAi = Class.forName("com.zoho.platformai.ai.api.GoogleAIImpl");
            deepseek = Class.forName("com.zoho.platformai.ai.api.DeepSeekImpl");
            siliconflow = Class.forName("com.zoho.platformai.ai.api.SiliconFlowImpl");
            ollama = Class.forName("com.zoho.platformai.ai.api.OllamaImpl");
            sarvam = Class.forName("com.zoho.platformai.ai.api.SarvamImpl");

        }
        catch (ClassNotFoundException e)
        {
            // If any one class is absent, initialization of the whole factory fails with this
            // error, so no vendor can be created, not just the missing one.
            throw new AssertionError(e);
        }

        try
        {
            // getConstructor finds only a public constructor whose parameter types match exactly,
            // so every implementation must declare a public (Configuration, Authorization,
            // Supplier) constructor; the Supplier's generic type is erased and not checked.
            OPENAI_CLIENT = openai.getConstructor(Configuration.class, Authorization.class,
                    Supplier.class);
            ANTHROPIC_CLIENT = anthorpic.getConstructor(Configuration.class, Authorization.class,
                    Supplier.class);
            GOOGLE_PALM_CLIENT = googlePalm.getConstructor(Configuration.class,
                    Authorization.class, Supplier.class);
            COHERE_CLIENT = cohere.getConstructor(Configuration.class, Authorization.class,
                    Supplier.class);
            GOOGLE_VERTEX_CLIENT = googleVertex.getConstructor(Configuration.class,
                    Authorization.class, Supplier.class);
            ZIA_CLIENT = zia.getConstructor(Configuration.class, Authorization.class,
                    Supplier.class);
            AZURE_OAI_CLIENT = azureOai.getConstructor(Configuration.class,
                    Authorization.class, Supplier.class);
            GOOGLE_AI_CLIENT = googleAi.getConstructor(Configuration.class, Authorization.class,
                    Supplier.class);
            DEEPSEEK_CLIENT = deepseek.getConstructor(Configuration.class, Authorization.class,
                    Supplier.class);
            SILICONFLOW_CLIENT = siliconflow.getConstructor(Configuration.class, Authorization.class,
                    Supplier.class);
            OLLAMA_CLIENT = ollama.getConstructor(Configuration.class, Authorization.class,
                    Supplier.class);
            SARVAM_CLIENT = sarvam.getConstructor(Configuration.class, Authorization.class,
                    Supplier.class);

        }
        catch (NoSuchMethodException e)
        {
            // A missing or non-public constructor likewise aborts class initialization for all
            // vendors.
            throw new AssertionError(e);
        }
    }

    /**
     * @param aiVendor                    The AI vendor
     * @param configuration               The configuration
     * @param authorization               The authorization
     * @param streamResponseHandlerSupplier Supplier that can create {@link
     *                                    StreamResponseHandler} instances at
     *                                    {@link AIClient#getStreamResponseHandlerSupplier}. This parameter
     *                                    can be NULL if {@link
     *                                    StreamResponseHandler} instances
     *                                    should not be created automatically.
     * @return AIClient or NULL if vendor is not supported
     */
    public static AIClient getInstance(String aiVendor, Configuration configuration,
            Authorization authorization, Supplier<StreamResponseHandler> streamResponseHandlerSupplier)
    {
        // Only the three reflective exceptions are caught below; a null aiVendor makes the string
        // switch throw NullPointerException before any case is tried.
        try
        {
            // Keys are matched exactly and case-sensitively: "openai" selects OPENAI_CLIENT, while
            // "OpenAI" or " openai" falls through to default.
            switch (aiVendor)
            {
                case "openai":
                    // The arguments are passed through unchanged, including a null supplier, so
                    // each implementation's constructor decides how to handle them.
                    return (AIClient) OPENAI_CLIENT.newInstance(configuration, authorization, streamResponseHandlerSupplier);

                case "anthropic":
                    return (AIClient) ANTHROPIC_CLIENT.newInstance(configuration, authorization, streamResponseHandlerSupplier);

                case "google_palm":
                    return (AIClient) GOOGLE_PALM_CLIENT.newInstance(configuration, authorization, streamResponseHandlerSupplier);

                case "google_ai":
                    return (AIClient) GOOGLE_AI_CLIENT.newInstance(configuration, authorization, streamResponseHandlerSupplier);

                case "cohere":
                    return (AIClient) COHERE_CLIENT.newInstance(configuration, authorization, streamResponseHandlerSupplier);

                case "google_vertex":
                    return (AIClient) GOOGLE_VERTEX_CLIENT.newInstance(configuration, authorization, streamResponseHandlerSupplier);

                case "zia":
                    return (AIClient) ZIA_CLIENT.newInstance(configuration, authorization, streamResponseHandlerSupplier);

                case "azure_oai":
                    return (AIClient) AZURE_OAI_CLIENT.newInstance(configuration, authorization, streamResponseHandlerSupplier);

                case "deepseek":
                    return (AIClient) DEEPSEEK_CLIENT.newInstance(configuration, authorization, streamResponseHandlerSupplier);

                case "siliconflow":
                    return (AIClient) SILICONFLOW_CLIENT.newInstance(configuration, authorization, streamResponseHandlerSupplier);

                case "ollama":
                    return (AIClient) OLLAMA_CLIENT.newInstance(configuration, authorization, streamResponseHandlerSupplier);

                case "sarvam":
                    return (AIClient) SARVAM_CLIENT.newInstance(configuration, authorization, streamResponseHandlerSupplier);

                default:
                    // An unrecognised key returns null instead of throwing, so callers must check
                    // the result before use.
                    return null;
            }
        }
        catch (InstantiationException e)
        {
            // This is thrown when the looked-up class is abstract or cannot otherwise be
            // instantiated.
            throw new AssertionError(e);
        }
        catch (IllegalAccessException e)
        {
            // This is thrown when the constructor is not accessible from this class.
            throw new AssertionError(e);
        }
        catch (InvocationTargetException e)
        {
            // This wraps whatever the implementation's constructor threw, for example a
            // ClassCastException from an Authorization of an unexpected type, and the original
            // cause is kept inside the AssertionError.
            throw new AssertionError(e);
        }
    }
}
