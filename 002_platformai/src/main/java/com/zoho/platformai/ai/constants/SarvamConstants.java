/*
 * Gathers the request and response field names for one provider, along with its model identifiers,
 * a header name and an endpoint path. The first block covers audio input, languages, speakers and
 * the text-to-speech stream path. The block after GENERAL repeats the chat-completion keys found
 * in the other provider interfaces, so a class that implements or imports only this interface
 * still has them. Every String field is a compile-time constant, so changing one requires
 * recompiling the classes that use it.
 */
package com.zoho.platformai.ai.constants;

public interface SarvamConstants {

    public static final String SARVAM = "sarvam";

    /**
     * A header name, not a JSON key; HTTP matches header names without regard to case, unlike the
     * JSON keys here.
     */
    public static final String API_SUBSCRIPTION_KEY = "api-subscription-key";

    /**
     * Model identifier values. In two of them the colon is part of the identifier, so keep each
     * string whole.
     */
    public static final String SARVAM_105B = "sarvam-105b";
    public static final String SAARAS_V3 = "saaras:v3";
    public static final String BULBUL_V3 = "bulbul:v3";

    /**
     * A relative path rather than a field name; it has no leading slash.
     */
    public static final String TEXT_TO_SPEECH_STREAM_API = "text-to-speech/stream";
    /**
     * Holds a value string, not a field name, unlike the keys around it.
     */
    public static final String MODE_TRANSLATE = "translate";

    public static final String INPUT_AUDIO_CODEC = "input_audio_codec";
    public static final String LANGUAGE_CODE = "language_code";
    public static final String MODE = "mode";
    public static final String DURATION = "duration";
    public static final String AUDIOS = "audios";
    public static final String TARGET_LANGUAGE_CODE = "target_language_code";
    public static final String SPEAKER = "speaker";

    // GENERAL
    public static final String MODEL = "model";
    public static final String INPUT = "input";
    public static final String INPUTS = "inputs";
    /**
     * SCHEMA_UNDERSCORE ends with an underscore and so is a different key from SCHEMA further
     * down; the two never compare equal.
     */
    public static final String SCHEMA_UNDERSCORE = "schema_";
    public static final String TEXT = "text";
    public static final String OUTPUT_AUDIO_CODEC = "output_audio_codec";
    public static final String PACE = "pace";
    public static final String SPEECH_SAMPLE_RATE = "speech_sample_rate";
    public static final String ARGUMENTS = "arguments";
    public static final String AUTO = "auto";
    public static final String CHOICES = "choices";
    public static final String COMPLETION_TOKENS = "completion_tokens";
    public static final String CONTENT = "content";
    public static final String CREATED = "created";
    public static final String DELTA = "delta";
    public static final String DESCRIPTION = "description";
    public static final String FINISH_REASON = "finish_reason";
    public static final String FREQUENCY_PENALTY = "frequency_penalty";
    public static final String FUNCTION = "function";
    public static final String ID = "id";
    public static final String INCLUDE_USAGE = "include_usage";
    public static final String JSON_SCHEMA = "json_schema";
    public static final String MAX_TOKENS = "max_tokens";
    public static final String MESSAGE = "message";
    public static final String MESSAGES = "messages";
    public static final String N = "n";
    public static final String NAME = "name";
    public static final String NONE = "none";
    public static final String OBJECT = "object";
    public static final String PARAMETERS = "parameters";
    public static final String PRESENCE_PENALTY = "presence_penalty";
    public static final String PROMPT_TOKENS = "prompt_tokens";
    public static final String REASONING_EFFORT = "reasoning_effort";
    /**
     * REPETITION_PENALTY is its own key, separate from PRESENCE_PENALTY and FREQUENCY_PENALTY.
     * Setting one of these constants says nothing about the others.
     */
    public static final String REPETITION_PENALTY = "repetition_penalty";
    public static final String RESPONSE_FORMAT = "response_format";
    public static final String ROLE = "role";
    public static final String SCHEMA = "schema";
    public static final String SEED = "seed";
    public static final String STOP = "stop";
    public static final String STREAM = "stream";
    public static final String STREAM_OPTIONS = "stream_options";
    public static final String SYSTEM = "system";
    public static final String TEMPERATURE = "temperature";
    public static final String TOOL_CALL_ID = "tool_call_id";
    public static final String TOOL_CALLS = "tool_calls";
    public static final String TOOL_CHOICE = "tool_choice";
    public static final String TOOLS = "tools";
    public static final String TOP_P = "top_p";
    public static final String TOTAL_TOKENS = "total_tokens";
    public static final String TYPE = "type";
    public static final String USAGE = "usage";
    public static final String USER = "user";

}
