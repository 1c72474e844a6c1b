/*
 * Lists the names for a provider's Responses-style API: request parts such as input and
 * instructions, output item types, streaming event types, tool calling, reasoning settings and
 * usage counters, plus a roles enum. Several of these differ from the chat-completion interfaces
 * even where the purpose looks alike, so use the constants from this interface for this provider.
 * Every String field is a compile-time constant, so changing one requires recompiling the classes
 * that use it.
 */
package com.zoho.platformai.ai.constants;

public interface XAIConstants {

    // XAI
    public static final String X_AI = "x_ai";

    public static final String MODEL = "model";
    public static final String STORE = "store";
    public static final String INPUT = "input";
    public static final String INSTRUCTIONS = "instructions";
    public static final String TEMPERATURE = "temperature";
    public static final String TOP_P = "top_p";
    /**
     * The token limit key here is max_output_tokens, not the max_tokens used in the
     * chat-completion interfaces.
     */
    public static final String MAX_OUTPUT_TOKENS = "max_output_tokens";
    public static final String ROLE = "role";
    public static final String ASSISTANT = "assistant";
    public static final String USER = "user";
    public static final String SYSTEM = "system";
    public static final String CONTENT = "content";
    public static final String STATUS = "status";
    public static final String USAGE = "usage";
    public static final String ID = "id";
    public static final String CREATED_AT = "created_at";
    public static final String OBJECT = "object";
    public static final String ERROR = "error";
    public static final String INCOMPLETE = "incomplete";
    public static final String OUTPUT = "output";
    public static final String TYPE = "type";
    /**
     * OUTPUT_TYPE_REASONING holds the same string as REASONING further down, so either compares
     * equal to a reasoning value.
     */
    public static final String OUTPUT_TYPE_REASONING = "reasoning";
    public static final String OUTPUT_TYPE_MESSAGE = "message";
    public static final String OUTPUT_TEXT = "output_text";
    public static final String TEXT = "text";
    public static final String SUMMARY = "summary";
    public static final String DATA = "data";
    public static final String OWNED_BY = "owned_by";
    public static final String STREAM = "stream";
    public static final String LENGTH = "length";
    public static final String STOP = "stop";
    /**
     * FUNCTION_CALL and FUNCTION_CALL_OUTPUT are distinct strings, but the first is a prefix of
     * the second. A startsWith check for function_call would therefore match both; compare with
     * equals instead.
     */
    public static final String FUNCTION_CALL = "function_call";
    public static final String FUNCTION_CALL_OUTPUT = "function_call_output";
    public static final String TOOL_CALLS = "tool_calls";
    public static final String DELTA = "delta";
    public static final String ITEM = "item";
    public static final String OUTPUT_INDEX = "output_index";
    public static final String RESPONSE = "response";
    public static final String COMPLETED = "completed";
    /**
     * Each event name is one whole dotted string, and all four begin with response., so tell them
     * apart with equals rather than a prefix test.
     */
    public static final String EVENT_OUTPUT_TEXT_DELTA = "response.output_text.delta";
    public static final String EVENT_FUNCTION_CALL_ARGUMENTS_DELTA = "response.function_call_arguments.delta";
    public static final String EVENT_OUTPUT_ITEM_ADDED = "response.output_item.added";
    public static final String EVENT_RESPONSE_COMPLETED = "response.completed";
    
    // Tool/Function calling constants
    public static final String TOOLS = "tools";
    public static final String TOOL_CHOICE = "tool_choice";
    public static final String TOOL_CALL_ID = "tool_call_id";
    public static final String FUNCTION = "function";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String PARAMETERS = "parameters";
    public static final String ARGUMENTS = "arguments";
    /**
     * CALL_ID is call_id, while TOOL_CALL_ID above is tool_call_id; the two keys are not
     * interchangeable.
     */
    public static final String CALL_ID = "call_id";
    public static final String AUTO = "auto";
    public static final String NONE = "none";
    
    // Responses API specific constants
    public static final String WEB_SEARCH = "web_search";
    public static final String X_SEARCH = "x_search";
    public static final String INPUT_TEXT = "input_text";
    public static final String INPUT_IMAGE = "input_image";
    public static final String IMAGE_URL = "image_url";
    public static final String REASONING = "reasoning";
    /**
     * EFFORT is a key, while LOW, MEDIUM and HIGH are lower-case value strings. String.equals is
     * case-sensitive, so an upper-case value would not match them.
     */
    public static final String EFFORT = "effort";
    public static final String LOW = "low";
    public static final String MEDIUM = "medium";
    public static final String HIGH = "high";
    
    // Usage related constants
    public static final String INPUT_TOKENS = "input_tokens";
    public static final String OUTPUT_TOKENS = "output_tokens";
    public static final String TOTAL_TOKENS = "total_tokens";
    public static final String CACHED_TOKENS = "cached_tokens";
    /**
     * The value has an s after tokens (input_tokens_details), which the constant name
     * INPUT_TOKEN_DETAILS does not.
     */
    public static final String INPUT_TOKEN_DETAILS = "input_tokens_details";

    /**
     * Role labels: read label for the lower-case string, since name() returns the upper-case
     * constant name, such as TOOL.
     */
    public enum Roles {
        NA("na"), USER("user"), ASSISTANT("assistant"), TOOL("tool");

        public String label;

        private Roles(String lab) {
            label = lab;
        }
    }
}
