package com.zoho.platformai.ai;

import com.zoho.platformai.ai.stream.ServletStreamResponseHandler;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.function.Supplier;

import javax.servlet.http.HttpServletResponse;

/** Collects the server-sent events a stream writes to a servlet response. */
class EventSink {

    final StringWriter events = new StringWriter();

    Supplier<StreamResponseHandler> handlers() {
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class}, (p, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(events) : null);
        return () -> new ServletStreamResponseHandler(response);
    }
}
