/*
 * Sends one HTTP or HTTPS request built from settings held in instance fields, and returns the
 * reply as a map with keys such as response, responseCode, headerFields and contentType. Setters
 * fill the fields. getInputStream opens the connection, choosing the scheme from the url and
 * choosing between ProxyConnection and URLWrapper with the user-input flag. getInputStreamString
 * and getInputStreamAsStream build on it, decoding gzip, charsets and several streaming formats
 * whose parsed events go to a supplied handler. The multipartFormRequest overloads write multipart
 * bodies by hand over the same connection methods. handleConnectException sorts failures into
 * message, code and subcode, and the shared retry field allows one repeated call.
 */
package com.zoho.platformai.ai.connection;

import com.zoho.platformai.ai.conf.HttpConfiguration;
import com.zoho.platformai.ai.stream.StreamResponseHandler;
import com.zoho.security.api.wrapper.URLWrapper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one request's configuration in mutable fields that every request method reads and some
 * overwrite (the two connection fields, retry, setrequestProperty), so an instance carries one
 * request at a time; callers set url, method, headers and body before calling a request method.
 */
public class ProxyConnectionUtil {

    /**
     * Optional. When it is set before setUrl, it supplies the read timeout and retry flag, and it
     * is handed to ProxyConnection each time a connection is opened on the proxy path.
     */
    HttpConfiguration httpConfiguration;

    private static final Logger LOGGER = Logger.getLogger(ProxyConnectionUtil.class.getName());

    /**
     * Last plain-HTTP connection opened for this instance; getInputStream returns it under the
     * connection key so the caller can reach it after reading.
     */
    private HttpURLConnection connection = null;
    /**
     * Last HTTPS connection opened for this instance, returned by getInputStream under the
     * connection key in the same way.
     */
    private HttpsURLConnection httpsconnection = null;
    private String url = null;
    /**
     * The url with its query string removed, set by setUrl and used in log lines and the
     * domain-suffix check, so query parameters stay out of those logs.
     */
    private String domainUrl = null;
    private String requestMethod = "GET";
    private String content = null;
    private byte[] contentByteArray = null;
    private boolean doInput = true;
    private boolean doOutput = false;
    /**
     * Connect timeout in milliseconds, 30 seconds by default, applied to the proxy connections and
     * to the wrapper alike.
     */
    private int setTimeOut = 30000;
    /**
     * Read timeout in milliseconds; setUrl may replace it from the configuration, and
     * setReadTimeOut ignores negative values.
     */
    private int readTimeOut = 30000;
    private boolean setInstanceFollowRedirects = true;
    /**
     * Headers applied with setRequestProperty, which replaces any earlier value for the same name;
     * the multipart overloads either replace this map or add Content-Type to it.
     */
    private HashMap<String, String> setrequestProperty = null;
    /**
     * Headers applied with addRequestProperty after the set entries, so a name found in both maps
     * is sent with both values.
     */
    private HashMap<String, String> addrequestProperty = null;
    /**
     * Shared across calls: the error paths of getInputStream, getInputStreamString and the first
     * multipart overload repeat the request only while this is false, and set it true before
     * repeating.
     */
    private boolean retry = false;
    /**
     * Passed to URLWrapper, and when false it enables the SEVERE log line for urls containing
     * either of the two listed domain suffixes.
     */
    private boolean isInternalService = false;
    /**
     * Makes getInputStream obtain its connection from URLWrapper instead of ProxyConnection.
     */
    private boolean isUserInput = false;
    /**
     * Character cap for text bodies read by getInputStreamString; zero or a negative value means
     * no cap.
     */
    private int maxInputStreamLength = 0;
    /**
     * Upload chunk size, 524288 bytes (512 KiB). A 1,200,000-byte file goes out as two full chunks
     * and a 151,424-byte remainder.
     */
    private int bytesPerSplit = 524288;
    /**
     * Content type hint for the single-file multipart part; fileContentType reduces it to one of
     * two values.
     */
    private String filePartContentType = null;
    private boolean setProxy = false;
    /**
     * Called once per streaming response to obtain the handler that receives the events carrying a
     * data key.
     */
    private Supplier<StreamResponseHandler> streamResponseHandlerSupplier;
    /**
     * Turns the lines or payload of one event into zero or more JSON objects; a null result is
     * skipped by every caller here.
     */
    private Function<JSONArray, JSONArray> streamResponseParserFn;

    public HttpConfiguration getHttpConfiguration() {
        return httpConfiguration;
    }

    public void setHttpConfiguration(HttpConfiguration httpConfiguration) {
        this.httpConfiguration = httpConfiguration;
    }

    /**
     * Add url as configuration to connection object
     * 
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
        try {
            // The query-free form is derived here. The configuration values apply only if
            // setHttpConfiguration ran earlier, so call it before setUrl.
            domainUrl = removeQueryStringFromUrl(this.url);
            if (httpConfiguration != null) {
                // Routed through setReadTimeOut so that a negative configured timeout leaves the
                // current value in place.
                setReadTimeOut(httpConfiguration.getReadTimeout());
                retry = httpConfiguration.getUrlRetry();
            }
            // Logged at SEVERE on every call, with the effective read timeout and retry flag.
            LOGGER.log(Level.SEVERE, "url readtimeout::{0}retry::{1}", new Object[] { readTimeOut, retry });
        } catch (Exception e) {
            // A failure here, such as a null url reaching removeQueryStringFromUrl, is classified
            // and logged, and the method returns normally instead of throwing.
            errorHandling(e);
            LOGGER.log(Level.SEVERE, "exception in seturl", e);
        }
    }

    public void errorHandling(Exception e) {
        // Classifies the exception into msg, code and error_subcode entries and passes them to the
        // three-argument form; a ConnectException, for example, becomes connection exception, 500,
        // 0.
        HashMap<String, Object> errorMap = handleConnectException(e);
        errorHandling(errorMap.get("msg").toString(), Integer.parseInt(errorMap.get("code").toString()), Integer.parseInt(errorMap.get("error_subcode").toString()));
    }

    public void errorHandling(String message, int errorCode, int subErrorCode) {
        // Gathers the three values under the message, code and error_subcode keys of one JSON
        // object.
        JSONObject error = new JSONObject();
        error.put("message", message);
        error.put("code", errorCode);
        error.put("error_subcode", subErrorCode);
    }

    /**
     * Add request method as configuration to connection object
     * 
     * @param method
     */
    public void setRequestMethod(String method) {
        // Applied with setRequestMethod on the proxy path and on the wrapper, and compared,
        // ignoring case, with post when a socket timeout is classified.
        this.requestMethod = method;
    }

    /**
     * Add String content to connection object
     * 
     * @param content
     */
    public void setContent(String content) {
        // Sent as UTF-8 on both proxy paths; on plain HTTP it takes precedence over the byte array
        // when both are set.
        this.content = content;
    }

    /**
     * Add byte array content to connection object
     * 
     * @param contentByteArray
     */
    public void setContentAsByteArray(byte[] contentByteArray) {
        this.contentByteArray = contentByteArray;
    }

    /**
     * Add doInput as configuration to connection object
     * 
     * @param input
     */
    public void setDoInput(boolean input) {
        this.doInput = input;
    }

    /**
     * Add doOutput as configuration to connection object
     * 
     * @param output
     */
    public void setDoOutput(boolean output) {
        // Must be true whenever a body or multipart form is sent, because writing calls
        // getOutputStream, which throws ProtocolException when output is off.
        this.doOutput = output;
    }

    /**
     * Add TimeOut as configuration to connection object
     * 
     * @param timeout
     */
    public void setTimeOut(int timeout) {
        this.setTimeOut = timeout;
    }

    /**
     * Add ReadTimeOut as configuration to connection object
     * 
     * @param readTimeOut
     */
    public void setReadTimeOut(int readTimeOut) {
        // Zero is accepted and, for URLConnection, means no read timeout; a negative value is
        // ignored rather than rejected.
        if (readTimeOut >= 0) {
            this.readTimeOut = readTimeOut;
        }
    }

    /**
     * Add FollowRedirects as configuration to connection object
     * 
     * @param followRedirects
     */
    public void setInstanceFollowRedirects(boolean followRedirects) {
        this.setInstanceFollowRedirects = followRedirects;
    }

    /**
     * Add request property as configuration to connection object
     * 
     * @param setReqProperty
     */
    public void setRequestProperty(HashMap<String, String> setReqProperty) {
        // The map is kept by reference, and the Param and FileData multipart overloads add
        // Content-Type to this same map.
        this.setrequestProperty = setReqProperty;
    }

    /**
     * Return set request property configuration
     * 
     * @return HashMap containing request property
     */
    public HashMap<String, String> getRequestProperty() {
        return this.setrequestProperty;
    }

    /**
     * Add request property as configuration to connection object
     * 
     * @param addReqProperty
     */
    public void addRequestProperty(HashMap<String, String> addReqProperty) {
        this.addrequestProperty = addReqProperty;
    }

    /**
     * Add internal call configuration to connection object
     * 
     * @param isinternalService
     */
    public void setInternalCall(boolean isinternalService) {
        this.isInternalService = isinternalService;
    }

    /**
     * Add user input configuration to connection object
     * 
     * @param isUserInput
     */
    public void setUserInput(boolean isUserInput) {
        this.isUserInput = isUserInput;
    }

    /**
     * Add maximum input stream length configuration to connection object
     * 
     * @param maxInputStreamLength
     */
    public void setMaxInputStreamLength(int maxInputStreamLength) {
        // Counted in characters of decoded text, including the newline added after each line, not
        // in bytes.
        this.maxInputStreamLength = maxInputStreamLength;
    }

    /**
     * Add stream response handler supplier to connection object
     * 
     * @param streamResponseHandlerSupplier
     */
    public void setStreamResponseHandlerSupplier(Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        this.streamResponseHandlerSupplier = streamResponseHandlerSupplier;
    }

    /**
     * Add stream response parser function to connection object
     * 
     * @param streamResponseParserFn
     */
    public void setStreamResponseParserFn(Function<JSONArray, JSONArray> streamResponseParserFn) {
        this.streamResponseParserFn = streamResponseParserFn;
    }

    /**
     * Return HTTP connection with added configuration
     * 
     * @return HTTPURLConnection connection object
     * @throws Exception
     */
    public HttpURLConnection getHttpURLConnection() throws Exception {
        // Opens the connection through ProxyConnection with the configuration, then applies
        // timeouts, redirect policy, method and I/O flags, then headers, then the body, then
        // connects; elapsed time is measured from here.
        setProxy = true;
        long sTime = System.currentTimeMillis();
        // new URL throws MalformedURLException for an unparsable url before any connection is
        // opened, and the caller's catch classifies it.
        URL url = new URL(this.url);
        ProxyConnection proxyConnection = new ProxyConnection();

        if ((this.url) != null) {
            connection = (HttpURLConnection) proxyConnection.openConnection(url, httpConfiguration);
        }

        // These settings must be applied before the body is written, because getOutputStream
        // connects the socket and several of these setters fail once connected.
        connection.setConnectTimeout(setTimeOut);
        connection.setReadTimeout(readTimeOut);
        connection.setInstanceFollowRedirects(setInstanceFollowRedirects);
        connection.setRequestMethod(requestMethod);
        connection.setDoInput(doInput);
        connection.setDoOutput(doOutput);

        // Logs at SEVERE any external call whose query-free url contains either listed domain
        // suffix; calls flagged internal are not logged here.
        if (isInternalService == false && (domainUrl.contains(".zoho.com") || domainUrl.contains(".zohostatic.com"))) {
            LOGGER.log(Level.SEVERE, " URL through Proxy :::: {0}", new Object[] { domainUrl });
        }

        // Headers go on before the body for the same reason: once getOutputStream has connected,
        // request properties can no longer be set.
        if (setrequestProperty != null) {
            for (Map.Entry<String, String> entry : setrequestProperty.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        if (addrequestProperty != null) {
            for (Map.Entry<String, String> entry : addrequestProperty.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        // Only one body is sent on this path. The string, encoded as UTF-8, wins when both are
        // set, and writing needs setDoOutput(true) to have been called first.
        if (content != null) {
            connection.getOutputStream().write(content.getBytes("UTF-8"));
        } else if (contentByteArray != null) {
            connection.getOutputStream().write(contentByteArray);
        }
        LOGGER.log(Level.FINE, ":: REQUEST URL :: {0}", this.url);
        LOGGER.log(Level.FINE, ":: REQUEST CONTENT :: {0}", content);
        // connect has no effect when getOutputStream already connected; without a body, this is
        // where the connection opens.
        connection.connect();

        long eTime = System.currentTimeMillis();
        try{
            long timeTaken = (eTime-sTime);
            // Calls taking longer than 5000 ms are logged with the query-free url and the elapsed
            // time.
            if (timeTaken >5*1000) {
               LOGGER.log(Level.SEVERE,"time intensive call::getHttpURLConnection::domainurl::{0}::timetake::",new Object[]{domainUrl, timeTaken});
            }
        }catch(Exception e){
            LOGGER.log(Level.SEVERE, ProxyConnectionUtil.class.getName(), e);
        }
        return (connection);
    }

    /**
     * Return HTTPS connection with added configuration
     * 
     * @return HttpsURLConnection connection object
     * @throws Exception
     */
    public HttpsURLConnection getHttpsURLConnection() throws Exception {
        LOGGER.log(Level.SEVERE, "URL==>{0}==>READTIMEOUT==>{1}", new Object[] { domainUrl, readTimeOut });
        // Mirrors getHttpURLConnection for HTTPS, with two differences: connect is not called
        // (getResponseCode or getOutputStream connects later), and both bodies are written when
        // both are set.
        long sTime = System.currentTimeMillis();
        URL url = new URL(this.url);
        ProxyConnection proxyConnection = new ProxyConnection();

        // The cast expects an https url; getInputStream and the multipart overloads call this
        // method only after isHttps returned true.
        httpsconnection = (HttpsURLConnection) proxyConnection.openConnection(url, httpConfiguration);
        httpsconnection.setConnectTimeout(setTimeOut);
        httpsconnection.setReadTimeout(readTimeOut);
        httpsconnection.setInstanceFollowRedirects(setInstanceFollowRedirects);
        httpsconnection.setRequestMethod(requestMethod);
        httpsconnection.setDoInput(doInput);
        httpsconnection.setDoOutput(doOutput);
        LOGGER.log(Level.FINE, ":: REQUEST URL :: {0}", this.url);
        LOGGER.log(Level.FINE, ":: REQUEST CONTENT :: {0}", content);
        LOGGER.log(Level.FINE, ":: SET REQUEST PROPERTY :: {0} :: ADD REQUEST PROPERTY :: {1}", new Object[] { setrequestProperty, addrequestProperty });
        if (isInternalService == false && (domainUrl.contains(".zoho.com") || domainUrl.contains(".zohostatic.com"))) {
            LOGGER.log(Level.SEVERE, " URL through Proxy :::: {0}", new Object[] { domainUrl });
        }
        if (setrequestProperty != null) {
            for (Map.Entry<String, String> entry : setrequestProperty.entrySet()) {
                httpsconnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        if (addrequestProperty != null) {
            for (Map.Entry<String, String> entry : addrequestProperty.entrySet()) {
                httpsconnection.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        // The byte array is written first and the string after it, so with both set the body is
        // their concatenation; each write needs setDoOutput(true).
        if (Objects.nonNull(contentByteArray)) {
            OutputStream ops = httpsconnection.getOutputStream();
            ops.write(contentByteArray);
        }
        if (content != null) {
            OutputStream ops = httpsconnection.getOutputStream();
            ops.write(content.getBytes("UTF-8"));
        }

        long eTime = System.currentTimeMillis();
        try{
            long timeTaken = (eTime-sTime);
            if (timeTaken >5*1000) {
               LOGGER.log(Level.SEVERE,"time intensive call::getHttpsURLConnection::domainurl::{0}::timetake::{1}",new Object[]{domainUrl, timeTaken});
            }
        }catch(Exception e){
            LOGGER.log(Level.SEVERE, ProxyConnectionUtil.class.getName(), e);
        }
        return (httpsconnection);

    }

    /**
     * Get InputStream in stream form
     * 
     * @return InputStream object of the response stream
     * @throws Exception
     */
    public InputStream getInputStreamAsStream() throws Exception {
        HashMap<String, Object> responseHash = new HashMap<>();
        InputStream responseStream = null;
        int responseCode = 0;
        try {
            long sTime = System.currentTimeMillis();
            // Delegates the request to getInputStream and hands back its stream unread, so the
            // caller owns closing it; the map holding the connection is not returned.
            responseHash = getInputStream();
            responseStream = responseHash.isEmpty() ? null : responseHash.containsKey("inputStream") ? (InputStream) responseHash.get("inputStream") : null;
            responseCode = responseHash.isEmpty() ? null : responseHash.containsKey("responseCode") ? (int) responseHash.get("responseCode") : null;
            Map<String, List<String>> headerFields = responseHash.containsKey("headerFields") ? (Map<String, List<String>>) responseHash.get("headerFields") : null;
            // A zero code means getInputStream got no response, so null is returned. A code of 400
            // or more yields the error stream, which can itself be null.
            if (responseCode != 0) {
                return responseStream;
            }
        } catch (Exception e) {
            // Failures are logged and turned into a null result instead of being thrown.
            LOGGER.log(Level.SEVERE, "Exception :: ", e);
        }
        return null;
    }

    /**
     * Get InputStream in string form
     * 
     * @return HashMap object of the response
     * @throws Exception
     */
    public HashMap<String, Object> getInputStreamString() throws Exception {
        HashMap<String, Object> responseHash = new HashMap<>();
        String exceptionMsg = "";
        boolean hasError = false;
        InputStream responseStream = null;
        BufferedReader buffer = null;
        int responseCode = 0;
        try {
            long sTime = System.currentTimeMillis();
            // getInputStream already carries its own retry and error handling for opening the
            // connection; this method adds body decoding on top.
            responseHash = getInputStream();
            responseStream = responseHash.isEmpty() ? null : responseHash.containsKey("inputStream") ? (InputStream) responseHash.get("inputStream") : null;
            responseCode = responseHash.isEmpty() ? null : responseHash.containsKey("responseCode") ? (int) responseHash.get("responseCode") : null;
            Map<String, List<String>> headerFields = responseHash.containsKey("headerFields") ? (Map<String, List<String>>) responseHash.get("headerFields") : null;
          
            // Code 0 means getInputStream failed. Its map, holding the error text under response,
            // goes back as it is, and no stream is read.
            if (responseCode == 0) {
                return responseHash;
            }
            // An absent or null content type becomes null here and skips every content-type branch
            // below.
            String contentType = responseHash.isEmpty() ? null : responseHash.containsKey("contentType")? ((responseHash.get("contentType")!=null) ? responseHash.get("contentType").toString() : null) : null;
            // For text/html; charset=ISO-8859-1 this yields ISO-8859-1. A charset that is absent,
            // written with different letter case, or invalid falls back to UTF-8.
            String charset = extractCharsetFromContentType(contentType);
            if (charset == null || charset.isEmpty()) {
                charset = "UTF-8";
            }
            // The header list prints as [gzip] only when the single Content-Encoding value is
            // gzip, so a list such as [gzip, br] leaves the stream undecoded.
            if (headerFields != null && headerFields.containsKey("Content-Encoding") && headerFields.get("Content-Encoding") != null) {
                String content_encoding = headerFields.get("Content-Encoding").toString();
                if (content_encoding.equals("[gzip]")) {
                    content_encoding = content_encoding.replace(content_encoding, "gzip");
                    responseStream = getDecodedStream(responseStream, content_encoding);
                }
            }
            if (responseStream != null) {
                LOGGER.log(Level.SEVERE, "Response code {0} and Content-Type {1}", 
                        new String[] { String.valueOf(responseCode), contentType});
                // The reader decodes with the chosen charset; the binary event-stream and protobuf
                // branches read responseStream directly and bypass it.
                buffer = new BufferedReader(new InputStreamReader(responseStream, charset));
                // Streaming formats are parsed only for codes 200 to 210 with a content type.
                // Other codes, and a null content type, fall through to the plain read at the end.
                if (responseCode >= 200 && responseCode <= 210 && (contentType != null)) {
                    // Server-sent events: lines gather in resultArr until a blank line ends the
                    // event, and then the parser fn receives them together. For event: delta,
                    // data: {...} and a blank line, the parser gets both text lines in one array.
                    if (contentType.contains("text/event-stream")) {
                        // The supplier and the parser fn must both be set before a streaming
                        // response is read. The handler's event headers are set before any event
                        // is written to it.
                        StreamResponseHandler streamResponseHandler = streamResponseHandlerSupplier.get();
                        streamResponseHandler.setServerSentEventHeaders();
                        JSONArray responseArr = new JSONArray();
                        String inputLine = "";
                        JSONArray resultArr = new JSONArray();
                        while ((inputLine = buffer.readLine()) != null) {
                            LOGGER.log(Level.SEVERE, "Response line \n\n {0} \n\n ", new String[] { inputLine });
                            // Only objects with a data key are forwarded to the handler, but every
                            // parsed object is kept in responseArr for the returned map.
                            if (inputLine.isEmpty()) {
                                JSONArray tempArr = streamResponseParserFn.apply(resultArr);
                                if (tempArr != null) {
                                    for (int i = 0; i < tempArr.length(); i++) {
                                        JSONObject tempObj = tempArr.getJSONObject(i);
                                        responseArr.put(tempObj);
                                        if (tempObj.has("data")) {
                                            streamResponseHandler.writeServerSentEvents(tempObj);
                                        }
                                    }
                                }
                                // A fresh array starts the next event, so no line is parsed twice.
                                resultArr = new JSONArray();
                            } else {
                                resultArr.put(inputLine);
                            }
                        }
                        // This flushes the last event when the stream ends without a trailing
                        // blank line, handled as in the loop above.
                        if (resultArr.length() > 0) {
                            JSONArray tempArr = streamResponseParserFn.apply(resultArr);
                            if (tempArr != null) {
                                for (int i = 0; i < tempArr.length(); i++) {
                                    JSONObject tempObj = tempArr.getJSONObject(i);
                                    responseArr.put(tempObj);
                                    if (tempObj.has("data")) {
                                        streamResponseHandler.writeServerSentEvents(tempObj);
                                    }
                                }
                            }
                        }
                        // All streaming branches return the same shape: {data: [parsed objects],
                        // stream: true}.
                        JSONObject responseObj = new JSONObject().put("data", responseArr).put("stream", true);
                        LOGGER.log(Level.FINE, "Response Object {0}", new String[] { responseObj.toString() });
                        responseHash.put("response", responseObj);
                    }
                    else if (contentType.contains("application/stream+json")) {
                        StreamResponseHandler streamResponseHandler = streamResponseHandlerSupplier.get();
                        streamResponseHandler.setServerSentEventHeaders();
                        JSONArray responseArr = new JSONArray();
                        String inputLine = "";
                        while ((inputLine = buffer.readLine()) != null) {
                            LOGGER.log(Level.FINE, "Response line {0}", new String[] { inputLine });
                            if (!inputLine.isEmpty()) {
                                JSONArray tempArr = streamResponseParserFn.apply(new JSONArray().put(inputLine));
                                if (tempArr != null) {
                                    for (int i = 0; i < tempArr.length(); i++) {
                                        JSONObject tempObj = tempArr.getJSONObject(i);
                                        if (tempObj.has("data")) {
                                            streamResponseHandler.writeServerSentEvents(tempObj);
                                        }
                                        responseArr.put(tempObj);
                                    }
                                }
                            }
                        }
                        JSONObject responseObj = new JSONObject().put("data", responseArr).put("stream", true);
                        LOGGER.log(Level.FINE, "Response Object {0}", new String[] { responseObj.toString() });
                        responseHash.put("response", responseObj);
                    }
                    else if (contentType.contains("application/vnd.amazon.eventstream")) {
                        // Caps: total length 25 MiB (26,214,400 bytes) and headers 128 KiB
                        // (131,072 bytes). The 16 counts the prelude plus the trailing CRC, the
                        // bytes of a message outside headers and payload.
                        final int AWS_MAX_TOTAL_MESSAGE_LENGTH = 25 * 1024 * 1024;
                        final int AWS_MAX_TOTAL_HEADER_LENGTH = 128 * 1024;
                        final int AWS_FIXED_FRAME = 16;

                        StreamResponseHandler streamResponseHandler = streamResponseHandlerSupplier.get();
                        streamResponseHandler.setServerSentEventHeaders();
                        JSONArray responseArr = new JSONArray();
                        DataInputStream dis = new DataInputStream(responseStream);
                        try {
                            // Reads one message per pass, until the stream ends or a total length
                            // is out of range.
                            while (true) {
                                int totalLength;
                                try {
                                    // Read prelude (12 bytes)
                                    totalLength = dis.readInt();
                                    // End of stream before a new prelude is the normal finish. An
                                    // out-of-range total length is logged and also ends the loop,
                                    // keeping the events parsed so far.
                                    if (totalLength < 0 || totalLength > AWS_MAX_TOTAL_MESSAGE_LENGTH) {
                                        throw new IOException(
                                            "EventStream message too large: "
                                                + totalLength + " bytes (max "
                                                + AWS_MAX_TOTAL_MESSAGE_LENGTH + ")"
                                        );
                                    }
                                } catch (EOFException eof) {
                                    LOGGER.log(Level.INFO, "End of File");
                                    break;
                                } catch (IOException ioException) {
                                    LOGGER.log(Level.SEVERE, "Exception", ioException);
                                    break;
                                }

                                // A stream that ends inside a message throws EOFException from
                                // these reads, which the outer catch below logs. An invalid
                                // headers length throws IOException, which leaves this branch and
                                // reaches the method's error path.
                                int headersLength = dis.readInt();
                                int preludeCrc = dis.readInt();
                                if (headersLength < 0 || headersLength > AWS_MAX_TOTAL_HEADER_LENGTH) {
                                    throw new IOException("Invalid headers length: " + headersLength);
                                }

                                // Read headers blob
                                byte[] headerBytes = new byte[headersLength];
                                // The header block is read only to move past it; its contents are
                                // not used.
                                dis.readFully(headerBytes);

                                // Read payload + message CRC
                                int payloadLength = totalLength - headersLength - AWS_FIXED_FRAME;
                                // payloadLength is total minus headers minus 16, so a total of 100
                                // with headers of 20 gives 64 bytes. A zero or negative value
                                // reads no payload.
                                byte[] payloadBytes = payloadLength > 0
                                        ? new byte[payloadLength]
                                        : new byte[0];
                                if (payloadLength > 0) {
                                    dis.readFully(payloadBytes);
                                }
                                // The message CRC is read to reach the next prelude.
                                int messageCrc = dis.readInt();

                                // Messages without a payload are skipped only after their CRC has
                                // been consumed, so the stream stays aligned on message
                                // boundaries.
                                if (payloadLength <= 0) {
                                    continue;
                                }

                                String payloadStr = new String(payloadBytes, StandardCharsets.UTF_8).trim();

                                LOGGER.log(Level.INFO,"Bedrock event payload {0}",new String[] {payloadStr});

                                // Only payloads that look like a JSON object after trimming reach
                                // the parser; any other payload is logged and dropped.
                                if (payloadStr.startsWith("{") && payloadStr.endsWith("}")) {
                                    JSONArray tempArr = streamResponseParserFn.apply(new JSONArray().put(payloadStr));
                                    if (tempArr != null) {
                                        for (int k = 0; k < tempArr.length(); k++) {
                                            JSONObject tempObj = tempArr.getJSONObject(k);
                                            if (tempObj.has("data")) {
                                                streamResponseHandler.writeServerSentEvents(tempObj);
                                            }
                                            responseArr.put(tempObj);
                                        }
                                    }
                                }
                            }
                        } catch (EOFException eof) {
                            LOGGER.log(Level.SEVERE, "Exception", eof);
                        }
                        finally {
                            // Closing dis also closes responseStream. The method's finally closes
                            // it again, and a second close has no effect under the Closeable
                            // contract.
                            try {
                                dis.close();
                            } catch (IOException closeException) {
                                LOGGER.log(Level.SEVERE,"Exception while closing the event stream ::{0}", closeException.getMessage());
                            }
                        }
                        JSONObject responseObj = new JSONObject().put("data", responseArr).put("stream", true);
                        responseHash.put("response", responseObj);
                        // The content type is reported as text/event-stream so that callers treat
                        // this result like the server-sent-events branch.
                        responseHash.put("contentType", "text/event-stream");
                    }
                    else if(contentType.contains("application/x-protobuf")){
                        // Protocol-buffer bodies are returned as raw bytes under response, without
                        // any charset decoding.
                        byte[] protoBytes = convertStreamToByteArray(responseStream);
                        responseHash.put("response", protoBytes);
                        LOGGER.log(Level.INFO, "Proto response byte length {0}", new Object[]{protoBytes.length});
                    }
                    else {
                        StringBuilder sb = new StringBuilder();

                        String inputLine = "";
                        // With a positive cap, reading stops once the text grows past it; the body
                        // is then replaced by a message and the code set to 400. With a cap of 10
                        // and lines abcdef and ghij, the length goes to 7, then 12, which trips
                        // the cap.
                        if (maxInputStreamLength > 0) {
                            while ((inputLine = buffer.readLine()) != null) {
                                // Each line gets \n appended, so CRLF endings become LF, and any
                                // non-empty text ends with a newline.
                                sb.append(inputLine + "\n");
                                if (sb.length() > maxInputStreamLength) {
                                    String logMessage = "getInputStreamString ::: File too large to download. MaxInputStreamLength : " + maxInputStreamLength + "  :: FileDownloaded :: " + sb.length();
                                    LOGGER.log(Level.SEVERE, logMessage);
                                    responseCode = 400;
                                    sb = new StringBuilder();
                                    sb.append("File too large, you can download file up to ").append(maxInputStreamLength).append(" characters");
                                    break;
                                }
                            }
                        } else {
                            while ((inputLine = buffer.readLine()) != null) {
                                sb.append(inputLine + "\n");
                            }
                        }
                        responseHash.put("response", sb.toString());
                        LOGGER.log(Level.FINE, ":: RESPONSE STREAM :: {0}", new Object[] { sb.toString() });
                    }
                } else {
                    // Codes outside 200 to 210, or a null content type, get the same capped line
                    // read without streaming; error bodies from getErrorStream are read here.
                    StringBuilder sb = new StringBuilder();
                    String inputLine = "";
                    if (maxInputStreamLength > 0) {
                        while ((inputLine = buffer.readLine()) != null) {
                            sb.append(inputLine + "\n");
                            if (sb.length() > maxInputStreamLength) {
                                String logMessage = "getInputStreamString ::: File too large to download. MaxInputStreamLength : " + maxInputStreamLength + "  :: FileDownloaded :: " + sb.length();
                                LOGGER.log(Level.SEVERE, logMessage);
                                responseCode = 400;
                                sb = new StringBuilder();
                                sb.append("File too large, you can download file up to ").append(maxInputStreamLength).append(" characters");
                                break;
                            }
                        }
                    } else {
                        while ((inputLine = buffer.readLine()) != null) {
                            sb.append(inputLine + "\n");
                        }
                    }
                    responseHash.put("response", sb.toString());
                }
            }
            long eTime = System.currentTimeMillis();
            // responseCode is written back because the cap may have changed it to 400.
            responseHash.put("responseCode", responseCode);
            responseHash.put("headerFields", responseHash.get("headerFields"));
            try{
                long timeTaken = (eTime-sTime);
                if (timeTaken >5*1000) {
                   LOGGER.log(Level.SEVERE,"time intensive call::getInputStreamString::domainurl::{0}::timetake::",new Object[]{domainUrl, timeTaken});
                }
            }catch(Exception e){
                LOGGER.log(Level.SEVERE, ProxyConnectionUtil.class.getName(), e);
            }

        } catch (Exception exp) {
            // Errors while reading or parsing are classified like connection errors. The map keeps
            // the keys it already had and gets responseCode and an error text below.
            HashMap<String, Object> errorMap = handleConnectException(exp);
            hasError = true;
            if (errorMap.containsKey("retry")) {
                retry = true;
            }
            exceptionMsg = errorMap.get("msg") + "";
            errorHandling(exceptionMsg, Integer.parseInt(errorMap.get("code").toString()), Integer.parseInt(errorMap.get("error_subcode").toString()));
            LOGGER.log(Level.SEVERE, "exception in url connection ", exp);
        } finally {
            // The raw stream and the reader are both closed; closing the reader closes the same
            // stream again, which has no further effect.
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
                if (buffer != null) {
                    buffer.close();
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, " Exception in getInputStreamString function  while closing ::{0}", e.getMessage());
            }
        }
        if (hasError == true) {
            responseHash.put("responseCode", responseCode);
            // The error text takes the form {error:'socket timeout exception'}, built by
            // concatenation from the classified message.
            responseHash.put("response", "{error:'" + exceptionMsg + "'}");
            // This gives at most one repeat, because retry is set before the recursive call.
            if (retry == false) {
                retry = true;
                LOGGER.log(Level.SEVERE, "retrying connection for {0}", new Object[] { domainUrl });
                // The repeat runs the whole request again, including getInputStream, and its map
                // replaces this one.
                responseHash = getInputStreamString();
            }
        }
        return responseHash;
    }

    /**
     * Return response as HashMap to the connection and store the responseCode and InputStream
     * 
     * @return HashMap object of the response
     * @throws Exception
     */
    public HashMap<String, Object> getInputStream() throws Exception {
        HashMap<String, Object> responseHash = new HashMap<>();

        LOGGER.log(Level.SEVERE, "server url :: {0}", domainUrl);
        InputStream responseStream = null;
        int responseCode = 0;
        Boolean https = isHttps();
        Map<String, List<String>> headerFields = null;
        long fileSize = 0l;
        String exceptionMsg = "";
        boolean hasError = false;
        String contentType = "";
        String encodingType = "";

        try {
            if (https) {
                // With isUserInput set, the connection comes from URLWrapper; otherwise it comes
                // from ProxyConnection with the instance settings.
                httpsconnection = isUserInput ? getSecureHttpsURLConnection() : getHttpsURLConnection();
                // getResponseCode sends the request and reads the status line. For 400 and above
                // the body is in the error stream, because getInputStream would throw IOException.
                responseCode = httpsconnection.getResponseCode();
                if (responseCode >= 400) {
                    responseStream = httpsconnection.getErrorStream();
                } else {
                    // A code of -1, meaning no valid status line, still asks for the input stream.
                    if (responseCode != 0) {
                        responseStream = httpsconnection.getInputStream();
                    }
                }
                headerFields = httpsconnection.getHeaderFields();
                // getContentLengthLong gives -1 when the length is not known.
                fileSize = httpsconnection.getContentLengthLong();
                contentType = httpsconnection.getContentType();
                encodingType = httpsconnection.getContentEncoding();
                // The connection is returned so the caller can read more headers or disconnect.
                // The stream is returned open, and the caller must close it.
                responseHash.put("connection", httpsconnection);

            } else {
                connection = isUserInput ? getSecureHttpURLConnection() : getHttpURLConnection();
                responseCode = connection.getResponseCode();
                if (responseCode >= 400) {
                    responseStream = connection.getErrorStream();
                } else {
                    if (responseCode != 0) {
                        responseStream = connection.getInputStream();
                    }
                }
                headerFields = connection.getHeaderFields();
                fileSize = connection.getContentLengthLong();
                contentType = connection.getContentType();
                encodingType = connection.getContentEncoding();
                responseHash.put("connection", connection);
            }

            // For 400 and above this logs a stack trace of the current thread, which shows the
            // call path of the failing request.
            logErrorResponseTrace(responseCode);
            // With redirects followed, getURL reports the final location, so finalURL can differ
            // from the url that was set.
            URL finUrl = https ? httpsconnection.getURL() : connection.getURL();
            if (finUrl != null) {
                responseHash.put("finalURL", finUrl.toString());
            }
            responseHash.put("responseCode", responseCode);
            responseHash.put("inputStream", responseStream);
            responseHash.put("headerFields", headerFields);
            responseHash.put("fileSize", fileSize);
            responseHash.put("contentType", contentType);
            responseHash.put("encodingType", encodingType);
            LOGGER.log(Level.SEVERE, ":: RESPONSE CODE :: {0}", new Object[] { responseCode });
            LOGGER.log(Level.FINE, ":: RESPONSE HEADERS :: {0}", new Object[] { headerFields });
            LOGGER.log(Level.FINE, ":: RESPONSE STREAM :: {0}", new Object[] { responseStream });
            LOGGER.log(Level.SEVERE, ":: RESPONSE CONTENT-TYPE :: {0}", new Object[]{contentType});
            LOGGER.log(Level.FINE, "### RESPONSE  Code in getInputStream function ####### : {0} ### Headers ### : {1}", new String[] { String.valueOf(responseCode), headerFields != null ? headerFields.toString() : null });

        } catch (Exception exp) {
            HashMap<String, Object> errorMap = handleConnectException(exp);
            hasError = true;
            if (errorMap.containsKey("retry")) {
                retry = true;
            }
            exceptionMsg = errorMap.get("msg") + "";
            errorHandling(exceptionMsg, Integer.parseInt(errorMap.get("code").toString()), Integer.parseInt(errorMap.get("error_subcode").toString()));
            LOGGER.log(Level.SEVERE, "exception in url connection-server url::" + domainUrl, exp);
        }
        // On failure the map holds responseCode 0 and an error text, which getInputStreamString
        // and getInputStreamAsStream treat as no response.
        if (hasError == true) {
            responseHash.put("responseCode", responseCode);
            responseHash.put("response", "{error:'" + exceptionMsg + "'}");
            if (retry == false) {

                retry = true;
                LOGGER.log(Level.SEVERE, "retrying connection for {0}", new Object[] { domainUrl });
              
                // The single repeat opens a new connection from the same fields, and its map
                // replaces this one.
                responseHash = getInputStream();
            }
        }
        return responseHash;
    }

    /**
     * Wraps the stream in a GZIPInputStream for gzip and returns any other encoding unchanged
     * after a log line. The GZIPInputStream constructor reads the gzip header at once, so a body
     * that is not gzip fails there, and the original stream object is returned.
     */
    public InputStream getDecodedStream(InputStream encodedStream, String encodingType)
    {
        InputStream decodedStream = encodedStream;   
        try{
            switch (encodingType) {
                case "gzip":
                    decodedStream = new GZIPInputStream(encodedStream);
                    break;
                default:
                    LOGGER.log(Level.SEVERE, "getDecodedStream :: Link Preview Other Encoding Types :: {0}", encodingType);
                    break;
            }
        }
        catch (Exception e){
            LOGGER.log(Level.SEVERE, " Exception in decoding InputStream ::{0}",e.getMessage());
        }
        return decodedStream;
    }

    /**
     * Moves size bytes as floor(size / bytesPerSplit) full chunks and then one remainder chunk,
     * flushing after each full chunk. A size of 600,000 gives one 524,288-byte chunk and a
     * 75,712-byte remainder. The input is closed; os stays open.
     */
    private void inputStreamToOutputStream(InputStream is, OutputStream os, long size) {
        BufferedInputStream bis = new BufferedInputStream(is, bytesPerSplit);
        try {
            byte[] ytArray = new byte[bytesPerSplit];
            long numPerSplit = size / bytesPerSplit;
            int remainingBytes = (int) (size % bytesPerSplit);

            for (int idx = 0; idx < numPerSplit; idx++) {

                int val = bis.read(ytArray);
                if (val != -1) {
                    os.write(ytArray);
                    os.flush();
                }
            }

            if (remainingBytes > 0) {
                ytArray = new byte[remainingBytes];
                int val = bis.read(ytArray);
                if (val != -1) {
                    os.write(ytArray);
                }
            }
            os.flush();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "exception in InputStream to OutputStream ", e);
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "Buffered inputstream finally try catch error", ex);
            }
        }
    }

    /**
     * Returns text/plain for any hint that starts with text/ after trimming and lower-casing, so
     * Text/CSV gives text/plain. Null, or any other hint, gives application/octet-stream.
     */
    private String fileContentType() {
        if (filePartContentType != null && filePartContentType.trim().toLowerCase().startsWith("text/")) {
            return "text/plain";
        }
        return "application/octet-stream";

    }

    public void setFilePartContentType(String filePartContentType) {
        this.filePartContentType = filePartContentType;
    }

    public HashMap<String, Object> multipartFormRequest(HashMap<String, String> post, HashMap<String, String> formData) throws IOException {
        // Without a file stream, the body holds only the form fields and the optional paramValue
        // part.
        return this.multipartFormRequest(null, 0, post, formData);
    }

    public HashMap<String, Object> multipartFormRequest(InputStream in, long file_size, HashMap<String, String> post, HashMap<String, String> formData) throws IOException {
        // A null fileName becomes file in the part header.
        return this.multipartFormRequest(in, file_size, post, formData, null);
    }

    /**
     * Writes a hand-built multipart/form-data body: one text/plain part per post entry, an
     * optional part from paramValue, the file part read from in, then the closing boundary. It
     * expects setDoOutput(true) to have been called, and it reads the reply as text.
     */
    public HashMap<String, Object> multipartFormRequest(InputStream in, long file_size, HashMap<String, String> post, HashMap<String, String> formData, String fileName) throws IOException {

        String exceptionMsg = "";
        boolean hasError = false;
        // The boundary is the current time in milliseconds written as hex, so 4095 ms would give
        // fff. Parts are separated by lines of two hyphens followed by the boundary.
        String boundary = Long.toHexString(System.currentTimeMillis());
        String authHeader = null;
        // formData carries control values, not parts: authHeader becomes the Authorization header,
        // and paramName together with paramValue adds one text part.
        if (formData != null && (formData.containsKey("authHeader"))) {
            authHeader = formData.get("authHeader");
        }
        String fileExtn = null;
        if (formData != null && (formData.containsKey("fileExtn"))) {
            fileExtn = formData.get("fileExtn");
        }
        String paramName = null;
        if (formData != null && (formData.containsKey("paramName"))) {
            paramName = formData.get("paramName");
        }
        String paramValue = null;
        if (formData != null && (formData.containsKey("paramValue"))) {
            paramValue = formData.get("paramValue");
        }
        DataOutputStream outputStream = null;
        InputStream inputStream = null;
        HashMap<String, Object> responseMap = new HashMap<String, Object>();
        int responseCode = 0;

        boolean https = isHttps();
        Map<String, List<String>> headerFields = null;
        String twoHyphens = "--";
        String lineEnd = "\r\n";
        String result = "";
        long sTime = System.currentTimeMillis();
        try {
            HashMap<String, String> requestProperty = new HashMap<String, String>();
            requestProperty.put("Content-Type", "multipart/form-data; boundary=" + boundary);
            if (authHeader != null) {
                requestProperty.put("Authorization", authHeader);
            }
            // Replacing the field means headers set earlier through setRequestProperty are not
            // sent with this request, and the new map stays on the instance afterwards.
            this.setrequestProperty = requestProperty;

            if (https) {
                httpsconnection = getHttpsURLConnection();
                // getOutputStream connects, so the headers above are fixed before any part is
                // written.
                outputStream = new DataOutputStream(httpsconnection.getOutputStream());
            } else {
                connection = getHttpURLConnection();
                outputStream = new DataOutputStream(connection.getOutputStream());
            }

            // A null post map or a null value throws NullPointerException, which takes the error
            // path below. Parts follow the map's iteration order.
            Iterator<String> keys = post.keySet().iterator();

            while (keys.hasNext()) {
                String key = keys.next();
                String value = post.get(key);
                // Each part is a boundary line, its headers, a blank line, the value and CRLF,
                // which is the layout multipart/form-data requires.
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.write(value.getBytes("UTF-8"));
                outputStream.writeBytes(lineEnd);
            }

            // The extra part is always named file. paramName only switches the part on when it is
            // non-empty.
            if (paramName != null && !paramName.isEmpty() && paramValue != null) {
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"file\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.write(paramValue.getBytes());
                outputStream.writeBytes(lineEnd);
            }

            if (fileName == null) {
                fileName = "file";
            }
            // The file part is written only when a stream is given, and its bytes follow the part
            // headers directly.
            if (in != null) {
                BufferedInputStream bis = new BufferedInputStream(in, bytesPerSplit);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + lineEnd);
                outputStream.writeBytes("Content-Type: " + fileContentType() + lineEnd);
                outputStream.writeBytes(lineEnd);
                try {
                    // file_size decides how much is sent: floor(file_size / 524288) full reads,
                    // then one remainder read. readNBytes blocks until the buffer is filled or the
                    // stream ends, and returns 0 at end of stream, so a shorter stream sends fewer
                    // bytes and bytes beyond file_size stay unsent.
                    byte[] ytArray = new byte[bytesPerSplit];
                    long numPerSplit = file_size / bytesPerSplit;
                    int remainingBytes = (int) (file_size % bytesPerSplit);

                    for (int idx = 0; idx < numPerSplit; idx++) {

                        int val = bis.readNBytes(ytArray, 0, ytArray.length);
                        if (val != -1) {
                            outputStream.write(ytArray, 0, val);
                            outputStream.flush();
                        }
                    }

                    if (remainingBytes > 0) {
                        ytArray = new byte[remainingBytes];
                        int val = bis.readNBytes(ytArray, 0, ytArray.length);
                        if (val != -1) {
                            outputStream.write(ytArray, 0, val);
                        }
                    }
                    outputStream.flush();
                    outputStream.writeBytes(lineEnd);

                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "Buffered inputstream error", e);
                    // A read failure is rethrown after the finally below closes the input, and it
                    // reaches the method's error path.
                    throw e;
                } finally {
                    try {
                        if (bis != null) {
                            bis.close();
                        }
                    } catch (Exception ex) {
                        LOGGER.log(Level.SEVERE, "Buffered inputstream finally try catch error", ex);
                    }

                }

            }

            // The closing boundary ends the body, after the last field or the file part.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // getResponseCode completes the upload and reads the status; codes of 400 and above
            // read the error stream.
            if (https) {
                responseCode = httpsconnection.getResponseCode();
                if (responseCode >= 400) {
                    inputStream = httpsconnection.getErrorStream();
                } else {
                    inputStream = httpsconnection.getInputStream();
                }
                headerFields = httpsconnection.getHeaderFields();

            } else {
                responseCode = connection.getResponseCode();
                if (responseCode >= 400) {
                    inputStream = connection.getErrorStream();
                } else {
                    inputStream = connection.getInputStream();
                }
                headerFields = connection.getHeaderFields();
            }
            logErrorResponseTrace(responseCode);

            // The reply text is joined without line breaks and decoded with the platform default
            // charset.
            result = getInputStreamString(inputStream);

            // A body that is not a JSON object is wrapped when the status is outside 200–300, for
            // example {"error":"Bad Gateway"}. Quotes inside the text are escaped.
            if (result.startsWith("{") == false && (responseCode < 200 || responseCode > 300)) {
                result = new JSONObject().put("error", result).toString();
            }
            // For 400 and above, the text must parse as a JSON object. One without an error key is
            // wrapped, so {"msg":"x"} becomes {"error":{"msg":"x"}}. Text that starts with { but
            // does not parse throws and goes to the error path.
            if (responseCode >= 400) {
                JSONObject responseObj = new JSONObject(result);
                if (responseObj.has("error") == false) {
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("error", responseObj);
                    result = resultObj.toString();
                }
            }
            responseMap.put("response", result);
            responseMap.put("responseCode", responseCode);
            responseMap.put("headerFields", headerFields);
            long eTime = System.currentTimeMillis();
            try{
                long timeTaken = (eTime-sTime);
                if (timeTaken >5*1000) {
                   LOGGER.log(Level.SEVERE,"time intensive call::multipartFormRequest::domainurl::{0}::timetake::{1}",new Object[]{domainUrl, timeTaken});
                }
            }catch(Exception e){
                LOGGER.log(Level.SEVERE, ProxyConnectionUtil.class.getName(), e);
            }
        } catch (Exception exp) {
            // Failures are classified as in getInputStream, and the block after finally adds
            // responseCode and an error text to the map.
            HashMap<String, Object> errorMap = handleConnectException(exp);
            hasError = true;
            if (errorMap.containsKey("retry")) {
                retry = true;
            }
            exceptionMsg = errorMap.get("msg") + "";
            errorHandling(exceptionMsg, Integer.parseInt(errorMap.get("code").toString()), Integer.parseInt(errorMap.get("error_subcode").toString()));
            LOGGER.log(Level.SEVERE, "exception in url connection ", exp);
        } finally {
            // Both streams are closed on success and on failure, with the output stream closed
            // only after the response has been read.
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
        if (hasError == true) {
            responseMap.put("responseCode", responseCode);
            responseMap.put("response", "{error:'" + exceptionMsg + "'}");
            // The repeat calls the two-argument overload, so it is made only when no file stream
            // was given, since a consumed stream cannot be sent again.
            if (retry == false && in == null) {
                retry = true;
                LOGGER.log(Level.SEVERE, "retrying connection mpfd for {0}", domainUrl);
                // The repeat sends the form fields again under a new boundary, and its map
                // replaces this one.
                responseMap = multipartFormRequest(post, formData);
            }
        }
        return responseMap;
    }

    /**
     * Uses the same body layout as the map overload, with fields taken from an ordered Param list
     * and no paramValue part. The reply keeps its line breaks and is returned with its content
     * type. On failure, the error is logged, no retry is made, and the map is returned as filled
     * at that point.
     */
    public HashMap<String, Object> multipartFormRequest(InputStream in, long file_size, String fileName, List<Param> post) throws IOException {
        String exceptionMsg = "";
        boolean hasError = false;
        String boundary = Long.toHexString(System.currentTimeMillis());
        DataOutputStream outputStream = null;
        InputStream inputStream = null;
        HashMap<String, Object> responseMap = new HashMap<String, Object>();
        int responseCode = 0;
        boolean https = isHttps();
        Map<String, List<String>> headerFields = null;
        String twoHyphens = "--";
        String lineEnd = "\r\n";
        String result = "";
        long sTime = System.currentTimeMillis();
        try {
            // The caller's map gains Content-Type. A null field throws here before any connection
            // is opened, and the method then returns an empty map.
            setrequestProperty.put("Content-Type", "multipart/form-data; boundary=" + boundary);

            if (https) {
                httpsconnection = getHttpsURLConnection();
                outputStream = new DataOutputStream(httpsconnection.getOutputStream());
            } else {
                connection = getHttpURLConnection();
                outputStream = new DataOutputStream(connection.getOutputStream());
            }
            // Params are written in list order; duplicate keys produce repeated parts with the
            // same name.
            Iterator<Param> iterator = post.iterator();
            while (iterator.hasNext()) {
                Param p = iterator.next();
                String key = p.getKey();
                String value = p.getValue();
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.write(value.getBytes("UTF-8"));
                outputStream.writeBytes(lineEnd);
            }

            if (fileName == null) {
                fileName = "file";
            }

            if (in != null) {
                BufferedInputStream bis = new BufferedInputStream(in, bytesPerSplit);

                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + lineEnd);
                outputStream.writeBytes("Content-Type: " + fileContentType() + lineEnd);
                outputStream.writeBytes(lineEnd);
                try {
                    // Chunking matches the map overload: full 524,288-byte reads sized from
                    // file_size, then one remainder read.
                    byte[] ytArray = new byte[bytesPerSplit];
                    long numPerSplit = file_size / bytesPerSplit;
                    int remainingBytes = (int) (file_size % bytesPerSplit);

                    for (int idx = 0; idx < numPerSplit; idx++) {

                        int val = bis.readNBytes(ytArray, 0, ytArray.length);
                        if (val != -1) {
                            outputStream.write(ytArray, 0, val);
                            outputStream.flush();
                        }
                    }

                    if (remainingBytes > 0) {
                        ytArray = new byte[remainingBytes];
                        int val = bis.readNBytes(ytArray, 0, ytArray.length);
                        if (val != -1) {
                            outputStream.write(ytArray, 0, val);
                        }
                    }
                    outputStream.flush();
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "Buffered inputstream error", e);
                    throw e;
                } finally {
                    try {
                        if (bis != null) {
                            bis.close();
                        }
                    } catch (Exception ex) {
                        LOGGER.log(Level.SEVERE, "Buffered inputstream finally try catch error", ex);
                    }

                }

            }

            String contentType;
            if (https) {
                responseCode = httpsconnection.getResponseCode();
                if (responseCode >= 400) {
                    inputStream = httpsconnection.getErrorStream();
                } else {
                    inputStream = httpsconnection.getInputStream();
                }
                contentType = httpsconnection.getContentType();
                headerFields = httpsconnection.getHeaderFields();

            } else {
                responseCode = connection.getResponseCode();
                if (responseCode >= 400) {
                    inputStream = connection.getErrorStream();
                } else {
                    inputStream = connection.getInputStream();
                }
                contentType = connection.getContentType();
                headerFields = connection.getHeaderFields();
            }
            logErrorResponseTrace(responseCode);

            // The reply keeps a \n after each line, is decoded with the platform default charset,
            // and is returned unparsed for any status.
            result = getInputStreamStringWithNewLines(inputStream);

            responseMap.put("response", result);
            responseMap.put("responseCode", responseCode);
            responseMap.put("headerFields", headerFields);
            responseMap.put("contentType", contentType);
            long eTime = System.currentTimeMillis();
            try{
                long timeTaken = (eTime-sTime);
                if (timeTaken >5*1000) {
                   LOGGER.log(Level.SEVERE,"time intensive call::multipartFormRequest::domainurl::{0}::timetake::{1}",new Object[]{domainUrl, timeTaken});
                }
            }catch(Exception e){
                LOGGER.log(Level.SEVERE, ProxyConnectionUtil.class.getName(), e);
            }
        } catch (Exception exp) {
            HashMap<String, Object> errorMap = handleConnectException(exp);
            hasError = true;
            if (errorMap.containsKey("retry")) {
                retry = true;
            }
            exceptionMsg = errorMap.get("msg") + "";
            errorHandling(exceptionMsg, Integer.parseInt(errorMap.get("code").toString()), Integer.parseInt(errorMap.get("error_subcode").toString()));
            LOGGER.log(Level.SEVERE, "exception in url connection ", exp);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return responseMap;
    }

    /**
     * Delegates with binaryResponse false, so the reply is always read into text.
     */
    public HashMap<String, Object> multipartFormRequest(List<FileData> files, List<Param> post) throws IOException {
        return multipartFormRequest(files, post, false);
    }

    /**
     * Sends the form fields, then one part per FileData in list order, each read from its file on
     * disk. Like the Param overload, it needs a mutable map already in setrequestProperty. With
     * binaryResponse set and a 2xx code, the reply stream is returned unread under inputStream and
     * the caller must close it; otherwise the text goes under response.
     */
    public HashMap<String, Object> multipartFormRequest(List<FileData> files, List<Param> post, boolean binaryResponse) throws IOException {
        String exceptionMsg = "";
        boolean hasError = false;
        String boundary = Long.toHexString(System.currentTimeMillis());
        DataOutputStream outputStream = null;
        InputStream inputStream = null;
        HashMap<String, Object> responseMap = new HashMap<String, Object>();
        int responseCode = 0;
        boolean https = isHttps();
        Map<String, List<String>> headerFields = null;
        String twoHyphens = "--";
        String lineEnd = "\r\n";
        String result = "";
        long sTime = System.currentTimeMillis();
        try {
            setrequestProperty.put("Content-Type", "multipart/form-data; boundary=" + boundary);

            if (https) {
                httpsconnection = getHttpsURLConnection();
                outputStream = new DataOutputStream(httpsconnection.getOutputStream());
            } else {
                connection = getHttpURLConnection();
                outputStream = new DataOutputStream(connection.getOutputStream());
            }
            Iterator<Param> iterator = post.iterator();
            while (iterator.hasNext()) {
                Param p = iterator.next();
                String key = p.getKey();
                String value = p.getValue();
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.write(value.getBytes("UTF-8"));
                outputStream.writeBytes(lineEnd);
            }

            Iterator<FileData> filesIterator = files.iterator();
            while (filesIterator.hasNext()) {
                FileData file = filesIterator.next();
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                // Each file part names its own form field, unlike the other overloads, whose file
                // part is always named file.
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + file.getFieldName() + "\"" + "; filename=\"" + file.getFileName() + "\"" + lineEnd);
                outputStream.writeBytes("Content-Type:" + file.getContentType() + lineEnd);
                outputStream.writeBytes(lineEnd);
                // Each file is read from disk and closed per part. A read failure is logged and
                // ends the request through the error path.
                try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file.getFile()))) {
                    byte[] ytArray = new byte[bytesPerSplit];
                    // getFileSize decides the count: floor(size / 524288) full-buffer reads, then
                    // one remainder read.
                    long numPerSplit = file.getFileSize() / bytesPerSplit;
                    int remainingBytes = (int) (file.getFileSize() % bytesPerSplit);
                    for (int idx = 0; idx < numPerSplit; idx++) {
                        int val = bis.read(ytArray);
                        if (val != -1) {
                            outputStream.write(ytArray);
                            outputStream.flush();
                        }
                    }

                    if (remainingBytes > 0) {
                        ytArray = new byte[remainingBytes];
                        int val = bis.read(ytArray);
                        if (val != -1) {
                            outputStream.write(ytArray);
                        }
                    }
                    outputStream.flush();
                    outputStream.writeBytes(lineEnd);
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "Buffered inputstream error", e);
                    throw e;
                }
            }

            // The closing boundary ends the body after the last file part, and it is written even
            // when files is empty.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            String contentType;
            if (https) {
                responseCode = httpsconnection.getResponseCode();
                if (responseCode >= 400) {
                    inputStream = httpsconnection.getErrorStream();
                } else {
                    inputStream = httpsconnection.getInputStream();
                }
                contentType = httpsconnection.getContentType();
                headerFields = httpsconnection.getHeaderFields();

            } else {
                responseCode = connection.getResponseCode();
                if (responseCode >= 400) {
                    inputStream = connection.getErrorStream();
                } else {
                    inputStream = connection.getInputStream();
                }
                contentType = connection.getContentType();
                headerFields = connection.getHeaderFields();
            }
            logErrorResponseTrace(responseCode);
            // Only codes 200 to 299 qualify for a binary return; error replies are read as text so
            // the caller sees the message.
            if (binaryResponse && (responseCode >= 200 && responseCode < 300)) {
                responseMap.put("inputStream", inputStream);
            } else {
                result = getInputStreamStringWithNewLines(inputStream);
                responseMap.put("response", result);
            }

            responseMap.put("responseCode", responseCode);
            responseMap.put("headerFields", headerFields);
            responseMap.put("contentType", contentType);
            long eTime = System.currentTimeMillis();
            try{
                long timeTaken = (eTime-sTime);
                if (timeTaken >5*1000) {
                   LOGGER.log(Level.SEVERE,"time intensive call::multipartFormRequest::domainurl::{0}::timetake::{1}",new Object[]{domainUrl, timeTaken});
                }
            }catch(Exception e){
                LOGGER.log(Level.SEVERE, ProxyConnectionUtil.class.getName(), e);
            }
        } catch (Exception exp) {
            HashMap<String, Object> errorMap = handleConnectException(exp);
            hasError = true;
            if (errorMap.containsKey("retry")) {
                retry = true;
            }
            exceptionMsg = errorMap.get("msg") + "";
            errorHandling(exceptionMsg, Integer.parseInt(errorMap.get("code").toString()), Integer.parseInt(errorMap.get("error_subcode").toString()));
            LOGGER.log(Level.SEVERE, "exception in url connection ", exp);
        } finally {
            // A stream handed back under inputStream stays open for the caller; in every other
            // case the stream is closed here.
            if (inputStream != null && responseMap.containsKey("inputStream") == false) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return responseMap;
    }

    /**
     * Concatenates the lines without separators, so a multi-line body comes back as one line. A
     * read error returns the text gathered so far, and the stream is closed either way.
     */
    private String getInputStreamString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }

        return sb.toString();
    }

    /**
     * Same as the method above except that \n is appended after each line, the last one included.
     */
    private String getInputStreamStringWithNewLines(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }

        return sb.toString();
    }

    /**
     * Logs the response stacktrace, if the response is not success
     */
    public void logErrorResponseTrace(int responseCode) {
        // Only codes of 400 and above do anything. A new Throwable captures the current call stack
        // as text, which is passed to errorHandling and logged at SEVERE together with the code.
        PrintWriter pw = null;
        StringWriter sw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            if (responseCode >= 400) {
                new Throwable().printStackTrace(pw);
                errorHandling(sw.toString(), responseCode, 0);
                String logMessage = "improper response code is" + responseCode + " and thread trace is " + sw;
                LOGGER.log(Level.SEVERE, logMessage);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "exception in logerror response trace ", e);
        } finally {
            try {
                if (sw != null) {
                    sw.close();
                }
                if (pw != null) {
                    pw.close();
                }
            } catch (IOException ex) {
                LOGGER.log(Level.SEVERE, "IOException in proxy util ", ex);
            }
        }
    }

    /**
     * Builds the connection through URLWrapper from the instance settings. The cast expects an
     * https url, which getInputStream ensures by checking isHttps first. Failures are logged and
     * rethrown to the caller's error path.
     */
    private HttpsURLConnection getSecureHttpsURLConnection() throws Exception {
        LOGGER.log(Level.SEVERE, "SECURE URL HTTPS in getSecureHttpsURLConnection==>{0}:::{1}", new Object[]{domainUrl, isInternalService});
        try {
            LOGGER.log(Level.FINE, ":: REQUEST URL :: {0}", url);
            LOGGER.log(Level.FINE, ":: REQUEST CONTENT :: {0}", content);
            URLWrapper wrapper = getWrapper();
            return (HttpsURLConnection) wrapper.openURLConnection();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Secure HTTPS connection fails for {0}", domainUrl);
            throw e;
        }
    }

    /**
     * Plain-HTTP counterpart of getSecureHttpsURLConnection; the wrapper's connection is returned
     * without a cast.
     */
    private HttpURLConnection getSecureHttpURLConnection() throws Exception {
        LOGGER.log(Level.SEVERE, "SECURE URL in getSecureHttpURLConnection==>{0}:::{1}", new Object[]{domainUrl, isInternalService});
        try {
            LOGGER.log(Level.FINE, ":: REQUEST URL :: {0}", url);
            LOGGER.log(Level.FINE, ":: REQUEST CONTENT :: {0}", content);
            URLWrapper wrapper = getWrapper();
            return wrapper.openURLConnection();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Secure HTTP connection fails for {0}", domainUrl);
            throw e;
        }
    }

    /**
     * Copies every setting onto a new URLWrapper in the same order as the proxy path: timeouts,
     * method, redirects, I/O flags, headers, then body. When both bodies are set, both are passed,
     * the byte array last.
     */
    private URLWrapper getWrapper() {
        URLWrapper wrapper = new URLWrapper(url, isInternalService);
        wrapper.setReadTimeout(readTimeOut);
        wrapper.setConnectTimeout(setTimeOut);
        wrapper.setRequestMethod(requestMethod);
        wrapper.setInstanceFollowRedirects(setInstanceFollowRedirects);
        wrapper.setDoInput(doInput);
        wrapper.setDoOutput(doOutput);
        if (setrequestProperty != null) {
            for (Map.Entry<String, String> entry : setrequestProperty.entrySet()) {
                wrapper.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        if (addrequestProperty != null) {
            for (Map.Entry<String, String> entry : addrequestProperty.entrySet()) {
                wrapper.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        if (this.content != null) {
            wrapper.setPostData(this.content);
        }
        if (this.contentByteArray != null) {
            wrapper.setPostData(this.contentByteArray);
        }
        return wrapper;
    }

    /**
     * Is the url https
     *
     * @return true if url starts with https
     */
    public boolean isHttps() {
        if (this.url.startsWith("https://")) {
            return true;
        }
        return false;
    }

    /**
     * Reads one byte per call until -1. On an IOException, the bytes read so far are returned, and
     * the stream is left open for the caller to close.
     */
    public byte[] convertStreamToByteArray(InputStream is) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int c;
        try {
            while ((c = is.read()) != -1) {
                bos.write(c);
            }
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, "Exception in convertStreamToByteArray:::", ex);
        }
        return bos.toByteArray();
    }

    /**
     * Appends response, codes and method only for a non-zero code, then logs the whole text at
     * SEVERE in either case.
     */
    private void log(StringBuilder log, JSONObject response, int responseCode, int subResponseCode) {
        if (responseCode != 0) {
            log.append("\t RESPONSE = ").append(response);
            log.append("\t ERRORCODE = ").append(responseCode);
            log.append("\t SUBERRORCODE = ").append(subResponseCode);
            log.append("\t METHODTYPE = ").append(requestMethod);
        }
        LOGGER.log(Level.SEVERE, log.toString());
    }

    /**
     * Maps an exception to msg, code and error_subcode, plus a retry entry for the kinds marked
     * retryable. When the shared retry field is already true, it also logs that the repeat failed.
     */
    private HashMap<String, Object> handleConnectException(Exception ex) {
        HashMap<String, Object> errorMap = new HashMap<>();
        try {
            
            if (retry == true) {
                String mssge = "retry failed for " + domainUrl;
               LOGGER.log(Level.SEVERE, mssge);
           
            }
            String exceptionMsg = "exception";
            int errorCode = 500;
            int subErrorCode = 0;
            // This local variable shadows the field and decides only whether the retry key goes
            // into the map.
            boolean retry = false;

            // Branch order matters: SSLHandshakeException is tested before its parent
            // SSLException, so a handshake failure gets code 525, subcode 1 and the retry mark.
            if (ex instanceof ConnectException) {
                exceptionMsg = "connection exception";
            } else if (ex instanceof SSLHandshakeException) {
                retry = true;
                exceptionMsg = "ssl handshake exception";
                errorCode = 525;
                subErrorCode = 1;
            } else if (ex instanceof SSLException) {
                exceptionMsg = "ssl exception";
                errorCode = 525;
            } else if (ex instanceof SocketTimeoutException) {
                retry = true;
                // A connect timeout on a POST to either of the two listed host names is not marked
                // for retry. Any other socket timeout yields 522, subcode 1, with the retry mark.
                if (ex.getMessage().equals("connect timed out") && url != null && (url.contains("graph.facebook.com") || url.contains("https://graph-video.facebook.com")) && requestMethod != null && requestMethod.equalsIgnoreCase("post")) {
                    retry = false;
                }
                errorCode = 522;
                subErrorCode = 1;
                exceptionMsg = "socket timeout exception";
            } else if (ex instanceof SocketException) {
                errorCode = 522;
                exceptionMsg = "socket exception";
            } else if (ex instanceof NoRouteToHostException) {
                subErrorCode = 2;
                exceptionMsg = "noroutetohost exception";
            } else if (ex instanceof ProtocolException) {
                retry = true;
                subErrorCode = 3;
                exceptionMsg = "protocol exception";
            } else if (ex instanceof MalformedURLException) {
                retry = true;
                subErrorCode = 4;
                exceptionMsg = "malformed url exception";
            } else if (ex instanceof UnknownHostException) {
                retry = true;
                subErrorCode = 5;
                exceptionMsg = "unknown host exception";
            } else { // Any other exception (e.g. NullPointer/ArrayIndexOutOfBounds) is marked for retry
                retry = true;
            }
            // Kinds not listed keep the defaults: exception, 500, 0, and they carry the retry
            // mark.
            errorMap.put("msg", exceptionMsg);
            errorMap.put("code", errorCode);
            errorMap.put("error_subcode", subErrorCode);
            if (retry) {
                errorMap.put("retry", true);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "exception in handleconnect exception ", e);
        }
        return errorMap;
    }

    public static String removeQueryStringFromUrl(String serverUrl) {
        int queryDataIndex = serverUrl.indexOf("?");
        if (queryDataIndex != -1) {
            serverUrl = serverUrl.substring(0, queryDataIndex);
        }
        return serverUrl;
    }

    /*
     * Extracts the charset from the Content-Type header. If the charset is not present or is invalid, it returns null.
     */
    private String extractCharsetFromContentType(String contentType) {
        if (contentType == null || contentType.isEmpty()) {
            return null;
        }
        // The search is case-sensitive, so Charset=utf-8 is not found and the caller's UTF-8
        // default applies.
        int charsetIndex = contentType.indexOf("charset");
        if (charsetIndex == -1) {
            return null;
        }
        try {
            int equalsIndex = contentType.indexOf("=", charsetIndex);
            if (equalsIndex == -1) {
                return null;
            }
            // The text after the first = that follows charset is trimmed. A quoted value keeps
            // what lies between its opening and closing quote, and an unquoted value is cut at the
            // next semicolon, so text/plain; charset="utf-8"; x=1 gives utf-8.
            String charsetValue = contentType.substring(equalsIndex + 1).trim();
            if (charsetValue.startsWith("\"") && charsetValue.contains("\"")) {
                charsetValue = charsetValue.substring(1, charsetValue.indexOf("\"", 1));
            } else if (charsetValue.startsWith("'") && charsetValue.contains("'")) {
                charsetValue = charsetValue.substring(1, charsetValue.indexOf("'", 1));
            } else {
                int semiIndex = charsetValue.indexOf(";");
                if (semiIndex != -1) {
                    charsetValue = charsetValue.substring(0, semiIndex);
                }
                charsetValue = charsetValue.trim();
            }
            if (!charsetValue.isEmpty()) {
                // Validate charset by attempting to create a Charset object
                Charset.forName(charsetValue);
                return charsetValue;
            }
        } catch (Exception e) {
            // Malformed or unsupported names rejected by Charset.forName also end here and yield
            // null.
            LOGGER.log(Level.WARNING, "Invalid charset in Content-Type: {0}", contentType);
        }
        return null;
    }

}
