/*
 * Exception whose message is either the given text or a string resource resolved through
 * ConstClass._MAIN at construction.
 */
package com.sylavio.namuya.common;

import com.sylavio.namuya.ConstClass;

public class HJException extends Exception {

	private String m_Message;

	@Override
	public String getMessage() {
		return m_Message;
	}

	public HJException(int msgId) {
		m_Message = ConstClass._MAIN.getString(msgId);
	}

	public HJException(String Message) {
		m_Message = Message;
	}

}
