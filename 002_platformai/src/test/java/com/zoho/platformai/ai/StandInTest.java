/*
 * Base class for the provider tests: it starts the stubs module's AIProviderStandIn HTTP server
 * once before a test class runs and stops it afterwards. It also provides builders for a reading,
 * a weather tool, and the two messages that replay a tool call with its result.
 */
package com.zoho.platformai.ai;

import com.sun.net.httpserver.HttpServer;
import com.zoho.platformai.ai.model.ChatReadingImpl;
import com.zoho.platformai.ai.model.FunctionImpl;
import com.zoho.platformai.ai.model.Message;
import com.zoho.platformai.ai.model.Tool;
import com.zoho.platformai.ai.model.ToolImpl;
import com.zoho.platformai.ai.model.ToolResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import stubs.ai.AIProviderStandIn;

/** Runs the providers' stand-in from the stubs module for the tests of a class. */
abstract class StandInTest {

    static HttpServer standIn;

    @BeforeAll
    static void startStandIn() throws Exception {
        standIn = AIProviderStandIn.start(0);
    }

    @AfterAll
    static void stopStandIn() {
        // A delay of 0 stops the server without waiting for exchanges that are still open.
        standIn.stop(0);
    }

    static String url(String path) {
        // The URL uses the port the running server is actually bound to, so tests never hard-code
        // one.
        return "http://127.0.0.1:" + standIn.getAddress().getPort() + path;
    }

    static ChatReadingImpl reading(String model, String text) {
        ChatReadingImpl reading = new ChatReadingImpl();
        reading.setModel(model);
        reading.setText(text);
        return reading;
    }

    static ToolImpl weatherTool() {
        FunctionImpl fn = new FunctionImpl();
        fn.setName("get_weather");
        fn.setParameters(new JSONObject("{\"type\":\"object\",\"required\":[\"city\"],\"properties\":{\"city\":{\"type\":\"string\"}}}"));
        ToolImpl tool = new ToolImpl();
        tool.setType("function");
        tool.setFunction(fn);
        return tool;
    }

    /** The assistant turn calling the tool, then the tool's result. */
    static ArrayList<Message> replay(Tool call, String result) {
        Message assistant = new Message("assistant");
        assistant.setTools(List.of(call));
        Message tool = new Message("tool");
        // The result carries the call's id and function name so it can be matched to the assistant
        // turn that made the call.
        tool.setToolResults(List.of(new ToolResult(call.getId(), call.getFunction().getName(), result, true)));
        return new ArrayList<>(List.of(assistant, tool));
    }
}
