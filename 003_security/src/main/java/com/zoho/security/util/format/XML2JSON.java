/*
 * Converts XML data into JSON: the output is one JSONDataFormat built lazily around a single
 * JSONObject, and each nested XML format is converted by its own XML2JSON.
 */
package com.zoho.security.util.format;

import com.zoho.security.util.error.GeneralException;

import org.json.JSONObject;

public class XML2JSON extends DataFormatConverter {
	
	private JSONObject object;
	protected JSONDataFormat outputFormat;

	public XML2JSON(DataFormat input) {
		this.input = input;
	}


	@Override
	protected DataFormat getNewOutputInstance() {
		// Repeated calls return the same instance, wrapping the same JSONObject.
		if(outputFormat==null) {
			if(object == null) {
				object = new JSONObject();
			}
			outputFormat = new JSONDataFormat(object) ;
		}
		return outputFormat;
	}

	@Override
	protected Object getOutputFormat(String key, DataFormat inputFormat) throws GeneralException {
		// The cast throws ClassCastException for non-XML nested formats.
		XML2JSON childMap = new XML2JSON((XMLDataFormat)inputFormat);
		
		return childMap.getOutput().getOriginal();
	}

}
