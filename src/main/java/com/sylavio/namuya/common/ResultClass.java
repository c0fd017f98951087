/*
 * Holds one call's outcome: result text, error flag and an int value; the no-argument constructor
 * gives "" and false.
 */
package com.sylavio.namuya.common;

public class ResultClass {

	public String mResult;
	public int mResultIntValue;
	public boolean mError;

	public ResultClass(String sRst, boolean bErr){
		mResult = sRst;
		mError = bErr;
		mResultIntValue = 0;
	}

	public ResultClass(){
		mResult = "";
		mError = false;
	}

	
}
