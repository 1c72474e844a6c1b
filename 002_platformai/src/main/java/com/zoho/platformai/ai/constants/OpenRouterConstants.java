/*
 * Holds the JSON field names and fixed values for building chat-completion request bodies and
 * reading their responses and streamed chunks for one provider. It also has a roles enum and a map
 * that turns the provider's finish-reason strings into the shared FinishReason values. Every
 * String field is a compile-time constant, so classes compiled against it embed the value and must
 * be recompiled after a value changes. FINISH_REASONS is not such a constant; it is built when the
 * interface is first initialized.
 */
package com.zoho.platformai.ai.constants;

import com.zoho.platformai.ai.constants.PlatformAIConstants.FinishReason;

import java.util.Map;

public interface OpenRouterConstants {
	public static final String MODEL = "model";
	public static final String MESSAGES = "messages";
	public static final String TEMPERATURE = "temperature";
	public static final String TOP_P = "top_p";
	public static final String N = "n";
	public static final String MAX_TOKENS = "max_tokens";
	public static final String PRESENCE_PENALTY = "presence_penalty";
	public static final String FREQUENCY_PENALTY = "frequency_penalty";
	public static final String SEED = "seed";
	/**
	 * STOP serves twice: as the request key for stop sequences, and as the finish-reason key that
	 * FINISH_REASONS maps to FinishReason.STOP.
	 */
	public static final String STOP = "stop";
	public static final String STREAM = "stream";
	public static final String STREAM_OPTIONS = "stream_options";
	public static final String INCLUDE_USAGE = "include_usage";
	public static final String RESPONSE_FORMAT = "response_format";
	public static final String JSON_OBJECT = "json_object";
	public static final String JSON_SCHEMA = "json_schema";
	public static final String SCHEMA = "schema";
	public static final String REASONING_EFFORT = "reasoning_effort";

	public static final String ROLE = "role";
	public static final String CONTENT = "content";
	public static final String TEXT = "text";
	public static final String TYPE = "type";
	public static final String IMAGE_URL = "image_url";
	public static final String URL = "url";
	public static final String SYSTEM = "system";
	public static final String USER = "user";

	public static final String FUNCTION = "function";
	public static final String ID = "id";
	public static final String ARGUMENTS = "arguments";
	/**
	 * TOOL_CALLS is both the message field for tool calls and a finish-reason key in
	 * FINISH_REASONS.
	 */
	public static final String TOOL_CALLS = "tool_calls";
	public static final String TOOL_CALL_ID = "tool_call_id";
	public static final String TOOLS = "tools";
	public static final String TOOL_CHOICE = "tool_choice";
	public static final String NONE = "none";
	public static final String AUTO = "auto";

	public static final String TOP_K = "top_k";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String PARAMETERS = "parameters";
	public static final String CACHE_CONTROL = "cache_control";
	public static final String TTL = "ttl";
	public static final String EPHEMERAL = "ephemeral";

	public static final String MESSAGE = "message";
	public static final String CHOICES = "choices";
	public static final String DELTA = "delta";
	public static final String FINISH_REASON = "finish_reason";
	/**
	 * In this interface LENGTH and CONTENT_FILTER appear only as keys of FINISH_REASONS, and
	 * LENGTH maps to FinishReason.MAXTOKENS rather than to a value of the same name.
	 */
	public static final String LENGTH = "length";
	public static final String CONTENT_FILTER = "content_filter";

	public static final String USAGE = "usage";
	public static final String PROMPT_TOKENS = "prompt_tokens";
	public static final String COMPLETION_TOKENS = "completion_tokens";
	public static final String TOTAL_TOKENS = "total_tokens";
	public static final String PROMPT_TOKEN_DETAILS = "prompt_tokens_details";
	public static final String COMPLETION_TOKEN_DETAILS = "completion_tokens_details";
	public static final String CACHED_TOKENS = "cached_tokens";
	public static final String CACHE_WRITE_TOKENS = "cache_write_tokens";
	public static final String REASONING_TOKENS = "reasoning_tokens";
	public static final String AUDIO_TOKENS = "audio_tokens";
	public static final String IMAGE_TOKENS = "image_tokens";

	public static final String REASONING = "reasoning";
	public static final String REASONING_DETAILS = "reasoning_details";

	public static final String CREATED = "created";
	public static final String OBJECT = "object";
	public static final String CHAT_COMP_CHUNK = "chat.completion.chunk";
	public static final String OPENROUTER = "openrouter";

	/**
	 * Role labels for messages: read label for the lower-case string, since name() returns the
	 * constant name, such as USER for USER. NA carries the label na.
	 */
	enum Roles {
		NA("na"), USER("user"), ASSISTANT("assistant"), TOOL("tool");

		public final String label;

		Roles(String lab) {
			label = lab;
		}
	}

	/**
	 * Built with Map.of, so the map cannot be modified, and a duplicate key would fail interface
	 * initialization. Look up the finish_reason string of a response here: "length" yields
	 * FinishReason.MAXTOKENS and "tool_calls" yields FinishReason.TOOL_CALLS. A string that is not
	 * one of these four keys returns null, so callers must handle that case.
	 */
	public static final Map<String, FinishReason> FINISH_REASONS = Map.of(OpenRouterConstants.STOP, FinishReason.STOP,
			OpenRouterConstants.LENGTH, FinishReason.MAXTOKENS, OpenRouterConstants.TOOL_CALLS, FinishReason.TOOL_CALLS,
			OpenRouterConstants.CONTENT_FILTER, FinishReason.CONTENT_FILTER);

}
