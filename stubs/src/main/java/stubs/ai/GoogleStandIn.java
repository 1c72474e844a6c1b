/*
 * Stand-in for Google's generative language APIs, which can't be reached here: Gemini
 * generateContent under /google (Google AI, key in the x-goog-api-key header or the key parameter)
 * and /vertex (Vertex AI publisher models, Bearer token), and PaLM generateText and generateMessage
 * under /google, served by AIProviderStandIn's server. The reply is worked out from the request as
 * there: the last user text echoed, words counted as tokens (PaLM replies carry no counts), max
 * output tokens honoured. Without a key, Google's error shape.
 */
package stubs.ai;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class GoogleStandIn {

    private GoogleStandIn() {
    }

    static void register(HttpServer server) {
        server.createContext("/google/", ex -> AIProviderStandIn.handle(ex, (e, path, body) -> {
            String query = e.getRequestURI().getQuery();
            // Any non-empty key parameter passes without its value being checked, unlike Google,
            // which rejects an invalid key.
            String key = query != null && query.matches("(.*&)?key=[^&]+.*") ? "key" : e.getRequestHeaders().getFirst("x-goog-api-key");
            answer(e, path, body, key, 403, "PERMISSION_DENIED");
        }));
        server.createContext("/vertex/", ex -> AIProviderStandIn.handle(ex, (e, path, body) ->
                answer(e, path, body, AIProviderStandIn.bearer(e), 401, "UNAUTHENTICATED")));
    }

    private static void answer(HttpExchange ex, String path, JSONObject body, String key, int status, String reason) throws IOException {
        String method = path.substring(path.lastIndexOf(':') + 1);
        if (key == null || key.isBlank()) {
            error(ex, status, "Request is missing a valid API key or access token.", reason);
        } else if (method.equals("generateContent")) {
            // Only the snake_case system_instruction and the camelCase generationConfig are read,
            // while Google's JSON accepts both spellings of each field.
            StringBuilder input = new StringBuilder(text(body.optJSONObject("system_instruction", new JSONObject())));
            String prompt = "";
            for (Object c : body.optJSONArray("contents", new JSONArray())) {
                String text = text((JSONObject) c);
                input.append(' ').append(text);
                prompt = "user".equals(((JSONObject) c).optString("role", "user")) ? text : prompt;
            }
            JSONObject config = body.optJSONObject("generationConfig", new JSONObject());
            AIProviderStandIn.Answer a = AIProviderStandIn.answer(prompt, input.toString(), List.of(), null,
                    config.has("maxOutputTokens") ? config.getInt("maxOutputTokens") : null);
            JSONObject content = new JSONObject().put("role", "model").put("parts", new JSONArray().put(new JSONObject().put("text", a.text)));
            AIProviderStandIn.send(ex, 200, new JSONObject()
                    .put("candidates", new JSONArray().put(new JSONObject().put("content", content).put("finishReason", a.cut ? "MAX_TOKENS" : "STOP").put("index", 0)))
                    .put("usageMetadata", new JSONObject().put("promptTokenCount", a.inTokens).put("candidatesTokenCount", a.outTokens).put("totalTokenCount", a.inTokens + a.outTokens))
                    .put("modelVersion", path.replaceFirst(".*models/([^:/]+):.*", "$1")).put("responseId", AIProviderStandIn.id()));
        } else if (method.equals("generateText")) {
            String prompt = body.getJSONObject("prompt").optString("text");
            AIProviderStandIn.Answer a = AIProviderStandIn.answer(prompt, prompt, List.of(), null, body.has("maxOutputTokens") ? body.getInt("maxOutputTokens") : null);
            AIProviderStandIn.send(ex, 200, new JSONObject().put("candidates", new JSONArray().put(new JSONObject().put("output", a.text))));
        } else if (method.equals("generateMessage")) {
            JSONObject palmPrompt = body.getJSONObject("prompt");
            StringBuilder input = new StringBuilder(palmPrompt.optString("context"));
            String prompt = "";
            for (Object m : palmPrompt.optJSONArray("messages", new JSONArray())) {
                prompt = ((JSONObject) m).optString("content");
                input.append(' ').append(prompt);
            }
            AIProviderStandIn.Answer a = AIProviderStandIn.answer(prompt, input.toString(), List.of(), null, null);
            // The reply holds only candidates; Google's generateMessage also returns the messages
            // it was given and any filters.
            AIProviderStandIn.send(ex, 200, new JSONObject().put("candidates", new JSONArray().put(new JSONObject().put("author", "1").put("content", a.text))));
        } else {
            error(ex, 404, "Method not found: " + path, "NOT_FOUND");
        }
    }

    /** The text parts of a Gemini content, joined. */
    private static String text(JSONObject content) {
        StringBuilder text = new StringBuilder();
        for (Object p : content.optJSONArray("parts", new JSONArray())) {
            text.append(((JSONObject) p).optString("text"));
        }
        return text.toString();
    }

    private static void error(HttpExchange ex, int code, String message, String status) throws IOException {
        AIProviderStandIn.send(ex, code, new JSONObject().put("error", new JSONObject().put("code", code).put("message", message).put("status", status)));
    }
}
