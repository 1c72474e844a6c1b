/*
 * Stand-in for Ollama's API, which can't be reached here: its OpenAI-style chat completions and
 * model list, and its own embeddings endpoint; served by AIProviderStandIn under /ollama (base URL
 * .../ollama/v1 for chats and models, .../ollama with the API api/embeddings). A request without a
 * Bearer key gets Ollama's error text. Chats are answered as Sarvam's are; an embedding is worked
 * out from the words of the prompt.
 */
package stubs.ai;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

final class OllamaStandIn {

    private OllamaStandIn() {
    }

    static void answer(HttpExchange ex, String path, JSONObject body) throws IOException {
        if (AIProviderStandIn.bearer(ex) == null) {
            AIProviderStandIn.send(ex, 401, new JSONObject().put("error", "unauthorized"));
        } else if (path.equals("models")) {
            JSONArray data = new JSONArray();
            for (String m : AIProviderStandIn.models()) {
                data.put(new JSONObject().put("id", m).put("object", "model").put("created", 1735689600).put("owned_by", "library"));
            }
            AIProviderStandIn.send(ex, 200, new JSONObject().put("object", "list").put("data", data));
        } else if (path.equals("api/embeddings")) {
            // The vector here always has 8 slots, whereas Ollama's has the model's own size.
            AIProviderStandIn.send(ex, 200, new JSONObject().put("embedding", embed(body.getString("prompt"), 8)));
        } else {
            AIProviderStandIn.chatCompletions(ex, path, body);
        }
    }

    /** A unit vector counting the text's words, each word in the slot of its hash. */
    static JSONArray embed(String text, int dimensions) {
        double[] v = new double[dimensions];
        for (String word : text.toLowerCase().split("\\W+")) {
            v[Math.floorMod(word.hashCode(), dimensions)] += 1;
        }
        double norm = Math.sqrt(java.util.Arrays.stream(v).map(x -> x * x).sum());
        JSONArray vector = new JSONArray();
        for (double x : v) {
            vector.put(norm == 0 ? 0 : x / norm);
        }
        return vector;
    }
}
