/*
 * Static helpers for text conversion, number, phone and date formatting, and small UI tasks such
 * as toasts, dialogs, the soft keyboard and layout inflation. The conversions all go through
 * toStr, which trims and turns null or a failed toString into an empty string, and isNull,
 * isEqual, toInt and toLong build on it. Most UI helpers use the shared activity in
 * ConstClass._MAIN, and one getLayout uses ConstClass._INFLATER, so these must be set before those
 * calls. The capitalised ShowMessage overloads build dialogs on the caller's thread, while the
 * lower-case showMessage overloads post to the main looper so worker threads can call them.
 */
package com.sylavio.namuya;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.Calendar;

/**
 * 유틸 클래스
 */
public class UtilClass {

	/**
	 * Object null 체크
	 */
	public static boolean isNull(Object objString) {
		// Because toStr trims, whitespace-only input also counts as null, e.g. "   " becomes ""
		// and returns true.
		if (objString == null || toStr(objString).equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Object를 String으로 변환
	 */
	public static String toStr(Object obj) {
		String rst = "";
		try {
			// A null obj throws NullPointerException here, which the empty catch swallows, so null
			// yields "".
			rst = obj.toString().trim();
		} catch (Exception e) { }
		return rst;
	}

	/**
	 * 두 object 비교
	 */
	public static boolean isEqual(Object a, Object b) {
		// Both sides are trimmed and compared ignoring case, so null and "  " are equal, as are "
		// abc" and "ABC".
		if (toStr(a).equalsIgnoreCase(toStr(b))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Object를 Int로 변환
	 */
	public static int toInt(Object obj, int errorDefault) {
		int rst = errorDefault;
		try {
			// Text is trimmed first, so " 42 " gives 42, while null, "", "4.2" or a number outside
			// int range fall back to errorDefault.
			rst = Integer.parseInt( toStr(obj) );
		} catch (Exception e) { }
		return rst;
	}

	/**
	 * Object를 long으로 변환
	 */
	public static long toLong(Object obj, long errorDefault) {
		long rst = errorDefault;
		try {
			// Same rule as toInt but for the long range, e.g. "9999999999" parses here, although
			// it would fall back to the default in toInt.
			rst = Long.parseLong( toStr(obj) );
		} catch (Exception e) { }
		return rst;
	}

	/**
	 * Exception을 에러 문자열로 변환
	 */
	public static String toErrorStr(Exception e) {
		String rst = "";
		try {
			rst = e.getMessage();
			// getMessage may be null or blank, so the result falls back to toString, which holds
			// the exception class name.
			if (isNull(rst)) rst = e.toString();
		} catch (Exception e1) {
			rst = "";
		}
		return rst;
	}


	/**
	 * 메세지 팝업 (1)
	 */
	public static void ShowMessage(String Msg) {
		// A toast needs a thread with a looper, normally the UI thread, and it uses the shared
		// activity's base context.
		Toast.makeText(ConstClass._MAIN.getBaseContext(), Msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 메세지 팝업 (2)
	 */
	public static void ShowMessage(int StringId) {
		Toast.makeText(ConstClass._MAIN.getBaseContext(), ConstClass._MAIN.getString(StringId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 메세지 팝업 (3)
	 */
	public static void ShowMessage(String Msg, String Title) {
		// The dialog is built and shown right away, so the caller must be on the UI thread; the
		// button only closes it.
		new AlertDialog.Builder(ConstClass._MAIN)
			.setMessage(Msg)
			.setTitle(Title)
			.setPositiveButton(android.R.string.yes, null)
			.show();
	}

	/**
	 * 메세지 팝업 (4)
	 */
	public static void ShowMessage(int MsgId, int TitleId) {
		new AlertDialog.Builder(ConstClass._MAIN)
			.setMessage(ConstClass._MAIN.getString(MsgId))
			.setTitle(ConstClass._MAIN.getString(TitleId))
			.setPositiveButton(android.R.string.yes, null)
			.show();
	}

	/**
	 * 메세지 팝업 (5)
	 */
	public static void ShowMessage(String Msg, int TitleId) {
		new AlertDialog.Builder(ConstClass._MAIN)
			.setMessage(Msg)
			.setTitle(ConstClass._MAIN.getString(TitleId))
			.setPositiveButton(android.R.string.yes, null)
			.show();
	}


	/**
	 * 키보드 내림
	 */
	public static void HideKeyboard() {
		View view = ConstClass._MAIN.getCurrentFocus();
		// Does nothing when no view in the shared activity has focus.
		if (view != null) ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 키보드 올림
	 */
	public static void ShowKeyboard() {
		View view = ConstClass._MAIN.getCurrentFocus();
		if (view != null) ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
	}


	/**
	 * DP to PIXEL 변환기
	 */
	public static int DPtoPIXEL(int p_dp) {
		// Example: 10 dp at density 2.0 gives 20 px; any fraction is dropped by the int cast.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, p_dp, ConstClass._MAIN.getResources().getDisplayMetrics());
	}

	/**
	 * 숫자 형식 0,000,000 으로 변환
	 */
	public static String getIntFormat(int p_num) {
		// Grouping follows the default locale, e.g. 1234567 becomes "1,234,567" where the comma is
		// the group separator.
		NumberFormat format = NumberFormat.getNumberInstance();
		return format.format(p_num);
	}

	/**
	 * 금액 형식 0,000,000 으로 변환
	 */
	public static String getDoubleFormat(double p_num) {
		// A default number instance keeps at most three fraction digits, so 1234.5678 becomes
		// "1,234.568" in such a locale.
		NumberFormat format = NumberFormat.getNumberInstance();
		return format.format(p_num);
	}

	/**
	 * 전화번호를 000-0000-0000 형식으로 변환
	 */
	public static String getTelFormat(String tel) {
		String result = "";
		try {
			// Separators are stripped first; null input becomes "" through toStr.
			tel = toStr(tel).replaceAll("-", "");
			// The +82 country code becomes a leading 0, e.g. "+82 10-1234-5678" reduces to
			// "01012345678".
			tel = tel.replace("+82", "0");
			tel = tel.replace("(", "");
			tel = tel.replace(")", "");
			tel = tel.replaceAll(" ", "");
			// Ten digits split 3-3-4, e.g. "0212345678" becomes "021-234-5678".
			if (tel.length()==10) {
				tel = tel.substring(0, 3) + "-" + tel.substring(3, 6) + "-" + tel.substring(6, 10);
			} else if (tel.length() > 10) {
				// Longer input splits 3-4-4 using only the first 11 characters, so "01012345678"
				// becomes "010-1234-5678"; shorter input is returned unformatted.
				tel = tel.substring(0, 3) + "-" + tel.substring(3, 7) + "-" + tel.substring(7, 11);
			}
			result = tel;
		} catch (Exception e) { }
		return result;
	}

// #region "날짜 변환기 YYYY년 MM월 DD일"
	/**
	 * 날짜를 YYYY년 MM월 DD일 HH시 MM분 으로 변환
	 */
	public static String getYMDHM(Calendar c) {
		String result = "";
		try {
			// MONTH is zero-based, hence the +1; fields are not zero-padded, so minute 7 prints as
			// "7". A null calendar gives "".
			result = c.get(Calendar.YEAR) + "년 " + (c.get(Calendar.MONTH) + 1) + "월 " + c.get(Calendar.DAY_OF_MONTH) + "일 " + c.get(Calendar.HOUR_OF_DAY) + "시 " + c.get(Calendar.MINUTE) + "분";
		} catch (Exception e) { }
		return result;
	}
// #endregion

// #region "날짜 변환기 요일"
	/**
	 * 날짜의 요일을 한 글자 문자로 변환
	 */
	public static String getWeekText(Calendar c) {
		String result = "";
		// DAY_OF_WEEK runs from SUNDAY as 1 to SATURDAY as 7, and each value maps to a
		// one-character weekday name.
		int index = c.get(Calendar.DAY_OF_WEEK);
		switch (index) {
			case Calendar.MONDAY: { result = "월"; break; }
			case Calendar.TUESDAY: { result = "화"; break; }
			case Calendar.WEDNESDAY: { result = "수"; break; }
			case Calendar.THURSDAY: { result = "목"; break; }
			case Calendar.FRIDAY: { result = "금"; break; }
			case Calendar.SATURDAY: { result = "토"; break; }
			case Calendar.SUNDAY: { result = "일"; break; }
		}
		return result;
	}
// #endregion

	/**
	 * 현재 날짜를 문자열로 반환
	 */
	public static String getCurrendDTString() {
		String result = "";
		try {
			Calendar cal = Calendar.getInstance();
			// Output uses the default time zone and unpadded fields, e.g. second 5 prints as "5",
			// not "05".
			result = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
		} catch (Exception ee) { }
		return result;
	}


	/**
	 * 인플레이터로 뷰를 얻어옴
	 */
	public static View getLayout(int LayoutId) {
		// A null parent means the root view's layout parameters from the XML are not applied.
		return ConstClass._INFLATER.inflate(LayoutId, null);
	}

	/**
	 * 인플레이터로 뷰를 얻어옴
	 */
	public static View getLayout(Activity activity, int LayoutId) {
		// Uses the given activity's inflater instead of the shared one, so it does not need
		// ConstClass._INFLATER.
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(LayoutId, null);
	}


	/**
	 * UI쓰레드 핸들러 메세박스 팝업 (1)
	 */
	public static void showMessage(final int msgID) {
		// Posting to the main looper lets worker threads call this, and the dialog appears after
		// the method has returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(ConstClass._MAIN).setTitle("안내").setMessage(msgID).setNegativeButton(android.R.string.yes, null).show();
			}
		});
	}

	/**
	 * UI쓰레드 핸들러 메세박스 팝업 (2)
	 */
	public static void showMessage(final String msgText) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(ConstClass._MAIN).setTitle("안내").setMessage(msgText).setNegativeButton(android.R.string.yes, null).show();
			}
		});
	}

	/**
	 * UI쓰레드 핸들러 메세박스 팝업 (3)
	 */
	public static void showMessage(final int titleID, final int msgID) {
		// Title and message are resource IDs, so they are resolved when the posted runnable runs
		// on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(ConstClass._MAIN).setTitle(titleID).setMessage(msgID).setNegativeButton(android.R.string.yes, null).show();
			}
		});
	}

	/**
	 * UI쓰레드 핸들러 메세박스 팝업 (4)
	 */
	public static void showMessage(final int titleID, final String msgText) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(ConstClass._MAIN).setTitle(titleID).setMessage(msgText).setNegativeButton(android.R.string.yes, null).show();
			}
		});
	}

}
