/*
 * Holds, as the implicitly public static final strings of an interface, the provider key and the
 * field names and values of AWS Bedrock requests and replies. They cover the Converse message
 * shape with its inferenceConfig and toolConfig blocks, the usage counters and the stop reasons.
 * They also cover the invoke-style fields for Anthropic and prompt-based models and the pieces of
 * the model URL paths. Every member is a compile-time constant, so nothing here runs.
 */
package com.zoho.platformai.ai.constants;

public interface AWSBedrockConstants {
    String AWS_BEDROCK = "aws_bedrock";

    String MESSAGES = "messages";
    String ROLE = "role";
    String CONTENT = "content";
    String TEXT = "text";
    String TYPE = "type";
    String SYSTEM = "system";

    String INFERENCE_CONFIG = "inferenceConfig";
    String MAX_TOKENS = "maxTokens";
    String TEMPERATURE = "temperature";
    String TOP_P = "topP";
    String STOP_SEQUENCES = "stopSequences";

    String ADDITIONAL_MODEL_REQUEST_FIELDS = "additionalModelRequestFields";

    String TOOL_CONFIG = "toolConfig";
    String TOOLS = "tools";
    String TOOL_SPEC = "toolSpec";
    String NAME = "name";
    String DESCRIPTION = "description";
    String INPUT_SCHEMA = "inputSchema";
    String JSON = "json";

    String TOOL_CHOICE = "toolChoice";
    String AUTO = "auto";
    String ANY = "any";
    String TOOL = "tool";

    String OUTPUT = "output";
    String MESSAGE = "message";
    String STOP_REASON = "stopReason";

    String USAGE = "usage";
    String INPUT_TOKENS = "inputTokens";
    String OUTPUT_TOKENS = "outputTokens";
    String TOTAL_TOKENS = "totalTokens";
    String CACHE_READ_INPUT_TOKENS = "cacheReadInputTokens";

    String TOOL_USE = "toolUse";
    String TOOL_USE_ID = "toolUseId";
    String INPUT = "input";

    String USER = "user";
    String ASSISTANT = "assistant";

    String END_TURN = "end_turn";
    String MAX_TOKENS_REASON = "max_tokens";
    String STOP_SEQUENCE = "stop_sequence";
    String TOOL_USE_REASON = "tool_use";
    String CONTENT_FILTERED = "content_filtered";
    String GUARDRAIL_INTERVENED = "guardrail_intervened";

    String DEFAULT_CHAT_MODEL = "us.anthropic.claude-sonnet-4-6";

    /**
     * Joined as CONVERSE_PATH, a model id and CONVERSE_SUFFIX, these give /model/{id}/converse.
     * CONVERSE_STREAM_SUFFIX has no leading slash, so a separator has to come from elsewhere when
     * it follows a model id.
     */
    String CONVERSE_PATH = "/model/";
    String CONVERSE_SUFFIX = "/converse";
    String CONVERSE_STREAM_SUFFIX = "converse-stream";

    String INVOKE_SUFFIX = "/invoke";
    /**
     * Here ANTHROPIC_VERSION is the name of a body field that BEDROCK_ANTHROPIC_VERSION fills. It
     * is not the header value of the same name in AnthropicConstants.
     */
    String ANTHROPIC_VERSION = "anthropic_version";
    String BEDROCK_ANTHROPIC_VERSION = "bedrock-2023-05-31";

    String SCHEMA_VERSION = "schemaVersion";
    String MESSAGES_V1 = "messages-v1";

    String PROMPT = "prompt";
    String MAX_GEN_LEN = "max_gen_len";
    String GENERATION = "generation";

    String FOUNDATION_MODELS = "foundation-models";
}
