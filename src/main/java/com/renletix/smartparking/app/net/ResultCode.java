/*
 * Serializable result holder pairing a result code string with an untyped list of results and a
 * success flag.
 */
package com.renletix.smartparking.app.net;

import java.io.Serializable;
import java.util.List;

public class ResultCode implements Serializable {

	private static final long serialVersionUID = 3879108600539777665L;

	private String resultCode;
	
	private List results;
	
	/**
	 * Starts true, so a new instance reports success until setSuccess(false) is called.
	 */
	private boolean isSuccess = true;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public List getResults() {
		return results;
	}

	public void setResults(List results) {
		this.results = results;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	
	
}
