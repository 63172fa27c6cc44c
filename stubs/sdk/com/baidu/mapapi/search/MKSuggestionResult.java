/*
 * Stand-in for the Baidu map SDK's suggestion result: the entries found for a typed text.
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {

	private final ArrayList<MKSuggestionInfo> mSuggestions;

	MKSuggestionResult(ArrayList<MKSuggestionInfo> suggestions) {
		mSuggestions = suggestions;
	}

	public ArrayList<MKSuggestionInfo> getAllSuggestions() {
		return mSuggestions;
	}

	public int getSuggestionNum() {
		return mSuggestions.size();
	}

	public MKSuggestionInfo getSuggestion(int index) {
		return mSuggestions.get(index);
	}
}
