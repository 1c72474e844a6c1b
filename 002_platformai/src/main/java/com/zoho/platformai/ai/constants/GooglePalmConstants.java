/*
 * Gathers the field and method names of Google generative language requests and replies. These
 * cover the generateText and generateMessage shapes, plus the generateContent shape with contents,
 * parts, inline data, function calls, structured output, grounding and embeddings. The nested
 * Roles enum gives the role string each generic role takes.
 */
package com.zoho.platformai.ai.constants;

public interface GooglePalmConstants {
    String MODEL = "model";
    String GOOGLE = "google";
    String MODELS_PAGE_SIZE_PARAM = "pageSize";
    String MODELS_MAX_PAGE_SIZE = "1000";
    String PALM = "palm";
    String GOOGLE_PALM = "google_palm";

    String GENERATE_MESSAGE = "generateMessage";
    String GENERATE_TEXT = "generateText";
    String COUNT_MESSAGE_TOKENS = "countMessageTokens";
    String KEY = "key";
    String PROMPT = "prompt";
    String TEXT = "text";
    String CANDIDATE_COUNT = "candidate_count";
    String TEMPERATURE = "temperature";
    String CANDIDATES = "candidates";
    String OUTPUT = "output";
    String MESSAGES = "messages";
    String CONTENT = "content";
    String CONTENTS = "contents";
    String TOP_P = "topP";
    String TOP_K = "topK";
    String TOKEN_COUNT = "tokenCount";
    String CONTEXT = "context";
    String MAX_OUTPUT_TOKENS = "maxOutputTokens";
    /**
     * TEXT_MAX_TOKENS is the only member that is not a String. As a boxed Integer, it unboxes
     * wherever an int is needed.
     */
    Integer TEXT_MAX_TOKENS = 1024;
    String MODELS = "models";
    String NAME = "name";
    String PARTS = "parts";
    /**
     * Key styles are mixed as the constants stand. system_instruction and response_mime_type are
     * snake-case, while generationConfig and inlineData are camel-case, so each key must be sent
     * exactly as written.
     */
    String SYSTEM_INSTRUCTION = "system_instruction";
    String USER = "user";
    String GENERATION_CONFIG = "generationConfig";
    String ROLE = "role";
    String GOOGLE_AI = "google_ai";
    String INLINE_DATA = "inlineData";
    String MIME_TYPE = "mimeType";
    String DATA = "data";
    String PROMPTTOKENCOUNT = "promptTokenCount";
    String CANDIDATESTOKENCOUNT = "candidatesTokenCount";
    String TOTALTOKENCOUNT = "totalTokenCount";
    String USAGEMETADATA = "usageMetadata";
    String ARGS = "args";
    String ID = "id";
    String FUNCTIONCALL = "functionCall";
    String FUNCTIONRESPONSE = "functionResponse";
    String RESPONSE = "response";
    String RESPONSE_MIME_TYPE = "response_mime_type";
    String APPLICATION_JSON = "application/json";
    String RESPONSE_SCHEMA = "response_schema";
    String STOPSEQUENCES = "stopSequences";
    String SEED = "seed";
    /**
     * The finishReason values are upper-case enum names, unlike the keys, so a comparison with
     * them must match case. SAFETY, BLOCKLIST, PROHIBITED_CONTENT and SPII mark output that was
     * blocked.
     */
    String FINISHREASON = "finishReason";
    String STOP = "STOP";
    String MAX_TOKENS = "MAX_TOKENS";
    String SAFETY = "SAFETY";
    String RECITATION = "RECITATION";
    String LANGUAGE = "LANGUAGE";
    String BLOCKLIST = "BLOCKLIST";
    String PROHIBITED_CONTENT = "PROHIBITED_CONTENT";
    String SPII = "SPII";
    String GENERATECONTENT = "generateContent";
    String AUTO = "auto";
    String TASKTYPE = "taskType";
    String REQUESTS = "requests";
    String EMBEDDING = "embedding";
    String VALUES = "values";
    String EMBEDDINGS = "embeddings";
    String GROUNDING_METADATA ="groundingMetadata";
    String GROUNDING_CHUNKS = "groundingChunks";
    String WEB_SEARCH_QUERIES = "webSearchQueries";
    String WEB = "web";
    String URI = "uri";
    String TITLE = "title";
    String STATE = "state";
    String FILE = "file";

    /**
     * ASSISTANT maps to the label model, the role name this API uses for replies, while TOOL maps
     * to tool.
     */
    enum Roles {
        NA("na"),
        USER("user"),
        ASSISTANT("model"),
        TOOL("tool");

        public String label;
        Roles(String lable) {
            this.label = lable;
        }
    }
}
