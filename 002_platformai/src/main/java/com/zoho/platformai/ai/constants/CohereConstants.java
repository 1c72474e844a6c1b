/*
 * Names the fields of Cohere requests and replies for generation, summarizing, embedding and chat,
 * including tool calls, structured output, image input and the streamed event types. Nested enums
 * turn a generic embedding task or chat role into the string Cohere expects. Every member is a
 * compile-time constant, and each enum value holds one label.
 */
package com.zoho.platformai.ai.constants;

public interface CohereConstants {
    String COHERE = "cohere";
    String MODELS_PAGE_SIZE_PARAM = "page_size";
    String MODELS_MAX_PAGE_SIZE = "1000";
    String PROMPT = "prompt";
    String TEMPERATURE = "temperature";
    String NUM_GENERATIONS = "num_generations";
    String GENERATIONS = "generations";
    String TOKENS = "tokens";
    String TEXT = "text";
    String TEXTS = "texts";
    String MAX_TOKENS = "max_tokens";
    String SUMMARY = "summary";
    /**
     * Cohere names its sampling controls p and k, not the top_p and top_k keys that other
     * providers use.
     */
    String TOP_P = "p";
    String TOP_K = "k";
    String MODEL = "model";
    String MODELS = "models";
    String NAME = "name";
    String TOKEN_STRINGS = "token_strings";
    /**
     * These three names are camel-case, while the billed_units counters input_tokens and
     * output_tokens are snake-case, so the two sets cannot be swapped.
     */
    String INPUT_TOKEN_COUNT = "inputTokenCount";
    String OUTPUT_TOKEN_COUNT = "outputTokenCount";
    String TOTAL_TOKEN = "totalTokens";
    String BILLED_UNITS = "billed_units";
    String INPUT_TOKENS = "input_tokens";
    String OUTPUT_TOKENS = "output_tokens";
    String META = "meta";
    String EMBEDDINGS = "embeddings";
    String INPUT_TYPE = "input_type";
    String TRUNCATE = "truncate";
    String END = "end";
    String EMBEDDING_TYPES = "embedding_types";
    String FLOAT = "float";
    String ROLE = "role";
    String CONTENT = "content";
    String MESSAGES = "messages";
    String MESSAGE = "message";
    String USAGE = "usage";
    String SYSTEM = "system";
    String TYPE = "type";
    String DESCRIPTION = "description";
    String PARAMETERS = "parameters";
    String TOOLS = "tools";
    String FUNCTION = "function";
    String TOOL_CALLS = "tool_calls";
    String ID = "id";
    String ARGUMENTS = "arguments";
    String TOOL_CALL_ID = "tool_call_id";
    String COMPLETE = "complete";
    String STOP_SEQUENCE = "stop_sequence";
    String STOP_SEQUENCES = "stop_sequences";
    String SEED = "seed";
    String TOOL_CALL = "tool_call";
    String FINISH_REASON = "finish_reason";
    String STREAM = "stream";
    String RESPONSE = "response";
    String IS_FINISHED = "is_finished";
    String DELTA = "delta";
    /**
     * Streamed event types use hyphens, as in message-start, where the body keys use underscores.
     */
    String MESSAGE_START = "message-start";
    String CONTENT_START = "content-start";
    String TOOL_PLAN_DELTA = "tool-plan-delta";
    String ASSISTANT = "assistant";
    String JSON_OBJECT = "json_object";
    String JSON_SCHEMA = "json_schema";
    String RESPONSE_FORMAT = "response_format";
    String USER = "user";
    String IMAGE_URL = "image_url";
    String URL = "url";
    String DETAIL = "detail";
    String HIGH = "high";
    String AUTO = "auto";


    /**
     * The labels are the input_type strings of an embed request. For example, getLabel on
     * RETRIEVAL_QUERY gives search_query and on RETRIEVAL_DOCUMENT gives search_document.
     */
    enum EmbedTaskType {
        NA("Na"),
        RETRIEVAL_DOCUMENT("search_document"),
        RETRIEVAL_QUERY("search_query"),
        CLUSTERING("clustering"),
        CLASSIFICATION("classification"),
        SEMANTIC_SIMILARITY("semantic_similarity");

        private String label;

        EmbedTaskType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Unlike the Anthropic Roles, TOOL here has its own label, tool, so tool results form a
     * separate role. The label field is public and read directly, since it has no getter.
     */
    enum Roles {
        NA("na"),
        USER("user"),
        ASSISTANT("assistant"),
        TOOL("tool");

        public String label;
        Roles(String lable) {
            this.label = lable;
        }
    }
}
