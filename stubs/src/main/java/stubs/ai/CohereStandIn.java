/*
 * Stand-in for Cohere's chat API (v2), which can't be reached here: POST /cohere/v2/chat on
 * AIProviderStandIn's server, with the key as a Bearer header. The reply is worked out from the
 * request as there (the last user text echoed, words counted as billed tokens, max tokens
 * honoured); without a key, Cohere's error shape.
 */
package stubs.ai;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class CohereStandIn {

    private CohereStandIn() {
    }

    static void register(HttpServer server) {
        server.createContext("/cohere/", ex -> AIProviderStandIn.handle(ex, CohereStandIn::cohere));
    }

    private static void cohere(HttpExchange ex, String path, JSONObject body) throws IOException {
        if (AIProviderStandIn.bearer(ex) == null) {
            AIProviderStandIn.send(ex, 401, new JSONObject().put("id", AIProviderStandIn.id()).put("message", "no api key supplied"));
            return;
        }
        if (!path.matches("(v2/)?chat")) {
            AIProviderStandIn.send(ex, 404, new JSONObject().put("id", AIProviderStandIn.id()).put("message", "Unknown operation " + path));
            return;
        }
        StringBuilder input = new StringBuilder();
        String prompt = "";
        for (Object o : body.getJSONArray("messages")) {
            JSONObject m = (JSONObject) o;
            // Cohere v2 also accepts content as a list of blocks, but optString reads such a list
            // here as its JSON text.
            String content = m.optString("content");
            input.append(content).append(' ');
            prompt = "user".equals(m.optString("role")) ? content : prompt;
        }
        AIProviderStandIn.Answer a = AIProviderStandIn.answer(prompt, input.toString(), List.of(), null,
                body.has("max_tokens") ? body.getInt("max_tokens") : null);
        JSONObject tokens = new JSONObject().put("input_tokens", a.inTokens).put("output_tokens", a.outTokens);
        AIProviderStandIn.send(ex, 200, new JSONObject().put("id", AIProviderStandIn.id()).put("finish_reason", a.cut ? "MAX_TOKENS" : "COMPLETE")
                .put("message", new JSONObject().put("role", "assistant").put("content", new JSONArray().put(new JSONObject().put("type", "text").put("text", a.text))))
                .put("usage", new JSONObject().put("billed_units", tokens).put("tokens", tokens)));
    }
}
