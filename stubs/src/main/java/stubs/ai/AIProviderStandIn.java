/*
 * Stand-in for the AI providers' HTTP APIs, which can't be reached here: AWS Bedrock (Converse,
 * ListFoundationModels), Sarvam (chat completions) and xAI (Responses, models), each in that
 * vendor's wire format. A loopback server; the port comes from the system property
 * ai.standin.port (0 picks a free one). Each vendor answers under its own path prefix, which goes
 * into the client's base URL: /bedrock, /sarvam, /xai (a /v1 after it is optional).
 * The reply is worked out from the request: it echoes the last user text, and the token usage
 * counts words; a tool offered is called with the user text as its first argument, and a tool
 * result is answered with its content; max tokens cut the reply short. "stream": true gets
 * server-sent events, and a request without the vendor's key header gets the vendor's error shape.
 * The model list is the system property ai.standin.models (comma-separated).
 */
package stubs.ai;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replies come from fixed rules, not a model: answer decides once per request, and each vendor
 * method in this class only turns the request into prompt, tools and limits and the Answer back
 * into that vendor's wire shape. Unlike the real services, a key is only checked for being
 * present, sampling settings such as temperature are ignored, and the model list is whatever the
 * property names rather than the vendor's catalogue.
 */
public final class AIProviderStandIn {

    private static final Logger LOGGER = Logger.getLogger(AIProviderStandIn.class.getName());

    private AIProviderStandIn() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.getInteger("ai.standin.port", 8090));
        LOGGER.log(Level.INFO, "AI provider stand-in on http://127.0.0.1:{0,number,#}", server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bedrock/", ex -> handle(ex, AIProviderStandIn::bedrock));
        server.createContext("/sarvam/", ex -> handle(ex, AIProviderStandIn::sarvam));
        server.createContext("/xai/", ex -> handle(ex, AIProviderStandIn::xai));
        server.createContext("/anthropic/", ex -> handle(ex, AnthropicStandIn::answer));
        server.createContext("/ollama/", ex -> handle(ex, OllamaStandIn::answer));
        server.createContext("/zia/", ex -> handle(ex, ZiaStandIn::answer));
        server.createContext("/deepl/", ex -> handle(ex, DeepLStandIn::answer));
        ChatCompletionsStandIn.register(server);
        GoogleStandIn.register(server);
        CohereStandIn.register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    interface Vendor {
        void answer(HttpExchange ex, String path, JSONObject body) throws IOException;
    }

    static void handle(HttpExchange ex, Vendor vendor) throws IOException {
        try {
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = raw.isBlank() ? new JSONObject() : new JSONObject(raw);
            String path = ex.getRequestURI().getPath().replaceFirst("^/[^/]+/(v1/)?", "");
            vendor.answer(ex, path, body);
        } catch (RuntimeException e) {
            LOGGER.log(Level.WARNING, "Bad request", e);
            send(ex, 400, new JSONObject().put("message", String.valueOf(e.getMessage())));
        } finally {
            ex.close();
        }
    }

    // ─── What to answer, the same for every vendor ─────────────────────────────────

    static final class Answer {
        String text;
        String toolName;
        JSONObject toolArgs;
        boolean cut;
        int inTokens;
        int outTokens;
    }

    /**
     * @param input      every text of the request, for the input token count
     * @param tools      tools offered, in the vendor's form reduced to name and JSON schema
     * @param toolResult content of a tool result in the request, or null
     */
    static Answer answer(String prompt, String input, List<JSONObject> tools, String toolResult, Integer maxTokens) {
        Answer a = new Answer();
        a.inTokens = words(input);
        if (toolResult != null) {
            a.text = "Tool result: " + toolResult;
        } else if (!tools.isEmpty()) {
            JSONObject tool = tools.get(0);
            a.toolName = tool.getString("name");
            a.toolArgs = new JSONObject().put(firstParameter(tool.optJSONObject("schema")), prompt);
            a.outTokens = words(a.toolArgs.toString());
            return a;
        } else {
            a.text = "Echo: " + prompt;
        }
        String[] w = a.text.split(" ");
        if (maxTokens != null && w.length > maxTokens) {
            a.text = String.join(" ", Arrays.copyOf(w, maxTokens));
            a.cut = true;
        }
        a.outTokens = words(a.text);
        return a;
    }

    /**
     * Applies a tool choice: "none" offers no tool, a named one is called first.
     */
    static List<JSONObject> choose(List<JSONObject> tools, Object choice) {
        if ("none".equals(choice)) {
            return List.of();
        }
        if (choice instanceof JSONObject) {
            JSONObject c = (JSONObject) choice;
            JSONObject named = c.optJSONObject("function", c.optJSONObject("tool", c));
            tools.sort(Comparator.comparing(t -> !t.getString("name").equals(named.optString("name"))));
        }
        return tools;
    }

    private static String firstParameter(JSONObject schema) {
        if (schema == null) {
            return "input";
        }
        JSONArray required = schema.optJSONArray("required");
        if (required != null && !required.isEmpty()) {
            return required.getString(0);
        }
        JSONObject props = schema.optJSONObject("properties");
        return props != null && !props.isEmpty() ? new TreeSet<>(props.keySet()).first() : "input";
    }

    static int words(String s) {
        return s == null || s.isBlank() ? 0 : s.trim().split("\\s+").length;
    }

    /** The reply in pieces of one word each, with the space before the next word. */
    static List<String> pieces(String text) {
        List<String> out = new ArrayList<>();
        for (String p : text.split("(?<= )")) {
            out.add(p);
        }
        return out;
    }

    // ─── AWS Bedrock ───────────────────────────────────────────────────────────────

    private static void bedrock(HttpExchange ex, String path, JSONObject body) throws IOException {
        if (bearer(ex) == null) {
            send(ex, 403, new JSONObject().put("message", "Authorization header is missing"));
        } else if (path.equals("foundation-models")) {
            JSONArray summaries = new JSONArray();
            for (String m : models()) {
                summaries.put(new JSONObject().put("modelId", m).put("modelName", m));
            }
            send(ex, 200, new JSONObject().put("modelSummaries", summaries));
        } else if (path.matches("model/[^/]+/converse")) {
            StringBuilder input = new StringBuilder();
            for (Object s : body.optJSONArray("system", new JSONArray())) {
                input.append(((JSONObject) s).optString("text")).append(' ');
            }
            String prompt = "";
            for (Object m : body.optJSONArray("messages", new JSONArray())) {
                for (Object c : ((JSONObject) m).getJSONArray("content")) {
                    String text = ((JSONObject) c).optString("text");
                    input.append(text).append(' ');
                    prompt = "user".equals(((JSONObject) m).optString("role")) ? text : prompt;
                }
            }
            List<JSONObject> tools = new ArrayList<>();
            JSONObject toolConfig = body.optJSONObject("toolConfig");
            for (Object t : toolConfig != null ? toolConfig.getJSONArray("tools") : new JSONArray()) {
                JSONObject spec = ((JSONObject) t).getJSONObject("toolSpec");
                JSONObject schema = spec.has("inputSchema") ? spec.getJSONObject("inputSchema").optJSONObject("json") : null;
                tools.add(new JSONObject().put("name", spec.getString("name")).putOpt("schema", schema));
            }
            JSONObject config = body.optJSONObject("inferenceConfig", new JSONObject());
            Integer max = config.has("maxTokens") ? config.getInt("maxTokens") : null;
            // Bedrock toolResult content blocks are not read here, so toolResult is always null.
            // The user message carrying a tool result reads as empty text, and the next turn calls
            // the first tool again or echoes nothing, where the real Converse API hands the result
            // to the model.
            Answer a = answer(prompt, input.toString(), choose(tools, toolConfig != null ? toolConfig.opt("toolChoice") : null), null, max);
            JSONObject block = a.toolName != null
                    ? new JSONObject().put("toolUse", new JSONObject().put("toolUseId", "tooluse_" + id()).put("name", a.toolName).put("input", a.toolArgs))
                    : new JSONObject().put("text", a.text);
            send(ex, 200, new JSONObject()
                    .put("output", new JSONObject().put("message", new JSONObject().put("role", "assistant").put("content", new JSONArray().put(block))))
                    .put("stopReason", a.toolName != null ? "tool_use" : a.cut ? "max_tokens" : "end_turn")
                    .put("usage", new JSONObject().put("inputTokens", a.inTokens).put("outputTokens", a.outTokens).put("totalTokens", a.inTokens + a.outTokens)));
        } else {
            send(ex, 404, new JSONObject().put("message", "Unknown operation " + path));
        }
    }

    // ─── Sarvam (chat completions) ─────────────────────────────────────────────────

    private static void sarvam(HttpExchange ex, String path, JSONObject body) throws IOException {
        String key = ex.getRequestHeaders().getFirst("api-subscription-key");
        if (key == null || key.isBlank()) {
            send(ex, 403, new JSONObject().put("error", new JSONObject().put("message", "Invalid API subscription key").put("code", "invalid_api_key_error")));
            return;
        }
        chatCompletions(ex, path, body);
    }

    /** OpenAI-style chat completions, which Sarvam, Ollama and the vendors of ChatCompletionsStandIn share. */
    static void chatCompletions(HttpExchange ex, String path, JSONObject body) throws IOException {
        if (!path.equals("chat/completions")) {
            send(ex, 404, new JSONObject().put("error", new JSONObject().put("message", "Not found: " + path).put("code", "not_found_error")));
            return;
        }
        StringBuilder input = new StringBuilder();
        String prompt = "";
        String toolResult = null;
        for (Object o : body.getJSONArray("messages")) {
            JSONObject m = (JSONObject) o;
            String content = m.optString("content");
            input.append(content).append(' ');
            if ("user".equals(m.optString("role"))) {
                prompt = content;
                toolResult = null;
            } else if (m.has("tool_call_id")) {
                toolResult = content;
            }
        }
        List<JSONObject> tools = new ArrayList<>();
        for (Object t : body.optJSONArray("tools", new JSONArray())) {
            JSONObject fn = ((JSONObject) t).getJSONObject("function");
            tools.add(new JSONObject().put("name", fn.getString("name")).putOpt("schema", fn.optJSONObject("parameters")));
        }
        Integer max = body.has("max_tokens") ? body.getInt("max_tokens") : null;
        Answer a = answer(prompt, input.toString(), choose(tools, body.opt("tool_choice")), toolResult, max);
        String model = body.optString("model");
        JSONObject usage = new JSONObject().put("prompt_tokens", a.inTokens).put("completion_tokens", a.outTokens).put("total_tokens", a.inTokens + a.outTokens);
        String finish = a.toolName != null ? "tool_calls" : a.cut ? "length" : "stop";
        String id = "chatcmpl-" + id();
        long created = System.currentTimeMillis() / 1000;
        if (body.optBoolean("stream")) {
            OutputStream out = sse(ex);
            List<JSONObject> deltas = new ArrayList<>();
            deltas.add(new JSONObject().put("role", "assistant").put("content", ""));
            // Only text goes into stream deltas. A tool call streams an empty assistant delta and
            // the finish reason tool_calls but no tool_calls delta, whereas OpenAI's streaming
            // sends the call's id, name and arguments as tool_calls deltas.
            for (String piece : a.text != null ? pieces(a.text) : List.<String>of()) {
                deltas.add(new JSONObject().put("content", piece));
            }
            for (JSONObject delta : deltas) {
                event(out, null, chunk(id, created, model, delta, null));
            }
            event(out, null, chunk(id, created, model, new JSONObject(), finish));
            if (body.optJSONObject("stream_options", new JSONObject()).optBoolean("include_usage")) {
                event(out, null, chunk(id, created, model, null, null).put("choices", new JSONArray()).put("usage", usage));
            }
            write(out, "data: [DONE]\n\n");
            return;
        }
        JSONObject message = new JSONObject().put("role", "assistant").put("content", a.text != null ? a.text : JSONObject.NULL);
        if (a.toolName != null) {
            message.put("tool_calls", new JSONArray().put(new JSONObject().put("id", "call_" + id()).put("type", "function")
                    .put("function", new JSONObject().put("name", a.toolName).put("arguments", a.toolArgs.toString()))));
        }
        // There is always a single choice at index 0; unlike OpenAI's API, an n above one adds no
        // choices.
        send(ex, 200, new JSONObject().put("id", id).put("object", "chat.completion").put("created", created).put("model", model)
                .put("choices", new JSONArray().put(new JSONObject().put("index", 0).put("message", message).put("finish_reason", finish)))
                .put("usage", usage));
    }

    static JSONObject chunk(String id, long created, String model, JSONObject delta, String finish) {
        JSONObject choice = new JSONObject().put("index", 0).put("delta", delta).put("finish_reason", finish != null ? finish : JSONObject.NULL);
        return new JSONObject().put("id", id).put("object", "chat.completion.chunk").put("created", created).put("model", model)
                .put("choices", new JSONArray().put(choice));
    }

    // ─── xAI (Responses API) ───────────────────────────────────────────────────────

    private static void xai(HttpExchange ex, String path, JSONObject body) throws IOException {
        if (bearer(ex) == null) {
            send(ex, 401, new JSONObject().put("code", "Client specified an invalid argument").put("error", "Incorrect API key provided: no key"));
        } else if (path.equals("models")) {
            JSONArray data = new JSONArray();
            for (String m : models()) {
                data.put(new JSONObject().put("id", m).put("object", "model").put("owned_by", "xai"));
            }
            send(ex, 200, new JSONObject().put("object", "list").put("data", data));
        } else if (path.equals("responses")) {
            StringBuilder input = new StringBuilder(body.optString("instructions"));
            String prompt = "";
            String toolResult = null;
            for (Object o : body.getJSONArray("input")) {
                JSONObject item = (JSONObject) o;
                if ("function_call_output".equals(item.optString("type"))) {
                    toolResult = item.optString("output");
                    input.append(' ').append(toolResult);
                }
                for (Object c : item.optJSONArray("content", new JSONArray())) {
                    String text = ((JSONObject) c).optString("text");
                    input.append(' ').append(text);
                    if ("user".equals(item.optString("role"))) {
                        prompt = text;
                        toolResult = null;
                    }
                }
            }
            List<JSONObject> tools = new ArrayList<>();
            for (Object t : body.optJSONArray("tools", new JSONArray())) {
                JSONObject tool = (JSONObject) t;
                if ("function".equals(tool.optString("type"))) {
                    tools.add(new JSONObject().put("name", tool.getString("name")).putOpt("schema", tool.optJSONObject("parameters")));
                }
            }
            Integer max = body.has("max_output_tokens") ? body.getInt("max_output_tokens") : null;
            Answer a = answer(prompt, input.toString(), choose(tools, body.opt("tool_choice")), toolResult, max);
            JSONObject item = a.toolName != null
                    ? new JSONObject().put("type", "function_call").put("id", "fc_" + id()).put("call_id", "call_" + id())
                            .put("name", a.toolName).put("arguments", a.toolArgs.toString()).put("status", "completed")
                    : new JSONObject().put("type", "message").put("id", "msg_" + id()).put("role", "assistant").put("status", "completed")
                            .put("content", new JSONArray().put(new JSONObject().put("type", "output_text").put("text", a.text).put("annotations", new JSONArray())));
            JSONObject response = new JSONObject().put("id", "resp_" + id()).put("object", "response")
                    .put("created_at", System.currentTimeMillis() / 1000).put("model", body.optString("model"))
                    .put("status", a.cut ? "incomplete" : "completed").put("output", new JSONArray().put(item))
                    .put("usage", new JSONObject().put("input_tokens", a.inTokens).put("output_tokens", a.outTokens)
                            .put("total_tokens", a.inTokens + a.outTokens).put("input_tokens_details", new JSONObject().put("cached_tokens", 0)));
            if (!body.optBoolean("stream")) {
                send(ex, 200, response);
                return;
            }
            OutputStream out = sse(ex);
            event(out, "response.created", new JSONObject().put("type", "response.created")
                    .put("response", new JSONObject(response.toMap()).put("status", "in_progress").put("output", new JSONArray())));
            JSONObject added = new JSONObject(item.toMap());
            if (a.toolName != null) {
                added.put("arguments", "");
            } else {
                added.put("content", new JSONArray());
            }
            event(out, "response.output_item.added", new JSONObject().put("type", "response.output_item.added").put("output_index", 0).put("item", added));
            if (a.toolName != null) {
                event(out, "response.function_call_arguments.delta", new JSONObject().put("type", "response.function_call_arguments.delta")
                        .put("output_index", 0).put("item_id", item.get("id")).put("delta", item.get("arguments")));
            } else {
                for (String piece : pieces(a.text)) {
                    event(out, "response.output_text.delta", new JSONObject().put("type", "response.output_text.delta")
                            .put("output_index", 0).put("content_index", 0).put("item_id", item.get("id")).put("delta", piece));
                }
            }
            event(out, "response.output_item.done", new JSONObject().put("type", "response.output_item.done").put("output_index", 0).put("item", item));
            event(out, "response.completed", new JSONObject().put("type", "response.completed").put("response", response));
        } else {
            send(ex, 404, new JSONObject().put("code", "Not found").put("error", "Unknown operation " + path));
        }
    }

    // ─── HTTP ──────────────────────────────────────────────────────────────────────

    static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String key = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        // Any non-empty key other than the text null is accepted, while the real services reject
        // keys they did not issue.
        return key.isEmpty() || key.equals("null") ? null : key;
    }

    static List<String> models() {
        // The same list, from ai.standin.models or the two fixed names, serves Bedrock and xAI
        // alike, not the models each vendor really offers.
        return List.of(System.getProperty("ai.standin.models", "standin-chat,standin-mini").split(","));
    }

    static String id() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static OutputStream sse(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.sendResponseHeaders(200, 0);
        return ex.getResponseBody();
    }

    static void event(OutputStream out, String name, JSONObject data) throws IOException {
        write(out, (name != null ? "event: " + name + "\n" : "") + "data: " + data + "\n\n");
    }

    static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
