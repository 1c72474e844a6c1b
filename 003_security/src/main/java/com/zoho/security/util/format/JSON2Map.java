/*
 * Converts JSON data into map data: the inherited converter drives the work, this class supplies
 * an empty HashMap-backed output, and each nested format is converted by a fresh JSON2Map whose
 * output's underlying object is returned. The main method builds a two-level JSON object and
 * prints the resulting map.
 */
package com.zoho.security.util.format;

import com.zoho.security.util.error.GeneralException;

import java.util.HashMap;

import org.json.JSONObject;

public class JSON2Map extends DataFormatConverter {

	public JSON2Map(JSONDataFormat dataFormat) {
		super(dataFormat);
	}

	@Override
	protected DataFormat getNewOutputInstance() {
		// Every call wraps a new empty map, so separate calls never share output.
		return new MapDataFormat(new HashMap<>());
	}

	@Override
	protected Object getOutputFormat(String key, DataFormat inputFormat) throws GeneralException {
		// The cast throws ClassCastException when a nested format is not JSON.
		JSON2Map childMap = new JSON2Map((JSONDataFormat)inputFormat);
		return childMap.getOutput().getOriginal();
	}
	
	public static void main(String[] args) throws Exception {
		JSONObject object = new JSONObject();
		object.put("Alice", "Alice1");
		object.put("Bob", "Bob1");
		object.put("Carol", "Carol1");
		object.put("Dave", "Dave1");
		
		JSONObject child = new JSONObject();
		child.put("Erin", "Erin1");
		child.put("Frank", "Frank1");
		child.put("Grace", "Grace1");
		child.put("Heidi", "Heidi1");
		
		object.put("child", child);
		
		JSONDataFormat input = new JSONDataFormat(object);
		JSON2Map map = new JSON2Map(input);
		MapDataFormat output = (MapDataFormat) map.getOutput();
		System.out.println(output.getOriginal());
		
	}
}
