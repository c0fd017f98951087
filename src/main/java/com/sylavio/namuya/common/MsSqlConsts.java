package com.sylavio.namuya.common;

/**
 * Plain name strings for parameter directions and SQL Server types; the trailing comments give
 * each type's range.
 */
public class MsSqlConsts {
	//DBService
	public final static String _GET = "GET";
	public final static String _SET = "SET";
	public final static String _IN = "IN";
	public final static String _OUT = "OUT";

	//MS-SQL
	public final static String BigInt = "BigInt";		// 64bit Integer		범위: -2^63~2^63-1
	public final static String Int = "Int";				// 32bit Integer		범위: -2^31~2^31-1
	public final static String SmallInt = "SmallInt";	// 16bit Integer		범위: -2^15~2^15-1
	/**
	 * TinyInt is unsigned, unlike Java byte (-128..127), so values above 127 need a wider Java
	 * type.
	 */
	public final static String TinyInt = "TinyInt";		// 8bit Integer			범위: 0~255

	public final static String Bit = "Bit";				// 1bit Integer			범위: 0, 1 or NULL
	public final static String Binary = "Binary";		// Fixed-length binary	범위: Default or 1~8000
	public final static String VarBinary = "VarBinary";	// Variable-length binary	범위 : MAX or 1~8000

	public final static String Char = "Char";			// Fixed-length non-Unicode character data with length of n bytes
	public final static String VarChar = "VarChar";		// Variable-length non-Unicode character data.
	public final static String Text = "Text";			// Variable-length non-Unicode character data with length of 2^31 -1(2GB)

	public final static String NChar = "NChar";			// Fixed length Unicode
	public final static String NVarChar = "NVarChar";	// Variable length Unicode
	public final static String NText = "NText";			// 2G bytes Unicode data

	public final static String Decimal = "Decimal";		// Precision/Scale fixed number
	public final static String Float = "Float";			// Floating point number	범위: -1.79E+308 ~ 1.79E+308
	/**
	 * Money keeps exactly four decimal places, and a double cannot hold every such value exactly.
	 */
	public final static String Money = "Money";			// Money 1/10000			범위: -922,337,203,685,477.5808~922,337,203,685,477.5807
	public final static String SmallMoney = "SmallMoney";// Small Money
	public final static String Real = "Real";			// float(24) synonym		범위: -3.40E + 38 ~ 3.40E + 38

	public final static String Date = "Date";					// 0001-01-01~9999-12-31, 정밀도 1day
	public final static String Time = "Time";					// 00:00:00.0000000~23:59:59.9999999, 정밀도 100nanoseconds
	
	/**
	 * DateTime stores seconds rounded to .000, .003 or .007.
	 */
	public final static String DateTime = "DateTime";			// 1/1/1753 ~ 12/31/9999  정밀도(1/300(0.0033) 초)
	public final static String DateTime2 = "DateTime2";			// DateTime보다 넓은 범위, 정밀도 100nanoseconds
	public final static String SmalDateTime = "SmalDateTime";	// 2079년 6월 6일까지  정밀도(1분)
	public final static String DateTimeOffset = "DateTimeOffset";	// DateTime2 + Time zone offset

	/**
	 * A row-version counter, not a date or time, despite the name.
	 */
	public final static String Timestamp = "Timestamp";		// 8 Byte 자동 증가 값 (등록 값에 관계가 없는 데이터베이스 유일 값)
	public final static String Udt = "Udt";				// User Defined Type
	public final static String UniqueIdentifier = "UniqueIdentifier";	// 유일 값  GUID(16 Byte Size)
	public final static String Variant = "Variant";		// 최대 8000 Byte  여러 데이터 타입 값을 저장  SQL_VARIANT
	public final static String Xml = "Xml";				// 2GB  미만의 XML 인스턴스
	public final static String Image = "Image";			// Raw Data 2GB 미만.
	public final static String Structured = "Structured";			// 테이블 반환 매개 변수
}
