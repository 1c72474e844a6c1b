/*
 * Turns a Reading or ChatReading into a Zia JSON request body, sends it, and converts the reply
 * into a TextGeneration, EmbedGeneration or ReRankGeneration. Each public task method calls one
 * private builder, which fills the body from the reading's fields and usually adds tracking
 * headers to the CallConfiguration before returning. Because the builder runs as an argument of
 * the send call, those headers and any stream parser are already on the configuration when the
 * request goes out. Some task methods send through postRequest, which keeps a per-vendor "_lc"
 * counter and logs timing; the rest call the network client directly and skip both.
 */
package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.client.AINetworkClientImpl;
import com.zoho.platformai.ai.conf.CallConfiguration;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.ChatReading;
import com.zoho.platformai.ai.model.EmbedGeneration;
import com.zoho.platformai.ai.model.Function;
import com.zoho.platformai.ai.model.ReRankGeneration;
import com.zoho.platformai.ai.model.Reading;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.Tool;
import com.zoho.platformai.ai.responseparser.zia.ZiaEmbedGenerationImpl;
import com.zoho.platformai.ai.responseparser.zia.ZiaReRankGenerationImpl;
import com.zoho.platformai.ai.responseparser.zia.ZiaTextGenerationImp;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless helper: every member is static, and the only per-call state is what the builders write
 * into the CallConfiguration passed in.
 */
public class ZiaUtil
{
    private static final Logger LOGGER = Logger.getLogger(ZiaUtil.class.getName());

    /**
     * Copies the reading's request identifier into the X-ZOHO-App header and its trace id into
     * x-request-id on the configuration. Builders call it just before returning their body, so the
     * headers are set before the network call that follows.
     */
    private static void setZiaTrackingHeaders(Reading reading, CallConfiguration conf)
    {
        // A null or empty identifier adds no header, so the configuration keeps whatever it
        // already had for that name.
        if(reading.getRequestIdentifier() != null && !reading.getRequestIdentifier().isEmpty())
        {
            conf.setHeaders("X-ZOHO-App", reading.getRequestIdentifier());

        }
        // The trace id is also written to the log, so one request can be matched between the
        // client log and the server.
        if(reading.getRequestTraceId() != null && !reading.getRequestTraceId().isEmpty())
        {
            conf.setHeaders("x-request-id", reading.getRequestTraceId());
            LOGGER.log(Level.SEVERE, "ZIA x-request-id :: {0}", new Object[]
                    {
                            reading.getRequestTraceId()
                    });
        }
    }

    /**
     * Posts request to AI server
     *
     * @param configuration the {@link CallConfiguration}
     * @param requestBody the request body as {@link JSONObject}
     * @param protoBytes the request body as protobuff serial bytes
     * @param stream is stream
     * @return response as {@link HashMap}
     * @throws AIException AI exception with code and message
     */
    public static HashMap<String, Object> postRequest(CallConfiguration configuration, JSONObject requestBody, byte[] protoBytes, boolean stream) throws AIException
    {
        // Only assigned inside the try; if the send throws, the finally block still runs and the
        // exception propagates, so this is read only on success.
        HashMap<String, Object> response;
        try
        {
            // With a Redis supplier, the key vendorId + "_lc" counts requests in flight for the
            // vendor. It goes up by one here and down by one in the finally block. Without a
            // supplier no counting happens at all.
            if(configuration.getRedisQuerySupplier() != null)
            {
                Long leastConnection = configuration.getRedisQuerySupplier().increment(configuration.getVendorId() + "_lc");
                String loggerKey = configuration.getVendorId() + "_lc";
                LOGGER.log(Level.INFO, "Increment Operation Success :: key :: {0} :: value :: {1}", new String[]
                        {
                                loggerKey, String.valueOf(leastConnection)
                        });
            }
            // Start and end times come from wall-clock milliseconds. The elapsed value is logged
            // only when the send returns normally, because an exception skips straight to the
            // finally block.
            long startTime = System.currentTimeMillis();
            LOGGER.log(Level.INFO, "AI Request started at :: {0}", new String[]
                    {
                            String.valueOf(startTime)
                    });

            // Protobuf bytes take precedence: a non-null, non-empty array selects the protobuf
            // client, and the JSON body is then ignored. An empty array such as new byte[0] falls
            // back to the JSON path, even when requestBody is null.
            if(Objects.nonNull(protoBytes) && protoBytes.length != 0)
            {
                response = AINetworkClientImpl.postProtoBuffRequest(configuration, protoBytes, stream);
            }
            else
            {
                // Reached with a null requestBody when the byte[] overload is given null or empty
                // bytes; what happens then is up to the network client.
                response = AINetworkClientImpl.postRequest(configuration, requestBody, stream);
            }

            long endTime = System.currentTimeMillis();
            LOGGER.log(Level.INFO, "AI Request completed at :: {0}", new String[]
                    {
                            String.valueOf(endTime)
                    });
            LOGGER.log(Level.INFO, "AI Request took :: {0} ms", new String[]
                    {
                            String.valueOf(endTime - startTime)
                    });
        }
        finally
        {
            // Runs after success and after failure alike, so each increment above is matched by an
            // attempted decrement.
            String loggerKey = configuration.getVendorId() + "_lc";
            // The counter is decremented only when it exists and its current value is above zero,
            // so it never goes below zero. For example, a stored "1" becomes 0, while a stored "0"
            // or a missing key only logs that the decrement failed.
            if(configuration.getRedisQuerySupplier() != null && configuration.getRedisQuerySupplier().getString(configuration.getVendorId() + "_lc") != null && Integer.parseInt(configuration.getRedisQuerySupplier().getString(configuration.getVendorId() + "_lc")) > 0)
            {
                Long leastConnection = configuration.getRedisQuerySupplier().decrement(configuration.getVendorId() + "_lc");
                LOGGER.log(Level.INFO, "Decrement Operation Success :: key :: {0} :: value :: {1}", new String[]
                        {
                                loggerKey, String.valueOf(leastConnection)
                        });
            }
            else
            {
                LOGGER.log(Level.INFO, "Decrement Operation Failed :: key :: {0}", new String[]
                        {
                                loggerKey
                        });
            }
        }

        // Returns the raw response map, which the task methods pass to the matching Zia response
        // parser.
        return response;
    }

    /**
     * Posts request to AI server
     *
     * @param configuration the {@link CallConfiguration}
     * @param requestBody the request body as {@link JSONObject}
     * @param stream is stream
     * @return response as {@link HashMap}
     * @throws AIException AI exception with code and message
     */
    public static HashMap<String, Object> postRequest(CallConfiguration configuration, JSONObject requestBody, boolean stream) throws AIException
    {
        // JSON-only overload: passes null bytes so the main method always takes the JSON branch.
        return postRequest(configuration, requestBody, null, stream);
    }


    /**
     * Posts request to AI server
     *
     * @param configuration the {@link CallConfiguration}
     * @param protoBytes the request body as protobuff serial bytes
     * @param stream is stream
     * @return response as {@link HashMap}
     * @throws AIException AI exception with code and message
     */
    public static HashMap<String, Object> postRequest(CallConfiguration configuration, byte[] protoBytes, boolean stream) throws AIException
    {
        // Protobuf overload: passes a null JSON body, so the request goes out as JSON only if
        // protoBytes is null or empty.
        return postRequest(configuration, null, protoBytes, stream);
    }


    /**
     * Generates text for the task of the reading
     *
     * @param reading the {@link Reading}
     * @param configuration the {@link CallConfiguration}
     * @return {@link TextGeneration} object
     * @throws AIException AI exception with code and message
     */
    public static TextGeneration generate(Reading reading, CallConfiguration configuration) throws AIException
    {
        // getTextJSONObject is evaluated first. When the reading streams, it puts the chunk parser
        // on the configuration before postRequest sends, and the same stream flag is passed to the
        // client.
        HashMap<String, Object> response = postRequest(configuration, getTextJSONObject(reading, configuration), reading.isStream());
        return ZiaTextGenerationImp.getResponse(response, reading);
    }

    /**
     * Generates Chat completions
     *
     * @param reading the {@link Reading}
     * @param configuration the {@link CallConfiguration}
     * @return {@link TextGeneration} object
     * @throws AIException AI exception with code and message
     */
    public static TextGeneration generateChat(ChatReading reading, CallConfiguration configuration) throws AIException
    {
        // Sends through the network client directly, so this call does not touch the "_lc" counter
        // or log timing, and it is never sent as a stream.
        HashMap<String, Object> response = AINetworkClientImpl.postRequest(configuration, getChatJSONObject(reading, configuration), false);
        return ZiaTextGenerationImp.getResponse(response, reading);
    }

    /**
     * Generates summary of the text input
     *
     * @param reading the {@link Reading}
     * @param configuration the {@link CallConfiguration}
     * @return {@link TextGeneration} object
     * @throws AIException AI exception with code and message
     */
    public static TextGeneration generateSummarize(Reading reading, CallConfiguration configuration) throws AIException
    {
        // Sent through postRequest without streaming; the body comes from getSummaryJSONObject,
        // which picks general or meeting-insight summaries from the task.
        HashMap<String, Object> response = postRequest(configuration, getSummaryJSONObject(reading, configuration), false);
        return ZiaTextGenerationImp.getResponse(response, reading);
    }

    /**
     * Answers input question
     *
     * @param reading the {@link Reading}
     * @param configuration the {@link CallConfiguration}
     * @return {@link TextGeneration} object
     * @throws AIException AI exception with code and message
     */
    public static TextGeneration generateAnswer(Reading reading, CallConfiguration configuration) throws AIException
    {
        // Sent through postRequest; getQAJSONObject throws before any network call when the text
        // or the context is missing.
        HashMap<String, Object> response = postRequest(configuration, getQAJSONObject(reading, configuration), false);
        return ZiaTextGenerationImp.getResponse(response, reading);
    }

    /**
     * Generates insights for the input text
     *
     * @param reading the {@link Reading}
     * @param configuration the {@link CallConfiguration}
     * @return {@link TextGeneration} object
     * @throws AIException AI exception with code and message
     */
    public static TextGeneration generateInsights(Reading reading, CallConfiguration configuration) throws AIException
    {
        // Sent through postRequest; the reading's task becomes the single entry of the "tasks"
        // array in the body.
        HashMap<String, Object> response = postRequest(configuration, getInsightsJSONObject(reading, configuration), false);
        return ZiaTextGenerationImp.getResponse(response, reading);
    }

    /**
     * Generates response for Email
     *
     * @param reading the {@link Reading}
     * @param configuration the {@link CallConfiguration}
     * @return {@link TextGeneration} object
     * @throws AIException AI exception with code and message
     */
    public static TextGeneration generateEmailActions(Reading reading, CallConfiguration configuration) throws AIException
    {
        // Shares getZiaJSONObj with callWritingAssistant; the reading's task decides which fields
        // go into the body, and an unknown task throws before sending.
        HashMap<String, Object> response = postRequest(configuration, getZiaJSONObj(reading, configuration), false);
        return ZiaTextGenerationImp.getResponse(response, reading);
    }
    

    /**
     * Calls Writing Assistant for Zia
     *
     * @param reading the {@link Reading}
     * @param configuration the {@link CallConfiguration}
     * @return {@link TextGeneration} object
     * @throws AIException AI exception with code and message
     */
    public static TextGeneration callWritingAssistant(Reading reading, CallConfiguration configuration) throws AIException
    {
        // Same builder and send path as generateEmailActions; only the task values a caller sets
        // tell the two apart.
        HashMap<String, Object> response = postRequest(configuration, getZiaJSONObj(reading, configuration), false);
        return ZiaTextGenerationImp.getResponse(response, reading);
    }

    /**
     * Resolves a natural language action query
     *
     * @param reading the {@link Reading}
     * @param configuration the {@link CallConfiguration}
     * @return {@link TextGeneration} object
     * @throws AIException AI exception with code and message
     */
    public static TextGeneration generateNAL(Reading reading, CallConfiguration configuration) throws AIException
    {
        // Sent through postRequest; getNLAJSONObject needs a non-null task, because it compares
        // the task by calling equals on it.
        HashMap<String, Object> response = postRequest(configuration, getNLAJSONObject(reading, configuration), false);
        return ZiaTextGenerationImp.getResponse(response, reading);
    }

    /**
     * Generates embeddings for provided word or sentence
     *
     * @param reading the {@link Reading}
     * @param configuration the {@link CallConfiguration}
     * @return {@link EmbedGeneration} object
     * @throws AIException AI exception with code and message
     */
    public static EmbedGeneration generateEmbeddings(Reading reading, CallConfiguration configuration) throws AIException
    {
        // Sent through postRequest; the reply is parsed as embeddings rather than text.
        HashMap<String, Object> response = postRequest(configuration, getEmbeddingsJSONObject(reading, configuration), false);
        return ZiaEmbedGenerationImpl.getResponse(response, reading);

    }

    /**
     * Translates a given text
     *
     * @param reading the {@link Reading}
     * @param configuration the {@link CallConfiguration}
     * @return {@link TextGeneration} object
     * @throws AIException AI exception with code and message
     */
    public static TextGeneration translate(Reading reading, CallConfiguration configuration) throws AIException
    {
        // The reply goes to the translation parser, not the general text parser used by the other
        // text tasks.
        HashMap<String, Object> response = postRequest(configuration, getTranslateObject(reading, configuration), false);
        return ZiaTextGenerationImp.getTranslationResponse(response, reading);
    }

    /**
     * Reranks documents based on the input query
     *
     * @param reading the {@link Reading}
     * @param configuration the {@link CallConfiguration}
     * @return {@link ReRankGeneration} object
     * @throws AIException AI exception with code and message
     */
    public static ReRankGeneration rerank(Reading reading, CallConfiguration configuration) throws AIException
    {
        // Calls the network client directly, so reranking does not touch the "_lc" counter or log
        // timing.
        HashMap<String, Object> response = AINetworkClientImpl.postRequest(configuration, getReRankObject(reading, configuration), false);
        return ZiaReRankGenerationImpl.getResponse(response, reading);
    }

    /**
     * Generates sql query
     *
     * @param reading the {@link Reading}
     * @param configuration the {@link CallConfiguration}
     * @return {@link TextGeneration} object
     * @throws AIException AI exception with code and message
     */
    public static TextGeneration generateSql(Reading reading, CallConfiguration configuration) throws AIException
    {
        // Calls the network client directly. getTextToSqlObject also sets no tracking headers, so
        // this request carries none from the reading.
        HashMap<String, Object> response = AINetworkClientImpl.postRequest(configuration, getTextToSqlObject(reading, configuration), false);
        return ZiaTextGenerationImp.getResponse(response, reading);
    }

    /**
     * Generates function calls
     * 
     * @param reading the {@link Reading}
     * @param configuration the {@link CallConfiguration}
     * @return {@link TextGeneration} object
     * @throws AIException AI exception with code and message
     */
    public static TextGeneration functionCalling(Reading reading, CallConfiguration configuration) throws AIException
    {
        // Calls the network client directly, bypassing the counter and timing in postRequest.
        HashMap<String, Object> response = AINetworkClientImpl.postRequest(configuration, getFunctionCalling(reading, configuration), false);
        return ZiaTextGenerationImp.getResponse(response, reading);
    }

    /**
     * Retrieves information for the given instruction
     *
     * @param reading the {@link Reading}
     * @param configuration the {@link CallConfiguration}
     * @return {@link TextGeneration} object
     * @throws AIException AI exception with code and message
     */
    public static TextGeneration infoRetriever(Reading reading, CallConfiguration configuration) throws AIException
    {
        // Calls the network client directly, bypassing the counter and timing in postRequest.
        HashMap<String, Object> response = AINetworkClientImpl.postRequest(configuration, getInfoRetriever(reading, configuration), false);
        return ZiaTextGenerationImp.getResponse(response, reading);
    }

    /**
     * Generates the next search query from the conversation
     * 
     * @param reading the {@link Reading}
     * @param configuration the {@link CallConfiguration}
     * @return response {@link TextGeneration} object
     * @throws AIException AI exception with code and message
     */
    public static TextGeneration semanticQuery(Reading reading, CallConfiguration configuration) throws AIException   
    {
        // Calls the network client directly. The body carries the conversation and the next query
        // from the reading.
        HashMap<String, Object> response = AINetworkClientImpl.postRequest(configuration, getSemanticQueryJson(reading, configuration), false);
        
        return ZiaTextGenerationImp.getResponse(response, reading);
    }

    /**
     * Builds the info-retriever body: the text is the instruction and the reading's parameters are
     * passed through as the constraints.
     */
    private static JSONObject getInfoRetriever(Reading reading, CallConfiguration conf)
    {
        JSONObject req = new JSONObject();
        req.put("type", "info_retreiver");
        req.put("instruction", reading.getText());
        req.put("constraints", reading.getParameters());

        // Headers are set before the sampling parameters are built; the order has no effect, since
        // both only write to their own objects.
        ZiaUtil.setZiaTrackingHeaders(reading, conf);

        // Only non-null sampling values are copied. The object is attached even when it stays
        // empty, so the body always has a sampling_params key, possibly {}.
        JSONObject samplingParams = new JSONObject();

        if(reading.getTop_k() != null)
        {
            samplingParams.put("top_k", reading.getTop_k());
        }
        if(reading.getTop_p() != null)
        {
            samplingParams.put("top_p", reading.getTop_p());
        }
        if(reading.getTemperature() != null)
        {
            samplingParams.put("temperature", reading.getTemperature());
        }
        if(reading.getMax_tokens() != null)
        {
            samplingParams.put("max_tokens", reading.getMax_tokens());
        }

        req.put("sampling_params", samplingParams);

        return req;
    }

    /**
     * Builds a function-call body listing one schema per "function" tool. The reading's tool list
     * must be non-null, because it is iterated directly.
     */
    private static JSONObject getFunctionCalling(Reading reading, CallConfiguration conf)
    {
        JSONObject req = new JSONObject();
        req.put("action_query", reading.getText());
        req.put("type", "function_call");

        JSONObject constraints = new JSONObject();
        JSONArray schemaArr = new JSONArray();

        List<Tool> tools = reading.getTools();

        // Tools of any other type are skipped, so a list with no function tools yields an empty
        // schema array, not an error.
        for(Tool t : tools)
        {

            if(t.getType().equals("function"))
            {
                Function function = t.getFunction();
                String name = function.getName();
                String description = function.getDescription();

                JSONObject schema = new JSONObject();
                schema.put("name", name);

                // An empty description is treated like a missing one and left out of the schema.
                if(description != null && !description.isEmpty())
                {
                    schema.put("description", description);
                }

                // Only the "properties" object inside the function's parameters is sent, not the
                // whole parameter schema. When parameters are present they must contain
                // "properties", because getJSONObject throws on a missing key.
                if(function.getParameters() != null)
                {
                    JSONObject parameters = function.getParameters().getJSONObject("properties");
                    schema.put("parameters", parameters);
                }
                else
                {
                    // A function without parameters still gets an empty parameters object, so
                    // every schema entry has the same shape.
                    schema.put("parameters", new JSONObject());
                }

                schemaArr.put(schema);
            }
        }
        constraints.put("schema", schemaArr);
        req.put("constraints", constraints);
        ZiaUtil.setZiaTrackingHeaders(reading, conf);
        return req;
    }

    /**
     * Builds the text-to-SQL body: the text is the query and the DDL schema is sent as db_schema.
     * The configuration is not touched here, so no tracking headers are added.
     */
    private static JSONObject getTextToSqlObject(Reading reading, CallConfiguration configuration)
    {
        JSONObject req = new JSONObject();
        req.put("query", reading.getText());
        req.put("type", "sql");
        req.put("db_schema", reading.getDDLSchema());

        return req;
    }

    /**
     * Builds the rerank body. Only documents that contain a "type" key contribute, and the value
     * stored under that key is what goes into the documents array. For example, [{"type":"a"},
     * {"x":"b"}] sends ["a"].
     */
    private static JSONObject getReRankObject(Reading reading, CallConfiguration configuration)
    {
        JSONObject req = new JSONObject();
        List<HashMap<String, String>> docs = reading.getDocuments();
        JSONArray docsArr = new JSONArray();
        // The document list must be non-null; an empty list sends an empty documents array.
        for(int i = 0; i < docs.size(); i++)
        {
            HashMap<String, String> doc = docs.get(i);
            if(doc.containsKey("type"))
            {
                docsArr.put(doc.get("type"));
            }
        }
        req.put("documents", docsArr);

        JSONObject modelConfig = new JSONObject();
        // The model name is nested under model_config, separate from the query text.
        modelConfig.put("model_name", reading.getModel());
        req.put("model_config", modelConfig);
        req.put("query", reading.getText());

        ZiaUtil.setZiaTrackingHeaders(reading, configuration);
        return req;
    }

    /**
     * Builds the translation body, sending the whole text as a single-element sentences array.
     */
    private static JSONObject getTranslateObject(Reading reading, CallConfiguration conf)
    {
        JSONObject req = new JSONObject();
        JSONObject text = new JSONObject();
        JSONArray sentences = new JSONArray();
        sentences.put(reading.getText());
        text.put("sentences", sentences);
        req.put("text", text);
        req.put("target_language", reading.getTargetLanguage());
        // Defaults the source language to "auto", then overwrites it only when the reading names
        // one.
        req.put("source_language", "auto");
        if(reading.getSourceLanguage() != null)
        {
            req.put("source_language", reading.getSourceLanguage());
        }
        // Always sent as true; the reading has no way to change it.
        req.put("skip_preprocess", true);
        ZiaUtil.setZiaTrackingHeaders(reading, conf);
        return req;
    }

    /**
     * Builds the embeddings body. The text may be a JSON array of strings, giving one entry per
     * element, or plain text, giving a single entry.
     */
    private static JSONObject getEmbeddingsJSONObject(Reading reading, CallConfiguration conf)
    {
        JSONObject req = new JSONObject();

        JSONArray inputArr = null;

        // Null text is rejected before parsing, so the fallback below never wraps null.
        if(reading.getText() == null)
        {
            throw new IllegalStateException("Text cannot be null");
        }

        // A text like ["a","b"] parses into two inputs. A text like hello is not a JSON array, so
        // the parse throws and the text is wrapped as the only input.
        try
        {
            inputArr = new JSONArray(reading.getText());
        }
        catch(JSONException e)
        {
            LOGGER.log(Level.INFO, "Not a valid json array in reading text");
            inputArr = new JSONArray().put(reading.getText());
        }

        // By default the inputs are labelled as queries. The task "retrieval_document" switches
        // both the per-item key and the array key to document/documents.
        String entityLabel = "query";
        String entitiesLabel = "queries";

        if((reading.getTask() != null) && reading.getTask().equals("retrieval_document"))
        {
            entityLabel = "document";
            entitiesLabel = "documents";
        }

        JSONArray queries = new JSONArray();

        // Each input gets its position as a string id: "0", "1" and so on. getString requires
        // every array element to be a string, otherwise it throws JSONException.
        for(int i = 0; i < inputArr.length(); i++)
        {
            JSONObject qObj = new JSONObject();
            qObj.put("id", String.valueOf(i));
            qObj.put(entityLabel, inputArr.getString(i));
            queries.put(qObj);
        }

        req.put(entitiesLabel, queries);

        JSONObject modelConfig = new JSONObject();
        modelConfig.put("model_name", reading.getModel());
        if(reading.getDimensions() != null)
        {
            modelConfig.put("dimension", reading.getDimensions());
        }
        // "retrieval_document" is shown by the labels above and is not sent as task_type; any
        // other non-null task is sent as task_type.
        if(reading.getTask() != null && !reading.getTask().equals("retrieval_document"))
        {
            modelConfig.put("task_type", reading.getTask());
        }
        if(reading.getNormalizeEmbeddings() != null)
        {
            modelConfig.put("normalize_embeddings", reading.getNormalizeEmbeddings());
        }

        req.put("model_config", modelConfig);

        ZiaUtil.setZiaTrackingHeaders(reading, conf);

        return req;
    }

    /**
     * Builds the summary body. The task picks either a meeting-insight variant or the general
     * summary, and a null task defaults to the general summary.
     */
    private static JSONObject getSummaryJSONObject(Reading reading, CallConfiguration conf)
    {
        // Null text, or a null reading, falls through to the IllegalStateException at the end
        // instead of building a body.
        if(reading != null && reading.getText() != null)
        {
            String task = reading.getTask();

            if(task == null)
            {
                task = "general_summary";
            }

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("content", reading.getText());

            // For example, the task "highlights" gives type meeting_insights with constraints
            // "highlights". The same holds for topics, follow_up and heading_start. Format, word
            // count, tone and context are ignored in these branches.
            if(task.equals("topics"))
            {
                jsonObject.put("type", "meeting_insights");
                jsonObject.put("constraints", "topics");
            }
            else if(task.equals("highlights"))
            {
                jsonObject.put("type", "meeting_insights");
                jsonObject.put("constraints", "highlights");
            }
            else if(task.equals("follow_up"))
            {
                jsonObject.put("type", "meeting_insights");
                jsonObject.put("constraints", "follow_up");
            }
            else if(task.equals("heading_start"))
            {
                jsonObject.put("type", "meeting_insights");
                jsonObject.put("constraints", "heading_start");
            }
            else
            { // regular use case
                // Any task not matched above, such as "general_summary" or an unknown value, ends
                // up here, so unknown tasks are not rejected.
                jsonObject.put("type", "general_summary");
                if(reading.getFormat() != null)
                {
                    jsonObject.put("constraints", reading.getFormat());
                }

                JSONObject attributes = new JSONObject();
                if(reading.getNumberOfWords() != null)
                {
                    attributes.put("num_of_words", reading.getNumberOfWords());
                }
                if(reading.getTone() != null)
                {
                    attributes.put("tone", reading.getTone());
                }

                // Attributes are attached only when the word count or the tone is set, so the body
                // never carries an empty attributes object.
                if(!attributes.isEmpty())
                {
                    jsonObject.put("attributes", attributes);
                }

                if(reading.getContext() != null)
                {
                    jsonObject.put("prompt", reading.getContext());
                }
            }
            ZiaUtil.setZiaTrackingHeaders(reading, conf);
            return jsonObject;
        }
        throw new IllegalStateException("Prompt/Text cannot be empty");
    }

    /**
     * Builds the text-generation body. The reading's task is sent as the type and also decides the
     * body shape, so the task must be non-null, because equals is called on it.
     */
    private static JSONObject getTextJSONObject(Reading reading, CallConfiguration conf)
    {
        if(reading != null && reading.getText() != null)
        {
            JSONObject jsonObject = new JSONObject();
            String type = reading.getTask();
            jsonObject.put("type", type);
            // These two tasks, and product description below, return right after setting their
            // fields. They skip the sampling parameters, the stream flag and the tracking headers
            // added further down.
            if(type.equals("reply_to_review") || type.equals("qa_maker"))
            {
                jsonObject.put("content", reading.getText());
                return jsonObject;
            }
            else if(type.equals("generate_product_description"))
            {
                // For product descriptions the text is the product name and the context holds the
                // keywords.
                jsonObject.put("product_name", reading.getText());
                jsonObject.put("keywords", reading.getContext());
                return jsonObject;
            }
            else
            {
                // Any other task, including "generate", sends the text as the user prompt and the
                // context, when present, as the system prompt.
                jsonObject.put("user_prompt", reading.getText()); // for generate task
                if(reading.getContext() != null)
                {
                    jsonObject.put("system_prompt", reading.getContext());
                }
                // The assistant prompt is sent only for the "generate" task on a model whose name
                // contains meerkat_1_3b in any case. For example, the model "Meerkat_1_3B"
                // qualifies, while a null model or another task does not.
                boolean isMeerkat1_3b = type.equals("generate") && (reading.getModel() != null && reading.getModel().toLowerCase().contains("meerkat_1_3b"));
                if(isMeerkat1_3b && (reading.getAssistantPrompt() != null))
                {
                    jsonObject.put("assistant_prompt", reading.getAssistantPrompt());                
                }

                // Only non-null values are copied, and sampling_params is always attached, even
                // when it stays {}.
                JSONObject samplingParams = new JSONObject();

                if(reading.getTop_k() != null)
                {
                    samplingParams.put("top_k", reading.getTop_k());
                }
                if(reading.getTop_p() != null)
                {
                    samplingParams.put("top_p", reading.getTop_p());
                }
                if(reading.getTemperature() != null)
                {
                    samplingParams.put("temperature", reading.getTemperature());
                }
                if(reading.getMax_tokens() != null)
                {
                    samplingParams.put("max_tokens", reading.getMax_tokens());
                }
                if(reading.getPresencePenalty() != null)
                {
                    samplingParams.put("presence_penalty", reading.getPresencePenalty());
                }
                if(reading.getFrequencyPenalty() != null)
                {
                    samplingParams.put("frequency_penalty", reading.getFrequencyPenalty());
                }
                if(reading.getRepetitionPenalty() != null)
                {
                    samplingParams.put("repetition_penalty", reading.getRepetitionPenalty());
                }

                jsonObject.put("sampling_params", samplingParams);

                // Reasoning effort is sent unless it is null, empty or "none". The comparison
                // ignores case and surrounding spaces, so " None " is left out, while a value that
                // is sent keeps its original spacing.
                if(reading.getReasoningEffort() != null && !reading.getReasoningEffort().isEmpty() && !"none".equalsIgnoreCase(reading.getReasoningEffort().trim()))
                {
                    jsonObject.put("reasoning_effort", reading.getReasoningEffort());
                }

                if(reading.getReasoningBudgetTokens() != null)
                {
                    jsonObject.put("thinking_token_budget", reading.getReasoningBudgetTokens());
                }

                // Streaming sets the body flag and registers the chunk parser on the shared
                // configuration. The parser has to be in place before generate's postRequest call
                // reads the stream.
                if(reading.isStream())
                {
                    jsonObject.put("stream", true);
                    conf.setStreamResponseParserFn(ZiaTextGenerationImp::processStreamChunk);
                }
            }

            // Reached only by the general branch, since the other tasks returned earlier.
            ZiaUtil.setZiaTrackingHeaders(reading, conf);
            return jsonObject;
        }
        throw new IllegalStateException("Prompt/Text cannot be empty");
    }

    /**
     * Builds the knowledge-base QA body. The text is sent as the question and the context as the
     * material to answer from, and both are required.
     */
    private static JSONObject getQAJSONObject(Reading reading, CallConfiguration conf)
    {
        if(reading != null && reading.getText() != null)
        {
            // A missing context fails here before any body is built, so no request is sent.
            if(reading.getContext() == null)
            {
                throw new IllegalStateException("Question cannot be empty");
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "kb_bot");
            jsonObject.put("question", reading.getText());
            jsonObject.put("context", reading.getContext());

            ZiaUtil.setZiaTrackingHeaders(reading, conf);
            return jsonObject;
        }
        throw new IllegalStateException("Prompt/Text cannot be empty");
    }

    /**
     * Builds the conversational-insights body for a single task taken from the reading.
     */
    private static JSONObject getInsightsJSONObject(Reading reading, CallConfiguration conf)
    {
        if(reading != null && reading.getText() != null)
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", reading.getText());

            JSONArray tasks = new JSONArray();
            // The API takes a list of tasks, but only the reading's one task is sent.
            tasks.put(reading.getTask());
            jsonObject.put("tasks", tasks);

            JSONObject constraints = new JSONObject();
            // Sentiments go in directly, while tones are wrapped as {"values": ...} under "tone".
            if(reading.getSentiments() != null)
            {
                constraints.put("sentiment", reading.getSentiments());
            }

            if(reading.getTones() != null)
            {
                JSONObject tones = new JSONObject();
                tones.put("values", reading.getTones());
                constraints.put("tone", tones);
            }

            // Constraints are attached only when at least one of sentiment or tone was set, so the
            // body never has an empty constraints object.
            if(constraints.has("tone") || constraints.has("sentiment"))
            {
                jsonObject.put("constraints", constraints);
            }

            jsonObject.put("type", "conversational_insights");
            // The context is sent as the prompt alongside the content.
            jsonObject.put("prompt", reading.getContext());

            ZiaUtil.setZiaTrackingHeaders(reading, conf);
            return jsonObject;
        }
        throw new IllegalStateException("Prompt/Text cannot be empty");
    }

    /**
     * Builds the natural-language action body. The task is sent both as its own field and as the
     * selector for which constraint list goes with it.
     */
    private static JSONObject getNLAJSONObject(Reading reading, CallConfiguration conf)
    {
        if(reading != null && reading.getText() != null)
        {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("type", "flow_nla");
            jsonObject.put("action_query", reading.getText());

            JSONObject constrains = new JSONObject();

            jsonObject.put("task", reading.getTask());

            // Each task picks one constraint key: "app" sends the apps, "action" the actions and
            // "attributes" the attributes. Any other task still sends an empty constraints object.
            if(reading.getTask().equals("app"))
            {
                constrains.put("app", reading.getApps());
            }
            else if(reading.getTask().equals("action"))
            {
                constrains.put("action", reading.getActions());
            }
            else if(reading.getTask().equals("attributes"))
            {
                constrains.put("attributes", reading.getAttributes());
            }
            jsonObject.put("constraints", constrains);

            ZiaUtil.setZiaTrackingHeaders(reading, conf);
            return jsonObject;
        }
        throw new IllegalStateException("Prompt/Text cannot be empty");
    }

    /**
     * Builds the body for the email and writing-assistant tasks. The task becomes the type and
     * decides which reading fields are copied, and it must be non-null.
     */
    private static JSONObject getZiaJSONObj(Reading reading, CallConfiguration conf)
    {
        String type = reading.getTask();

        JSONObject obj = new JSONObject();
        obj.put("type", type);

        // The first three branches return at once and so add no tracking headers. Only the
        // content-only branch goes on to set them.
        if(type.equals("email_generation"))
        {
            obj.put("topic", reading.getText());
            return obj;
        }
        else if(type.equals("rule_guide"))
        {
            obj.put("content", reading.getText());
            obj.put("rule", reading.getRule());
            // Only the first tone is sent, so a non-null tone list must hold at least one element.
            if(reading.getTones() != null)
            {
                obj.put("tone", reading.getTones().get(0));
            }
            return obj;
        }
        else if(type.equals("label_generation"))
        {
            obj.put("content", reading.getText());
            obj.put("labels", reading.getLabels());
            return obj;
        }
        else if(type.equals("reply_generation") || type.equals("singleword") || type.equals("keywords") || type.equals("headline") || type.equals("makeshorter") || type.equals("punctuate") || type.equals("rephrase")
                || type.equals("generate_essay") || type.equals("generate_title") || type.equals("generate_story") || type.equals("generate_tweet") || type.equals("generate_content"))
        {
            obj.put("content", reading.getText());

        }
        else
        {
            // Any task not listed is rejected before sending, unlike the summary builder, which
            // falls back to a default.
            throw new IllegalStateException("Type not supported");
        }

        ZiaUtil.setZiaTrackingHeaders(reading, conf);
        
        return obj;
    }

    /**
     * Builds the chat body as a messages array, with sampling values at the top level instead of
     * under sampling_params as in the text builder.
     */
    private static JSONObject getChatJSONObject(ChatReading reading, CallConfiguration conf)
    {
        JSONObject jsonObject = new JSONObject();
        JSONArray text = new JSONArray();
        // A non-empty context becomes the first message, with role "system", ahead of the
        // conversation.
        if(reading.getContext() != null && !reading.getContext().isEmpty())
        {
            JSONObject systemMsg = new JSONObject();
            systemMsg.put("role", "system");
            systemMsg.put("content", reading.getContext());
            text.put(systemMsg);
        }
        String[] roles = reading.getRoles();
        String[] content = reading.getContent();

        // Roles and contents are paired by index, and the loop runs over the contents. The roles
        // array must be at least as long, and any extra roles are ignored. For example, roles
        // [user, assistant] with contents [hi, hello] give two messages.
        for(int i = 0; i < content.length; i++)
        {
            JSONObject userRole = new JSONObject();
            userRole.put("role", roles[i]);
            userRole.put("content", content[i]);
            text.put(userRole);
        }

        jsonObject.put("messages", text);
        // Each sampling value is added only when set; unlike the text builder, none of them is
        // wrapped in a nested object.
        if(reading.getTop_k() != null)
        {
            jsonObject.put("top_k", reading.getTop_k());
        }
        if(reading.getTop_p() != null)
        {
            jsonObject.put("top_p", reading.getTop_p());
        }
        if(reading.getTemperature() != null)
        {
            jsonObject.put("temperature", reading.getTemperature());
        }
        if(reading.getMax_tokens() != null)
        {
            jsonObject.put("max_tokens", reading.getMax_tokens());
        }
        if(reading.getPresencePenalty() != null)
        {
            jsonObject.put("presence_penalty", reading.getPresencePenalty());
        }
        if(reading.getFrequencyPenalty() != null)
        {
            jsonObject.put("frequency_penalty", reading.getFrequencyPenalty());
        }
        if(reading.getRepetitionPenalty() != null)
        {
            jsonObject.put("repetition_penalty", reading.getRepetitionPenalty());
        }

        ZiaUtil.setZiaTrackingHeaders(reading, conf);
        return jsonObject;
    }

    /**
     * Builds the semantic-query body. The task is the type, the context carries the conversation
     * so far, and the text is the query to be rewritten.
     */
    private static JSONObject getSemanticQueryJson(Reading reading, CallConfiguration conf)
    {
        if(reading != null && reading.getText() != null)
        {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("type", reading.getTask());
            jsonObject.put("conversation", reading.getContext());
            jsonObject.put("next_query", reading.getText());

            ZiaUtil.setZiaTrackingHeaders(reading, conf);
            
            return jsonObject;
        }
        // Only null text or a null reading is rejected here; a null task or context still builds a
        // body.
        throw new IllegalStateException("Prompt/Text cannot be empty");
    }
}
