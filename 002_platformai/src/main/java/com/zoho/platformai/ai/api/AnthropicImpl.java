/*
 * Sends Anthropic requests for the provider interface: generateTexts posts a prompt-style body to
 * "/complete", while generateChats and generatePromptChats post message bodies to "/messages".
 * Each path builds a JSONObject, passes it to postRequest, which sends it over a
 * ProxyConnectionUtil with the API key and timeouts taken from the inherited configuration and
 * accessToken, and hands the raw response map to AnthropicTextGenerationImpl. Models are resolved
 * in the order reading, configuration, fixed default. Temperature, top_p and top_k are filtered
 * through AnthropicUtil.supportsSamplingParams in the message bodies but sent unfiltered in the
 * "/complete" body.
 */
package com.zoho.platformai.ai.api;

import com.zoho.platformai.ai.auth.Authorization;
import com.zoho.platformai.ai.conf.Configuration;
import com.zoho.platformai.ai.connection.ProxyConnectionUtil;
import com.zoho.platformai.ai.exception.AIException;
import com.zoho.platformai.ai.model.AIFile;
import com.zoho.platformai.ai.model.AIFineTune;
import com.zoho.platformai.ai.model.AIJob;
import com.zoho.platformai.ai.model.AIJobEvent;
import com.zoho.platformai.ai.model.AIModel;
import com.zoho.platformai.ai.model.ChatReading;
import com.zoho.platformai.ai.model.EmbedGeneration;
import com.zoho.platformai.ai.model.ImageGeneration;
import com.zoho.platformai.ai.model.Reading;
import com.zoho.platformai.ai.model.ResponseList;
import com.zoho.platformai.ai.model.TextGeneration;
import com.zoho.platformai.ai.model.TokenGeneration;
import com.zoho.platformai.ai.responseparser.anthropic.AnthropicTextGenerationImpl;
import com.zoho.platformai.ai.stream.StreamResponseHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnthropicImpl extends AnthropicBase{
	
	private static final Logger LOGGER = Logger.getLogger(AnthropicImpl.class.getName());

	/**
	 * The configuration and accessToken used by the request builders below are stored by
	 * AnthropicBase through this call.
	 */
	public AnthropicImpl(Configuration configuration, Authorization accessToken,
            Supplier<StreamResponseHandler> streamResponseHandlerSupplier) {
        super(configuration, accessToken, streamResponseHandlerSupplier);
    }

	@Override
	public ResponseList<AIModel> getModels() throws AIException {
		return null;
	}

	@Override
	public TextGeneration generateTexts(Reading reading) throws AIException {
		// The body is built before postRequest runs, so an IllegalStateException from
		// getTextJSONObject escapes unwrapped rather than as an AIException.
		HashMap<String, Object> responseMap = postRequest(configuration.getBaseURL() + "/complete", this.getTextJSONObject(reading));
		return AnthropicTextGenerationImpl.getResponse(responseMap, "anthropic");
	}

	@Override
	public TextGeneration generateSummarize(Reading reading) throws AIException {
		return null;
	}
	
	@Override
	public ImageGeneration generateImages(Reading reading) throws AIException {
		return null;
	}

	@Override
	public TextGeneration generateChats(Reading reading) throws AIException {
		// Same order of steps as generateTexts, but the body is a single-user-message request for
		// the messages endpoint.
		HashMap<String, Object> responseMap = postRequest(configuration.getBaseURL() + "/messages", this.getChatJSONObject(reading));
		return AnthropicTextGenerationImpl.getResponse(responseMap, "anthropic");
	}

	@Override
	public TextGeneration verifyKey(ChatReading reading) throws AIException {
		return null;
	}

	@Override
	public TextGeneration generatePromptChats(ChatReading reading) throws AIException {
		HashMap<String, Object> responseMap = postRequest(configuration.getBaseURL() + "/messages", this.getPromptChatJSONObject(reading));
		return AnthropicTextGenerationImpl.getResponse(responseMap, "anthropic");
	}

	@Override
	public TextGeneration generateBatch(Reading reading) throws AIException {
		return null;
	}

	@Override
	public TextGeneration generateAnswer(Reading reading) throws AIException {
		return null;
	}

	@Override
	public TextGeneration generateInsights(Reading reading) throws AIException {
		return null;
	}

	@Override
	public TokenGeneration generateTokens(JSONObject genTokenObj) throws AIException {
		return null;
	}

	@Override
	public EmbedGeneration generateEmbeddings(Reading reading) throws AIException {
		return null;
	}
	@Override
	public AIFile uploadFile(AIFile aiFile) throws AIException {
		return null;
	}

	@Override
	public AIJob submitAIJob(AIFineTune fineTune) throws AIException {
		return null;
	}

	@Override
	public AIJobEvent getAIJobEvent(String fineTuneId) throws AIException {
		return null;
	}

	@Override
	public AIJob getAIJob(String fineTuneId) throws AIException {
		return null;
	}

	@Override
	public InputStream getFileContent(String fileId) throws AIException {
		return null;
	}

	@Override
	public AIJob cancelAIJob(String fineTuneId) throws AIException {
		return null;
	}

	@Override
	public TextGeneration generateEmailActions(Reading reading) throws AIException {
		return null;
	}

	@Override
	public TextGeneration callWritingAssistant(Reading reading) throws AIException {
		return null;
	}

	@Override
	public TextGeneration generateNAL(Reading reading) throws AIException {
		return null;
	}

	private JSONObject getChatJSONObject(Reading reading){
		JSONObject jsonObject = new JSONObject();
		// A null reading or null text throws; an empty string passes and is sent as empty user
		// content.
		if(reading!=null && reading.getText()!=null){
			String text = null;
			String prompt = reading.getText();
			JSONArray messages = new JSONArray();
			JSONObject message = new JSONObject();
			message.put("role", "user");
			message.put("content", prompt);
			messages.put(message);
			jsonObject.put("messages",messages);
			// Example: with no reading model and a configured text completion model, the
			// configured one is used; with neither, the fixed default applies.
			String model = "claude-haiku-4-5-20251001";
			if(reading.getModel()!=null){
				model = reading.getModel();
			}else if(configuration.getTextCompletionModel()!=null){
				model = configuration.getTextCompletionModel();
			}
			jsonObject.put("model",model);

			// When the model does not support sampling parameters, temperature, top_p and top_k
			// are dropped silently rather than rejected.
			boolean samplingAllowed = AnthropicUtil.supportsSamplingParams(model);
			if (samplingAllowed && reading.getTemperature() != null) {
				Float temperature = reading.getTemperature();
				jsonObject.put("temperature", temperature);
			}

			// The reading's max_tokens overrides the configured value; if both are null,
			// org.json's put with a null value leaves the key out of the body.
			Integer maxTokens =  configuration.getTextCompletionMaxTokens();
			if(reading.getMax_tokens()!=null){
				maxTokens =  reading.getMax_tokens();
			}
			jsonObject.put("max_tokens",maxTokens);
			if (samplingAllowed && reading.getTop_p() != null) {
				Float topP = reading.getTop_p();
				jsonObject.put("top_p", topP);
			}
			if (samplingAllowed && reading.getTop_k() != null) {
				// top_k is converted to an int before being sent.
				Integer topK = reading.getTop_k().intValue();
				jsonObject.put("top_k", topK);
			}
			
			// The user identifier is forwarded as metadata.user_id only when present.
			if(reading.getUserIdentifier() != null) {
	        	JSONObject metadata = new JSONObject();
	        	metadata.put("user_id", reading.getUserIdentifier());
	        	jsonObject.put("metadata", metadata);
	        }
			
			return jsonObject;
		}else{
			throw new IllegalStateException("Prompt/Text cannot be empty");
		}
	}
	
	/**
	 * Every failure while building or sending the request, whatever its type, is rethrown as an
	 * AIException wrapping the cause.
	 */
	private HashMap<String, Object> postRequest(String url, JSONObject jsonObject) throws AIException {
        try {
            ProxyConnectionUtil proxyConnectionUtil = new ProxyConnectionUtil();
            proxyConnectionUtil.setUrl(url);
            proxyConnectionUtil.setRequestMethod("POST");

            String body = jsonObject.toString();
            HashMap<String, String> requestHeader = new HashMap<>();
            // The key goes in the x-api-key header and the API version is pinned by a fixed
            // anthropic-version header.
            requestHeader.put("x-api-key", accessToken.getAuthToken());
            requestHeader.put("anthropic-version", "2023-06-01");
            requestHeader.put("accept", "application/json");
            requestHeader.put("Content-Type", "application/json");
            // The length is the byte count of the body in the platform default charset, which must
            // match the bytes written for the request to be read fully.
            requestHeader.put("Content-Length", "" + body.getBytes().length);
            proxyConnectionUtil.setRequestProperty(requestHeader);
            proxyConnectionUtil.setTimeOut(configuration.getConnectionTimeout());
            proxyConnectionUtil.setReadTimeOut(configuration.getReadTimeout());
            proxyConnectionUtil.setDoOutput(true);
            proxyConnectionUtil.setContent(body);
            // Only the URL is logged; the body and key are not.
            LOGGER.log(Level.INFO,"Calling Anthropic API: {0}",url);
            HashMap<String, Object> responseMap = proxyConnectionUtil.getInputStreamString();
            return responseMap;
        }
        catch(Exception ex)
        {
            throw new AIException(ex);
        }
	}
	
	/**
	 * The model falls back to the configuration's completion model, while max_tokens below falls
	 * back to the text completion max tokens.
	 */
	private JSONObject getPromptChatJSONObject(ChatReading reading){
    	JSONObject anthropicBody = new JSONObject();
		
		String model = "claude-haiku-4-5-20251001";
		if(reading.getModel()!=null) {
			model = reading.getModel();
		}else if(configuration.getCompletionModel()!=null) {
			model = configuration.getCompletionModel();
		}
		anthropicBody.put("model",model);
		boolean samplingAllowed = AnthropicUtil.supportsSamplingParams(model);
		String[] roles = reading.getRoles();
		String[] content = reading.getContent();
		
		// Context becomes the top-level "system" string rather than a message.
		if(reading.getContext() != null) {
			anthropicBody.put("system", reading.getContext());
		}
		
		JSONArray messages = new JSONArray();;
		
		// Roles and contents are paired by index, with the loop bounded by the content array
		// length.
		for(int i = 0 ; i < reading.getContent().length ; i++) {
		
			JSONObject message = new JSONObject();

			if(roles[i].equals("user")) {
				message.put("role", "user");
				message.put("content", content[i]);
			}
			else if(roles[i].equals("assistant")) {
				message.put("role", "assistant");
				message.put("content", content[i]);
			}
			
			messages.put(message);
			
		}
		
		anthropicBody.put("messages", messages);
		
		if (samplingAllowed && reading.getTemperature() != null) {
			Float temperature = reading.getTemperature();
			anthropicBody.put("temperature", temperature);
		}

		Integer maxTokens = configuration.getTextCompletionMaxTokens();
		if (reading.getMax_tokens() != null) {
			maxTokens = reading.getMax_tokens();
		}
		anthropicBody.put("max_tokens", maxTokens);

		if (samplingAllowed && reading.getTop_p() != null) {
			Float topP = reading.getTop_p();
			anthropicBody.put("top_p", topP);
		}
		if (samplingAllowed && reading.getTop_k() != null) {
			Integer topK = reading.getTop_k().intValue();
			anthropicBody.put("top_k", topK);
		}
		
		if(reading.getUserIdentifier() != null) {
        	JSONObject metadata = new JSONObject();
        	metadata.put("user_id", reading.getUserIdentifier());
        	anthropicBody.put("metadata", metadata);
        }
		
		return anthropicBody;
	}

	/**
	 * Builds the legacy completions body, which uses a single prompt string and
	 * max_tokens_to_sample instead of a message list.
	 */
	private JSONObject getTextJSONObject(Reading reading){
		JSONObject jsonObject = new JSONObject();
		if(reading!=null && reading.getText()!=null){
			String text = null;
			String prompt = reading.getText();
			if(prompt!=null && prompt.isEmpty() == false){
				// Example: text "Hello" becomes "\n\nHuman:Hello\n\nAssistant:"; an empty text
				// leaves text null, so the prompt key is left out.
				text = "\n\nHuman:"+prompt+ "\n\nAssistant:";
			}
			jsonObject.put("prompt",text);
			String model = "claude-haiku-4-5-20251001";
			if(reading.getModel()!=null){
				model = reading.getModel();
			}else if(configuration.getTextCompletionModel()!=null){
				model = configuration.getTextCompletionModel();
			}
			jsonObject.put("model",model);
			// Unlike the message bodies, the sampling parameters here are sent whenever set,
			// without checking model support.
			if(reading.getTemperature()!=null){
				Float temperature = reading.getTemperature();
				jsonObject.put("temperature",temperature);
			}

			Integer maxTokens =  configuration.getTextCompletionMaxTokens();
			if(reading.getMax_tokens()!=null){
				maxTokens =  reading.getMax_tokens();
			}
			jsonObject.put("max_tokens_to_sample",maxTokens);
			if(reading.getTop_p()!=null){
				Float topP = reading.getTop_p();
				jsonObject.put("top_p",topP);
			}
			if(reading.getTop_k()!=null){
				Integer topK = reading.getTop_k().intValue();
				jsonObject.put("top_k",topK);
			}
			
			if(reading.getUserIdentifier() != null) {
	        	JSONObject metadata = new JSONObject();
	        	metadata.put("user_id", reading.getUserIdentifier());
	        	jsonObject.put("metadata", metadata);
	        }
			
			return jsonObject;
		}else{
			throw new IllegalStateException("Prompt/Text cannot be empty");
		}
	}

}
