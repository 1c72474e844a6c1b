package com.zoho.security.util.format;

import com.zoho.security.util.error.GeneralException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Converts one data format into another. Values are copied as they are; each child format is
 * handed to {@link #getOutputFormat(String, DataFormat)}, which converts it in turn.
 */
public abstract class DataFormatConverter {

	protected DataFormat input;

	public DataFormatConverter() {
	}

	public DataFormatConverter(DataFormat input) {
		this.input = input;
	}

	/** The empty format the output is written into. */
	protected abstract DataFormat getNewOutputInstance();

	/** Converts one child format of the input, giving the output's underlying object for it. */
	protected abstract Object getOutputFormat(String key, DataFormat inputFormat) throws GeneralException;

	public DataFormat getOutput() throws GeneralException {
		// input must be set, by the constructor or the field, before this is called.
		DataFormat output = getNewOutputInstance();
		for (String key : input.keySet()) {
			DataFormat child = input.getChildAsFormat(key);
			Collection<DataFormat> children = input.getAllChildAsFormat(key);
			// A single child is tried first, as getAllChildAsFormat also gives a single child as a
			// one-item list.
			if (child != null) {
				output.put(key, getOutputFormat(key, child));
			} else if (children != null) {
				List<Object> outputChildren = new ArrayList<>();
				for (DataFormat item : children) {
					outputChildren.add(getOutputFormat(key, item));
				}
				output.put(key, outputChildren);
			} else {
				// Neither child nor children: copied as a plain value, including a JSON array
				// holding a non-object item.
				output.put(key, input.get(key));
			}
		}
		return output;
	}
}
