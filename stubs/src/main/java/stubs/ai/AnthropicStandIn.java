/*
 * Stand-in for Anthropic's API (Messages, text completions, models), which can't be reached here;
 * served by AIProviderStandIn under /anthropic (base URL .../anthropic/v1). A request without the
 * x-api-key header gets Anthropic's authentication error, one without anthropic-version (or a
 * Messages request without max_tokens, or with a role other than user and assistant) its invalid
 * request error. The reply echoes the last user text, calls an offered tool, answers a tool result,
 * thinks aloud in a thinking block when thinking is asked, honours max tokens, and comes as
 * Anthropic's events when "stream" is asked.
 */
package stubs.ai;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class AnthropicStandIn {

    private AnthropicStandIn() {
    }

    static void answer(HttpExchange ex, String path, JSONObject body) throws IOException {
        String key = ex.getRequestHeaders().getFirst("x-api-key");
        if (key == null || key.isBlank()) {
            error(ex, 401, "authentication_error", "x-api-key header is required");
        } else if (ex.getRequestHeaders().getFirst("anthropic-version") == null) {
            error(ex, 400, "invalid_request_error", "anthropic-version: header is required");
        } else if (path.equals("models")) {
            String query = String.valueOf(ex.getRequestURI().getQuery());
            List<String> models = AIProviderStandIn.models();
            int limit = query.matches(".*limit=\\d+.*") ? Integer.parseInt(query.replaceAll(".*limit=(\\d+).*", "$1")) : 20;
            JSONArray data = new JSONArray();
            for (String m : models.subList(0, Math.min(limit, models.size()))) {
                // Every model gets the same fixed created_at and a display_name equal to its id,
                // where Anthropic gives each model its own creation time and a readable name.
                data.put(new JSONObject().put("type", "model").put("id", m).put("display_name", m).put("created_at", "2025-01-01T00:00:00Z"));
            }
            // The page carries only data and has_more: Anthropic's also has first_id and last_id.
            // This stub ignores before_id and after_id, so every page starts at the first model.
            AIProviderStandIn.send(ex, 200, new JSONObject().put("data", data).put("has_more", limit < models.size()));
        } else if (path.equals("complete")) {
            complete(ex, body);
        } else if (path.equals("messages")) {
            messages(ex, body);
        } else {
            error(ex, 404, "not_found_error", "Not found: " + path);
        }
    }

    private static void error(HttpExchange ex, int status, String type, String message) throws IOException {
        AIProviderStandIn.send(ex, status, new JSONObject().put("type", "error").put("error", new JSONObject().put("type", type).put("message", message)));
    }

    /** The legacy text completion: the prompt's last Human turn is answered. */
    private static void complete(HttpExchange ex, JSONObject body) throws IOException {
        String prompt = body.optString("prompt");
        String user = prompt.replaceAll("(?s).*\n\nHuman:", "").replaceAll("(?s)\n\nAssistant:.*", "").trim();
        AIProviderStandIn.Answer a = AIProviderStandIn.answer(user, user, new ArrayList<>(), null, body.has("max_tokens_to_sample") ? body.getInt("max_tokens_to_sample") : null);
        String model = body.optString("model");
        String stop = a.cut ? "max_tokens" : "stop_sequence";
        if (!body.optBoolean("stream")) {
            // The stop field is always the Human marker here, even when the answer was cut at
            // max_tokens_to_sample; Anthropic sets stop to null when the stop reason is
            // max_tokens.
            AIProviderStandIn.send(ex, 200, new JSONObject().put("type", "completion").put("id", "compl_" + AIProviderStandIn.id())
                    .put("completion", " " + a.text).put("stop_reason", stop).put("stop", "\n\nHuman:").put("model", model));
            return;
        }
        OutputStream out = AIProviderStandIn.sse(ex);
        List<String> pieces = AIProviderStandIn.pieces(" " + a.text);
        for (int i = 0; i < pieces.size(); i++) {
            AIProviderStandIn.event(out, "completion", new JSONObject().put("type", "completion").put("completion", pieces.get(i))
                    .put("stop_reason", i == pieces.size() - 1 ? stop : JSONObject.NULL).put("model", model));
        }
    }

    private static void messages(HttpExchange ex, JSONObject body) throws IOException {
        // Only max_tokens is checked: Anthropic also rejects a Messages request without model,
        // which this stub answers with an empty model name.
        if (!body.has("max_tokens")) {
            error(ex, 400, "invalid_request_error", "max_tokens: Field required");
            return;
        }
        Object system = body.opt("system");
        // A system prompt given as an array of text blocks, which Anthropic accepts, is ignored by
        // this stub; only a plain string system reaches the input text.
        StringBuilder input = new StringBuilder(system instanceof String ? (String) system : "");
        String prompt = "";
        String toolResult = null;
        for (Object o : body.getJSONArray("messages")) {
            JSONObject m = (JSONObject) o;
            if (!m.optString("role").matches("user|assistant")) {
                error(ex, 400, "invalid_request_error", "messages: Unexpected role \"" + m.optString("role") + "\"");
                return;
            }
            for (Object b : blocks(m.opt("content"))) {
                JSONObject block = (JSONObject) b;
                if ("tool_result".equals(block.optString("type"))) {
                    toolResult = text(block.opt("content"));
                    input.append(' ').append(toolResult);
                } else if ("text".equals(block.optString("type"))) {
                    input.append(' ').append(block.optString("text"));
                    if ("user".equals(m.optString("role"))) {
                        prompt = block.optString("text");
                        toolResult = null;
                    }
                }
            }
        }
        List<JSONObject> tools = new ArrayList<>();
        for (Object t : body.optJSONArray("tools", new JSONArray())) {
            tools.add(new JSONObject().put("name", ((JSONObject) t).getString("name")).putOpt("schema", ((JSONObject) t).optJSONObject("input_schema")));
        }
        AIProviderStandIn.Answer a = AIProviderStandIn.answer(prompt, input.toString(), AIProviderStandIn.choose(tools, body.opt("tool_choice")), toolResult, body.getInt("max_tokens"));
        JSONArray content = new JSONArray();
        JSONObject thinking = body.optJSONObject("thinking");
        if (thinking != null && !"disabled".equals(thinking.optString("type"))) {
            // The thinking text is a fixed echo of the prompt and the signature only a fresh id,
            // not Anthropic's verifiable signature; budget_tokens, which Anthropic requires when
            // thinking is enabled, is neither checked nor used.
            content.put(new JSONObject().put("type", "thinking").put("thinking", "The user wrote: " + prompt).put("signature", AIProviderStandIn.id()));
        }
        content.put(a.toolName != null
                ? new JSONObject().put("type", "tool_use").put("id", "toolu_" + AIProviderStandIn.id()).put("name", a.toolName).put("input", a.toolArgs)
                : new JSONObject().put("type", "text").put("text", a.text));
        JSONObject message = new JSONObject().put("id", "msg_" + AIProviderStandIn.id()).put("type", "message").put("role", "assistant")
                .put("model", body.optString("model")).put("content", content).put("stop_reason", a.toolName != null ? "tool_use" : a.cut ? "max_tokens" : "end_turn")
                .put("stop_sequence", JSONObject.NULL).put("usage", new JSONObject().put("input_tokens", a.inTokens).put("output_tokens", a.outTokens));
        if (body.optBoolean("stream")) {
            stream(AIProviderStandIn.sse(ex), message);
        } else {
            AIProviderStandIn.send(ex, 200, message);
        }
    }

    /** Message content is a string or a list of blocks. */
    private static JSONArray blocks(Object content) {
        return content instanceof JSONArray ? (JSONArray) content : new JSONArray().put(new JSONObject().put("type", "text").put("text", String.valueOf(content)));
    }

    private static String text(Object content) {
        StringBuilder text = new StringBuilder();
        for (Object b : blocks(content)) {
            text.append(((JSONObject) b).optString("text"));
        }
        return text.toString();
    }

    /** The message as Anthropic's events: start, each block with its deltas, the stop reason. */
    private static void stream(OutputStream out, JSONObject message) throws IOException {
        JSONArray content = message.getJSONArray("content");
        JSONObject usage = message.getJSONObject("usage");
        JSONObject start = new JSONObject(message.toMap()).put("content", new JSONArray()).put("stop_reason", JSONObject.NULL)
                .put("usage", new JSONObject().put("input_tokens", usage.get("input_tokens")).put("output_tokens", 1));
        AIProviderStandIn.event(out, "message_start", new JSONObject().put("type", "message_start").put("message", start));
        AIProviderStandIn.event(out, "ping", new JSONObject().put("type", "ping"));
        for (int i = 0; i < content.length(); i++) {
            JSONObject block = content.getJSONObject(i);
            String type = block.getString("type");
            List<JSONObject> deltas = new ArrayList<>();
            if (type.equals("tool_use")) {
                String json = block.getJSONObject("input").toString();
                for (String part : new String[] {json.substring(0, json.length() / 2), json.substring(json.length() / 2)}) {
                    deltas.add(new JSONObject().put("type", "input_json_delta").put("partial_json", part));
                }
                block = new JSONObject(block.toMap()).put("input", new JSONObject());
            } else {
                for (String piece : AIProviderStandIn.pieces(block.getString(type))) {
                    deltas.add(new JSONObject().put("type", type + "_delta").put(type, piece));
                }
                // A thinking block keeps its signature in content_block_start and gets no
                // signature_delta, whereas Anthropic starts it with an empty signature and sends
                // the signature as a signature_delta before content_block_stop.
                block = new JSONObject(block.toMap()).put(type, "");
            }
            AIProviderStandIn.event(out, "content_block_start", new JSONObject().put("type", "content_block_start").put("index", i).put("content_block", block));
            for (JSONObject delta : deltas) {
                AIProviderStandIn.event(out, "content_block_delta", new JSONObject().put("type", "content_block_delta").put("index", i).put("delta", delta));
            }
            AIProviderStandIn.event(out, "content_block_stop", new JSONObject().put("type", "content_block_stop").put("index", i));
        }
        AIProviderStandIn.event(out, "message_delta", new JSONObject().put("type", "message_delta")
                .put("delta", new JSONObject().put("stop_reason", message.get("stop_reason")).put("stop_sequence", JSONObject.NULL))
                .put("usage", new JSONObject().put("output_tokens", usage.get("output_tokens"))));
        AIProviderStandIn.event(out, "message_stop", new JSONObject().put("type", "message_stop"));
    }
}
