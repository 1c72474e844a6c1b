/*
 * Collects the string names used in Anthropic Messages requests and replies. These include message
 * and content-block fields, tool definitions and results, streaming event and delta types, stop
 * reasons, prompt-cache usage counters, web-search and citation fields, thinking settings, batch
 * statuses and anthropic-beta header values. Beside the native name, input_schema and input keys,
 * it also keeps function, parameters, arguments and tool_calls, which are keys of the
 * function-call shape. The nested Roles enum maps a generic role to the role string a message
 * carries.
 */
package com.zoho.platformai.ai.constants;

public interface AnthropicConstants {
    String MODEL = "model";
    String ANTHROPIC = "anthropic";
    String MODELS_LIMIT_PARAM = "limit";
    /**
     * The page size is kept as a String so it can go straight in as the value of the
     * MODELS_LIMIT_PARAM query parameter.
     */
    String MODELS_MAX_PAGE_SIZE = "1000";
    String PROMPT = "prompt";
    String HUMAN = "Human";
    String USER = "user";
    String USER_ID = "user_id";

    String ROLE = "role";
    String TEXT = "text";
    String ASSISTANT = "assistant";
    String CONTENT = "content";

    /**
     * Each marker starts with two newlines, the turn separators of the text-completion prompt
     * format that goes with max_tokens_to_sample and completion.
     */
    String HUMAN_PROMPT = "\n\nHuman:";
    String ASSISTANT_PROMPT = "\n\nAssistant:";

    String MAX_TOKENS_TO_SAMPLE = "max_tokens_to_sample";
    String ID = "id";
    String LOG_ID = "log_id";
    String STOP = "stop";
    String STOP_REASON = "stop_reason";
    String COMPLETION = "completion";
    String N = "n";
    String TOP_P = "top_p";
    String TOP_K = "top_k";
    String TEMPERATURE = "temperature";
    String MAX_TOKENS = "max_tokens";
    String OK = "ok ";
    /**
     * This is a header value for the anthropic-version header named in HTTPConstants. It differs
     * from the Bedrock body field of the same name in AWSBedrockConstants.
     */
    String ANTHROPIC_VERSION = "2023-06-01";
    String SYSTEM = "system";
    String MESSAGES = "messages";
    String USAGE = "usage";
    String OUTPUT_TOKENS = "output_tokens";
    String INPUT_TOKENS = "input_tokens";
    String TYPE = "type";
    String MESSAGE = "message";
    String MEDIA_TYPE = "media_type";
    String DATA = "data";
    String SOURCE = "source";
    String NAME = "name";
    String DESCRIPTION = "description";
    String INPUT_SCHEMA = "input_schema";
    String AUTO = "auto";
    String TOOL_CHOICE = "tool_choice";
    String TOOL = "tool";
    String TOOL_USE = "tool_use";
    String INPUT = "input";
    String TOOL_USE_ID = "tool_use_id";
    String TOOL_RESULT = "tool_result";
    String IS_ERROR = "is_error";
    String TOOLS = "tools";
    String METADATA = "metadata";
    String STOP_SEQUENCES = "stop_sequences";
    String STOP_SEQUENCE = "stop_sequence";
    String END_TURN = "end_turn";
    String PAUSE_TURN = "pause_turn";
    String REFUSAL = "refusal";
    String MODEL_CONTEXT_WINDOW_EXCEEDED = "model_context_window_exceeded";
    String URL = "url";
    String DOCUMENT = "document";
    /**
     * These are the event types of a streamed reply. A ping event carries no content. The
     * partial_json pieces that arrive under input_json_delta are joined in order before a tool
     * input can be parsed as JSON.
     */
    String MESSAGE_START = "message_start";
    String CONTENT_BLOCK_DELTA = "content_block_delta";
    String CONTENT_BLOCK_START = "content_block_start";
    String CONTENT_BLOCK_STOP = "content_block_stop";
    String MESSAGE_DELTA = "message_delta";
    String MESSAGE_STOP = "message_stop";
    String DELTA = "delta";
    String TEXT_DELTA = "text_delta";
    String PING = "ping";
    String STREAM = "stream";
    String INPUT_JSON_DELTA = "input_json_delta";
    String INDEX = "index";
    String CONTENT_BLOCK = "content_block";
    String PARTIAL_JSON = "partial_json";
    String EAGER_INPUT_STREAMING = "eager_input_streaming";
    String FUNCTION = "function";
    String PARAMETERS = "parameters";
    String ARGUMENTS = "arguments";
    String TOOL_CALLS = "tool_calls";
    String TOOL_RESULTS = "tool_results";
    String IS_SUCCESS = "is_success";
    String CREATED = "created";
    String MCP_SERVERS = "mcp_servers";
    /**
     * These are values for the header named by ANTHROPIC_BETA. Each value turns on one beta
     * feature, and several can be sent in one header separated by commas.
     */
    String ANTHROPIC_BETA_VERSION = "mcp-client-2025-04-04";
    String ANTHROPIC_BETA_FILE_VERSION = "files-api-2025-04-14";
    String MANAGED_AGENTS_BETA_VERSION = "managed-agents-2026-04-01";
    String SKILLS_BETA_VERSION = "skills-2025-10-02";
    String ANTHROPIC_BETA = "anthropic-beta";
    String OUTPUT_CONFIG = "output_config";
    String FORMAT = "format";
    String SCHEMA = "schema";
    String JSON_SCHEMA = "json_schema";
    String TTL = "ttl";
    String CACHE_CONTROL = "cache_control";
    /**
     * These are the prompt-cache usage counters. The two ephemeral counters split cache_creation
     * by cache lifetime. EPHEMERAL together with TTL fills a cache_control block.
     */
    String CACHE_CREATION_INPUT_TOKENS = "cache_creation_input_tokens";
    String CACHE_CREATION = "cache_creation";
    String EPHEMERAL_1H_INPUT_TOKENS = "ephemeral_1h_input_tokens";
    String EPHEMERAL_5M_INPUT_TOKENS = "ephemeral_5m_input_tokens";
    String CACHE_READ_INPUT_TOKENS = "cache_read_input_tokens";
    String EPHEMERAL = "ephemeral";
    String WEB_SEARCH = "web_search";
    /**
     * These are two versions of the web-search server tool type, and the type sent picks the tool
     * version.
     */
    String WEB_SEARCH_20260209 = "web_search_20260209";
    String WEB_SEARCH_20250305 = "web_search_20250305";
    String SERVER_TOOL_USE = "server_tool_use";
    String WEB_SEARCH_TOOL_RESULT = "web_search_tool_result";
    String CITATIONS = "citations";
    String WEB_PAGE = "web_page";
    String TITLE = "title";
    String CITED_TEXT = "cited_text";
    String URL_CITATION = "url_citation";
    /**
     * These are the thinking modes ENABLED, DISABLED and ADAPTIVE, with BUDGET_TOKENS as the token
     * cap that goes with a thinking request.
     */
    String THINKING = "thinking";
    String ADAPTIVE = "adaptive";
    String EFFORT = "effort";
    String BUDGET_TOKENS = "budget_tokens";
    String ENABLED = "enabled";
    String DISABLED = "disabled";
    String THINKING_DELTA = "thinking_delta";
    String SIGNATURE_DELTA = "signature_delta";
    String CITATIONS_DELTA = "citations_delta";
    String CITATION = "citation";
    String ENCRYPTED_INDEX = "encrypted_index";
    String START_CHAR_INDEX = "start_char_index";
    String END_CHAR_INDEX = "end_char_index";
    String START_PAGE_NUMBER = "start_page_number";
    String END_PAGE_NUMBER = "end_page_number";
    String START_BLOCK_INDEX = "start_block_index";
    String END_BLOCK_INDEX = "end_block_index";
    String DOCUMENT_INDEX = "document_index";
    String DOCUMENT_TITLE = "document_title";
    /**
     * These are the message-batch fields. processing_status takes IN_PROGRESS, CANCELING or ENDED.
     * Each request's result type is one of SUCCEEDED, ERRORED, CANCELED or EXPIRED, and CUSTOM_ID
     * ties a result back to its request.
     */
    String PROCESSING_STATUS = "processing_status";
    String CUSTOM_ID = "custom_id";
    String PARAMS = "params";
    String REQUEST_COUNTS = "request_counts";
    String CREATED_AT = "created_at";
    String ENDED_AT = "ended_at";
    String SUCCEEDED = "succeeded";
    String ERRORED = "errored";
    String CANCELED = "canceled";
    String EXPIRED = "expired";
    String PROCESSING = "processing";
    String RESULTS_URL = "results_url";
    String IN_PROGRESS = "in_progress";
    String CANCELING = "canceling";
    String ENDED = "ended";
    String RESULT = "result";
    String REQUESTS = "requests";


    /**
     * TOOL carries the label user, the same as USER, because tool results go back inside a user
     * message. As a result, the label alone cannot tell these two roles apart.
     */
    enum Roles {
        NA("na"),
        USER("user"),
        ASSISTANT("assistant"),
        TOOL("user");

        public String label;
        Roles(String lable) {
            this.label = lable;
        }
    }
}
