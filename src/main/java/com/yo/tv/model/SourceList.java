/*
 * Serializable wrapper for a list of Source records that starts empty; the setter stores the
 * caller's list itself, so later edits to that list show here.
 */
package com.yo.tv.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SourceList implements Serializable{
	private static final long serialVersionUID = 1L;
	private ArrayList<Source> mSourceList;
	
	public SourceList(){
		mSourceList = new ArrayList<Source>();
	}

	public ArrayList<Source> getSourceList() {
		return mSourceList;
	}

	public void setSourceList(ArrayList<Source> sourcelist) {
		mSourceList = sourcelist;
	}

} //- end of SourceList
