/*
 * Sends one encrypted request to the server by HTTP POST and reports the outcome as a ResultClass.
 * sendMessage starts a ClientClass thread whose run builds the text "option〃contents〃nonce",
 * encrypts it, wraps it in a JSON header and body with a command chosen from the option, posts it
 * and turns the reply into mResult and mError. The calling thread blocks, checking mResult every
 * 20 ms, until it becomes non-empty or 2500 checks pass. These two fields are shared between the
 * worker and the waiting caller.
 */
package com.sylavio.namuya.common;

import com.sylavio.namuya.ConstClass;
import com.sylavio.namuya.Encryption;
import com.sylavio.namuya.UtilClass;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import org.json.JSONObject;

public class ClientClass extends Thread {

	private String m_Contents;
	private String m_option;
	/**
	 * An empty value means no result yet, and the caller keeps waiting for as long as it stays
	 * empty.
	 */
	private String mResult = "";
	private boolean mError = false;

	/**
	 * Special Constructor
	 */
	private ClientClass(String sData, String sOption) {
		m_Contents = sData;
		m_option = sOption;
		mResult = "";
		mError = false;
	}


	/**
	 * Sends the message on a worker thread and waits for its result (about 50 seconds at most)
	 */
	public static ResultClass sendMessage(String p_contnets, String p_option) {
		ResultClass result = new ResultClass();
		try {
			ClientClass client = new ClientClass(p_contnets, p_option);
			client.start();
			int cnt = 0;
			// 2500 waits of 20 ms each come to about 50 seconds; after that the timeout message is
			// reported as an error, although the worker thread keeps running.
			while (UtilClass.isNull(client.mResult)) {
				Thread.sleep(20);
				if (++cnt > 2500) {
					client.mError = true;
					client.mResult = ConstClass._TIME_OUT_MESSAGE;
					break;
				}
			}
			// An "O.K" result, in any letter case, is passed on as an empty string.
			if (UtilClass.isEqual(client.mResult, "O.K")) client.mResult = "";
			result.mError = client.mError;
			result.mResult = client.mResult;
		} catch (Exception e) {
			result.mError = true;
			result.mResult = UtilClass.toErrorStr(e);
		}
		return result;
	}

	@Override
	public void run() {
		messageSend();
	}
	
	/************************************************************************************
	* message send
	*************************************************************************************/
	private void messageSend() {
		try {
			// random nonce; the server has to echo it back as "id"
			String r = String.valueOf(new SecureRandom().nextDouble());
			m_Contents = m_option + "〃" + m_Contents + "〃" + r;
			String data = Encryption.encryptData(m_Contents, "ENCRYPTION_KEY_PLACEHOLDER");
			
			// "boot" selects CERTCHECK; every other option, including "auth", sends CERTREG.
			boolean isBoot = m_option.equals("boot");
			boolean isAuth = m_option.equals("auth");
			String sCmd = "CERTREG";
			if (isBoot) {
				sCmd = "CERTCHECK";
			}
			else if (isAuth) {
				sCmd = "CERTREG";
			}
			
			JSONObject jsonSourceData = new JSONObject();
			
			JSONObject sObjectHeader = new JSONObject();
			sObjectHeader.put("app_id", ConstClass.app_id);
			sObjectHeader.put("app_os", ConstClass.app_os);
			sObjectHeader.put("ver", ConstClass.ver);
			sObjectHeader.put("cmd", sCmd);
			JSONObject sObjectBpdy = new JSONObject();
			sObjectBpdy.put("key", data);
			jsonSourceData.put("header", sObjectHeader);
			jsonSourceData.put("body", sObjectBpdy);
			
			String message = jsonSourceData.toString();
			URL url = new URL(ConstClass._WCF_SERVER);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			
			OutputStream output = connection.getOutputStream();
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(output);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(bufferedOutputStream, "utf-8");
			BufferedWriter writer = new BufferedWriter(outputStreamWriter);
			
			// The JSON is written as UTF-8, and closing the writer closes the stream before the
			// response is read.
			writer.write(jsonSourceData.toString());
			writer.flush();
			writer.close();
			output.close();
			
			int code = connection.getResponseCode();
			InputStream inputStream;
			// For status 400 and above, the body comes from the error stream and is returned as
			// mResult word for word.
			if (code < 400) {
				inputStream = connection.getInputStream();
			} else {
				mError = true;
				inputStream = connection.getErrorStream();
			}
			String sResponse = getStringFromInputStream(new BufferedInputStream(inputStream));
			if (!mError) {
				// The reply must contain "id" and "result"; a missing key throws, and the catch
				// reports the connection-failure message.
				JSONObject json = new JSONObject(sResponse);
				String s_1 = json.getString("id");
				String s_2 = json.getString("result");
				
				if (!UtilClass.isNull(s_2)) {
					// "true" counts only when the echoed id equals this request's nonce; "used" is
					// reported as it is, and anything else becomes "false".
					if (s_2.equals("true")) {
						if (!r.equals(s_1)) {
							mError = true;
							mResult = "false";
						} else {
							mError = false;
							mResult = "true";
						}
					} else if (s_2.equals("used")) {
						mError = true;
						mResult = "used";
					} else if (s_2.equals("false")) {
						mError = true;
						mResult = "false";
					} else {
						mError = true;
						mResult = "false";
					}
				} else {
					mError = true;
					mResult = "false";
				}
			} else {
				mError = true;
				mResult = sResponse;
			}
		} catch (Exception ee) {
			mError = true;
			mResult = "서버연결실패";
		}
	}

	/**
	 * Joins all lines without newlines using the platform charset; a read error shows a dialog and
	 * returns what was read so far.
	 */
	private String getStringFromInputStream(InputStream is) {
		
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		
		String line;
		try {
			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null){
				sb.append(line);
			}
		} catch (Exception e) {
			UtilClass.showMessage(UtilClass.toErrorStr(e));
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					UtilClass.showMessage(UtilClass.toErrorStr(e));
				}
			}
		}
		
		return sb.toString();
	}
	
}
