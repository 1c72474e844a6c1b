/*
 * Stand-in for the Zia AI services, which can't be reached here; served by AIProviderStandIn
 * under /zia, any path. The operation is read from the JSON body: text tasks by their "type"
 * (answered under "response"), chats by "messages" (answered as "choices"), embeddings by
 * "queries" or "documents", rerank by "query" and "documents", translation by "target_language".
 * A request without an Authorization (or ZS-SystemAuthorization) header gets a "Failure" reply.
 * A text task echoes its input text (a function call calls the first function with it), honours
 * max_tokens or num_of_words, and streams JSON lines when "stream" is asked; the reply's
 * request_id is the x-request-id header.
 */
package stubs.ai;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

final class ZiaStandIn {

    /** The keys a text task's input text comes under. */
    private static final String[] TEXT_KEYS = {"user_prompt", "content", "question", "action_query", "query", "topic", "next_query", "instruction", "product_name"};

    private ZiaStandIn() {
    }

    static void answer(HttpExchange ex, String path, JSONObject body) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        auth = auth != null ? auth : ex.getRequestHeaders().getFirst("ZS-SystemAuthorization");
        if (auth == null || auth.isBlank()) {
            AIProviderStandIn.send(ex, 401, new JSONObject().put("status", "Failure").put("code", "INVALID_OAUTHTOKEN").put("message", "Authorization is missing"));
            return;
        }
        JSONObject reply = new JSONObject().put("status", "Success").put("request_id", String.valueOf(ex.getRequestHeaders().getFirst("x-request-id")));
        if (body.has("target_language")) {
            JSONArray sentences = new JSONArray();
            for (Object s : body.getJSONObject("text").getJSONArray("sentences")) {
                sentences.put("[" + body.getString("target_language") + "] " + s);
            }
            reply.put("translation", new JSONObject().put("sentences", sentences)).put("source_language", body.optString("source_language"));
        } else if (body.has("query") && body.has("documents")) {
            rerank(reply, body.getString("query"), body.getJSONArray("documents"));
        } else if (body.has("queries") || body.has("documents")) {
            JSONArray inputs = body.optJSONArray("queries", body.optJSONArray("documents"));
            int dimension = body.getJSONObject("model_config").optInt("dimension", 8);
            JSONArray data = new JSONArray();
            StringBuilder text = new StringBuilder();
            for (Object o : inputs) {
                JSONObject in = (JSONObject) o;
                String t = in.optString("query", in.optString("document"));
                text.append(t).append(' ');
                data.put(new JSONObject().put("id", in.getString("id")).put("embeddings", OllamaStandIn.embed(t, dimension)));
            }
            reply.put("data", data).put("usage", new JSONObject().put("total_tokens", AIProviderStandIn.words(text.toString())));
        } else if (body.has("messages")) {
            String prompt = "";
            StringBuilder input = new StringBuilder();
            for (Object o : body.getJSONArray("messages")) {
                JSONObject m = (JSONObject) o;
                input.append(m.optString("content")).append(' ');
                prompt = "user".equals(m.optString("role")) ? m.optString("content") : prompt;
            }
            AIProviderStandIn.Answer a = AIProviderStandIn.answer(prompt, input.toString(), new ArrayList<>(), null, body.has("max_tokens") ? body.getInt("max_tokens") : null);
            reply.put("choices", new JSONArray().put(new JSONObject().put("index", 0).put("finish_reason", a.cut ? "length" : "stop")
                    .put("message", new JSONObject().put("role", "assistant").put("content", a.text)))).put("usage", usage(a));
        } else {
            task(ex, reply, body);
            return;
        }
        AIProviderStandIn.send(ex, 200, reply);
    }

    /** Scores each document by the share of its words found in the query, best first. */
    private static void rerank(JSONObject reply, String query, JSONArray documents) {
        List<String> queryWords = Arrays.asList(query.toLowerCase().split("\\W+"));
        List<JSONObject> ranked = new ArrayList<>();
        for (int i = 0; i < documents.length(); i++) {
            String[] words = documents.getString(i).toLowerCase().split("\\W+");
            double hits = Arrays.stream(words).filter(queryWords::contains).count();
            ranked.add(new JSONObject().put("index", i).put("score", hits / words.length));
        }
        ranked.sort((x, y) -> Double.compare(y.getDouble("score"), x.getDouble("score")));
        reply.put("data", new JSONArray(ranked));
    }

    private static void task(HttpExchange ex, JSONObject reply, JSONObject body) throws IOException {
        String text = "";
        for (String key : TEXT_KEYS) {
            if (body.has(key)) {
                text = body.getString(key);
                break;
            }
        }
        JSONObject sampling = body.optJSONObject("sampling_params", new JSONObject());
        JSONObject attributes = body.optJSONObject("attributes", new JSONObject());
        Integer max = sampling.has("max_tokens") ? (Integer) sampling.getInt("max_tokens") : attributes.has("num_of_words") ? (Integer) attributes.getInt("num_of_words") : null;
        AIProviderStandIn.Answer a = AIProviderStandIn.answer(text, body.toString(), new ArrayList<>(), null, max);
        reply.put("type", body.optString("type")).put("created_time", System.currentTimeMillis()).put("usage", usage(a)).put("done_reason", a.cut ? "length" : "stop");
        JSONArray schema = body.optJSONObject("constraints", new JSONObject()).optJSONArray("schema");
        if ("function_call".equals(body.optString("type")) && schema != null && !schema.isEmpty()) {
            JSONObject function = schema.getJSONObject(0);
            JSONObject params = function.optJSONObject("parameters", new JSONObject());
            String param = params.isEmpty() ? "input" : new TreeSet<>(params.keySet()).first();
            reply.put("response", new JSONObject().put("function_call", new JSONObject().put("name", function.getString("name"))
                    .put("parameters", new JSONObject().put(param, text))));
        } else if (!body.optBoolean("stream")) {
            reply.put("response", a.text);
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/stream+json");
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            for (String piece : AIProviderStandIn.pieces(a.text)) {
                AIProviderStandIn.write(out, new JSONObject().put("response", piece).put("done", false) + "\n");
            }
            AIProviderStandIn.write(out, new JSONObject().put("response", "").put("done", true).put("done_reason", reply.get("done_reason")).put("usage", reply.get("usage")) + "\n");
            return;
        }
        AIProviderStandIn.send(ex, 200, reply);
    }

    private static JSONObject usage(AIProviderStandIn.Answer a) {
        return new JSONObject().put("prompt_tokens", a.inTokens).put("completion_tokens", a.outTokens).put("total_tokens", a.inTokens + a.outTokens);
    }
}
