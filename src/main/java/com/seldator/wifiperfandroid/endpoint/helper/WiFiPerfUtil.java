/*
 * Static helpers for an Android app that measures network performance. They cover typed reads and
 * writes to one private shared-preferences file, device and screen queries, and the formatting and
 * truncation of byte counts and data rates for display. They also check input, scale graph axes,
 * show a dialog, and write a log to logcat and to a file on external storage. The logging methods
 * share the static logger writer: log opens it lazily through createOrOpenLogFile, and
 * deleteLogFileContent resets the same file once it passes 5 MB. getCurrentDate returns a remote
 * date and getCurrentSystemDate the local one, both in yyyy-MM-dd form, so getMaxDate can parse
 * both and return the later.
 */
package com.seldator.wifiperfandroid.endpoint.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WiFiPerfUtil {

	/**
	 * Append-mode writer on the log file, set by createOrOpenLogFile and null until a successful
	 * open; log checks it before every write.
	 */
	private static BufferedWriter logger;
	public static final String TAG = "WiFiPerfUtil";

	private final static String ZERO = "0", ONE = "1", FALSE = "false",
			TRUE = "true";

	/**
	 * save preference of string value
	 */
	public static void SavePreferencesStringValue(String id, String value,
			Context context) {
		// Every preference helper reads or writes the same file, named "pref", through the
		// application context, so values are shared across the app whichever context is passed.
		// commit writes synchronously before returning.
		SharedPreferences pre = context.getApplicationContext()
				.getSharedPreferences("pref",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(id, value);
		editor.commit();
	}

	/**
	 * get preference of string value
	 */
	public static String getStringPreferences(String id, String defoult,
			Context context) {
		SharedPreferences pre = context.getApplicationContext()
				.getSharedPreferences("pref",
						Context.MODE_PRIVATE);
		String savedPref = pre.getString(id, defoult);
		return savedPref;

	}

	/**
	 * save preference of integer value
	 */
	public static void SavePreferencesIntegerValue(String id, int value,
			Context context) {
		SharedPreferences pre = context.getApplicationContext()
				.getSharedPreferences("pref",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putInt(id, value);
		editor.commit();
	}

	/**
	 * get preference of integer value
	 */
	public static int getIntegerPreferences(String id, int defoult,
			Context context) {
		SharedPreferences pre = context.getApplicationContext()
				.getSharedPreferences("pref",
						Context.MODE_PRIVATE);
		int savedPref = pre.getInt(id, defoult);
		return savedPref;

	}

	/**
	 * save preference of float value
	 */
	public static void SavePreferencesFloatValue(String id, float value,
			Context context) {
		SharedPreferences pre = context.getApplicationContext()
				.getSharedPreferences("pref",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putFloat(id, value);
		editor.commit();
	}

	/**
	 * get preference of float value
	 */
	public static float getFloatPreferences(String id, float defoult,
			Context context) {
		SharedPreferences pre = context.getApplicationContext()
				.getSharedPreferences("pref",
						Context.MODE_PRIVATE);
		float savedPref = pre.getFloat(id, defoult);
		return savedPref;

	}

	/**
	 * save preference of boolean value
	 */
	public static void SavePreferencesBooleanValue(String id, boolean value,
			Context context) {
		SharedPreferences pre = context.getApplicationContext()
				.getSharedPreferences("pref",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean(id, value);
		editor.commit();
	}

	/**
	 * get preference of boolean value
	 */
	public static boolean getBooleanPreferences(String id, boolean defoult,
			Context context) {
		SharedPreferences pre = context.getApplicationContext()
				.getSharedPreferences("pref",
						Context.MODE_PRIVATE);
		boolean savedPref = pre.getBoolean(id, defoult);
		return savedPref;

	}

	public static boolean isXLargeScreen(Context context) {
		// The mask isolates the screen-size bits of screenLayout, so the test is true for xlarge
		// and any larger size class.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids doubling the maker's name: manufacturer "vendor" with model "vendor P2" gives
		// "Vendor P2", while model "P2" gives "Vendor P2" by prefixing the capitalized
		// manufacturer.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	private static String capitalize(String s) {
		// Null or empty input gives "" rather than failing; only the first character is changed.
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Check Null or not
	 */
	public static boolean isNullOrEmpty(String str) {
		// Whitespace-only strings count as empty because of the trim.
		if (str == null || str.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * get current date time
	 */
	public static String getCurrentDateTime() {
		Calendar cal = Calendar.getInstance();
		// Produces abbreviated weekday, day of month, abbreviated month, four-digit year and
		// 24-hour time in the default locale and time zone.
		SimpleDateFormat newFormat = new SimpleDateFormat(
				"EEE d, MMM yyyy HH:mm:ss");
		return newFormat.format(cal.getTime());
	}

	/**
	 * Convert user input to MB
	 * 
	 * @param bytes
	 * @return
	 */
	public static double convertBytesToMB(double bytes) {

		if (bytes != 0) {
			// 1048576 is 1024 × 1024, so 3145728 bytes give 3.0.
			return bytes / 1048576;
		}
		return 0;

	}

	/**
	 * Convert bandwidth into Mbps
	 * 
	 * @param bandWidth
	 * @return
	 */
	public static double convertBandWidthToMbps(double bandWidth) {

		if (bandWidth != 0) {
			// Multiplies bytes by 8 to get bits before dividing by 1048576: 131072 gives 1.0.
			return (bandWidth * 8) / 1048576;
		}
		return 0;

	}

	/**
	 * Truncation for value
	 * 
	 * @param number
	 * @param numDigits
	 * @return
	 */
	public static double truncateDouble(double number, int numDigits) {
		double result = 0;
		// Cuts digits off rather than rounding: 3.14159 with 2 digits becomes "3.14" and then
		// 3.14. The plain form keeps values such as 1.0E-5 from being cut inside the mantissa.
		if (number != 0) {
			result = number;
			try {
				String arg = BigDecimal.valueOf(number).toPlainString();
				int idx = arg.indexOf('.');
				if (idx != -1) {
					// Cuts only when there are more fraction digits than numDigits; "2.5" with 2
					// digits is left as the original number.
					if (arg.length() > idx + numDigits) {
						arg = arg.substring(0, idx + numDigits + 1);
						result = Double.parseDouble(arg);
					}
				}
			} catch (Exception e) {
				// On any failure result keeps the untruncated input.
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Show alert message
	 * 
	 * @param context
	 * @param dialogTitle
	 * @param dialogMessage
	 */
	public static void showAlert(Context context, String dialogTitle,
			String dialogMessage) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(dialogTitle);
		builder.setMessage(dialogMessage)
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int id) {
								//do nothing
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Validate IP address
	 * 
	 * @param ip
	 * @return boolean
	 */
	public static boolean validIP(String ip) {
		try {
			if (ip == null || ip.isEmpty()) {
				return false;
			}

			String[] parts = ip.split("\\.");
			if (parts.length != 4) {
				return false;
			}

			for (String s : parts) {
				int i = Integer.parseInt(s);
				if ((i < 0) || (i > 255)) {
					return false;
				}
			}

			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Convert "true"/"1" and "false"/"0" to boolean
	 * 
	 * @param string
	 * @return boolean
	 */
	public static boolean convertStringToBoolean(String string) {

		boolean value = false;

		if (string != null) {
			if (string.length() == 0) {
				return value;
			}
		} else {
			return value;
		}

		// Input is trimmed before comparing, so " 1 " gives true; any text other than true, false,
		// 1 or 0 gives false.
		if (string.trim().equals("true")) {
			value = true;
		}

		if (string.trim().equals("false")) {
			value = false;
		}

		if (string.trim().equals("0")) {
			value = false;
		}
		if (string.trim().equals("1")) {
			value = true;
		}
		return value;
	}

	/**
	 * Change color code from string to HEX via its value
	 *
	 * @param color
	 * @return
	 */
	public static String getHAXColor(String color, Context context) {

		// color must not be null, since equalsIgnoreCase is called on it; unmatched names fall
		// back to the grey value.
		if (color.equalsIgnoreCase("green")) {
			return "#00CC66";
		} else if (color.equalsIgnoreCase("blue")) {
			return "#006ACC";
		} else if (color.equalsIgnoreCase("red")) {
			return "#CC0000";
		} else if (color.equalsIgnoreCase("yellow")) {
			return "#C0CC00";
		} else if (color.equalsIgnoreCase("purple")) {
			return "#9E00CC";
		} else {
			return "#767676";
		}
	}

	/**
	 * read Error
	 * 
	 * @param data
	 * @return
	 */
	public static String readError(String data) {
		// Returns its argument unchanged.
		return data;
	}

	/**
	 * Check if all values are Zero or not
	 *
	 * @param graphData
	 * @return
	 */
	public static boolean isAllZero(double[] graphData) {
		boolean flag = true;
		// Null or empty arrays count as all zero; the loop stops at the first non-zero entry.
		if (graphData != null && graphData.length > 0) {
			for (int i = 0; i < graphData.length; i++) {
				if (graphData[i] != 0) {
					flag = false;
					break;
				}
			}
		}
		return flag;
	}

	
	/**
	 * Get maximum speed
	 *
	 * @param data
	 * @return
	 */
	public static int getMaxSpeed(int data) {

		int speed = data;

		// Raises a non-negative value to the next multiple of ten: 42 becomes 50 and 40 stays 40.
		// Negative inputs give negative remainders that match no branch, so they come back
		// unchanged.
		int remainder = speed % 10;
		if (remainder == 1) {
			speed = speed + 9;
		} else if (remainder == 2) {
			speed = speed + 8;
		} else if (remainder == 3) {
			speed = speed + 7;
		} else if (remainder == 4) {
			speed = speed + 6;
		} else if (remainder == 5) {
			speed = speed + 5;
		} else if (remainder == 6) {
			speed = speed + 4;
		} else if (remainder == 7) {
			speed = speed + 3;
		} else if (remainder == 8) {
			speed = speed + 2;
		} else if (remainder == 9) {
			speed = speed + 1;
		}

		return speed;
	}

	/**
	 * Get maximum value
	 *
	 * @param array
	 * @return
	 */
	public static double getMaxValue(double[] array) {
		if (array == null) {
			return 0;
		} else {
			double maxValue = 100;
			try {
				// For an empty array this index throws and is swallowed, so the starting value of
				// 100 is kept.
				maxValue = array[0];
			} catch (Exception e) {
			}

			for (int i = 1; i < array.length; i++) {

				if (array[i] > maxValue) {
					maxValue = array[i];
				}
			}

			// Adds 30 percent of headroom above the largest value: [10, 40, 20] gives 52.0, and an
			// empty array gives 130.0.
			maxValue = (maxValue * 130) / 100;

			return maxValue;
		}
	}

	/**
	 * Get maximum value
	 *
	 * @param array
	 * @return
	 */
	public static int getMaxValue(int[] array) {
		if (array == null) {
			return 0;
		} else {
			// Same search as the double version but without headroom; an empty array gives 100.
			int maxValue = 100;
			try {
				maxValue = array[0];
			} catch (Exception e) {
			}

			for (int i = 1; i < array.length; i++) {
				if (array[i] > maxValue) {
					maxValue = array[i];
				}
			}
			return maxValue;
		}

	}

	/**
	 * Get dummy graph data
	 *
	 * @return
	 */
	public static double[] getGraphDummyData()

	{
		// Returns a fresh array of 100 zeros on each call.
		double graphData[] = new double[100];

		for (int i = 0; i < 100; i++) {
			try {
				graphData[i] = 0.0;
			} catch (NumberFormatException nFe) {
				graphData[i] = 0;
			}
		}
		return graphData;
	}

	/**
	 * Show Mbps
	 * 
	 * @param data
	 * @return
	 */
	public static String convertDataRateKMbps(String data) {

		String value = "";
		String dataFormat = ZERO;
		DecimalFormat df = new DecimalFormat("#.##");
		// The pattern keeps at most two fraction digits, and DOWN cuts rather than rounds:
		// "1234567" gives "1.23 Mbps".
		df.setRoundingMode(RoundingMode.DOWN);

		if (data != null) {
			data = data.trim();
			double rate = 0.0;
			try {
				// Unparseable text leaves rate at 0, giving "0 Mbps"; a null input gives "".
				rate = Double.parseDouble(data);
			} catch (NumberFormatException numberFormatException) {
			}
			// dataFormat is set to ZERO just above, so only the Mbps branch runs.
			if (dataFormat.equals(ZERO)) {
				value = df.format(rate / 1000000.00) + " Mbps";
			} else {
				value = df.format(rate / 1000) + " Kbps";
			}
		}

		return value;

	}

	/**
	 * This function return normalized SSID
	 * 
	 * @param ssid
	 * @return
	 */
	public static String normalizeSSID(String ssid) {
		if (!WiFiPerfUtil.isNullOrEmpty(ssid)) {
			// Removes every double quote, so "\"Home\"" becomes Home; null or blank input is
			// returned as it was.
			ssid = ssid.replaceAll("\"", "");
			return ssid;
		} else {
			return ssid;
		}
	}

	/**
	 * Show MB
	 * 
	 * @param data
	 * @return
	 */
	public static String convertDataRateKbMb(String data) {
		String value = "";
		String dataFormat = ZERO;
		if (data != null) {
			data = data.trim();
			double amount = 0.0;
			try {
				amount = Double.parseDouble(data);
			} catch (NumberFormatException numberFormatException) {
			}
			if (dataFormat.equals(ZERO)) {
				amount = amount / 1000000.00;

				// The amount is truncated through truncateString: "1234567" gives 1.234567 and
				// then "1.234 MB".
				value = truncateString(String.valueOf(amount), 2) + " MB";
			} else {
				amount = amount / 1000;
				value = truncateString(String.valueOf(amount), 2) + " KB";
			}
		}

		return value;

	}

	/**
	 * Truncate string after decimal point
	 * 
	 * @param textData
	 * @param limitToDecimal
	 * @return
	 */
	public static String truncateString(String textData, int limitToDecimal) {
		if (textData != null) {
			if (textData.length() > limitToDecimal) {
				int decimalLocatedAt = textData.indexOf('.');

				// Keeps limitToDecimal + 1 digits after the dot: "1.23456" with 2 has its dot at
				// 1, is longer than 5, and becomes "1.234".
				if (textData.length() > decimalLocatedAt + limitToDecimal + 2) {
					textData = textData.substring(0, decimalLocatedAt
							+ limitToDecimal + 2);

				}
			}
		}

		return textData;

	}

	/**
	 * Allowed only 0-9 and dot
	 * 
	 * @param txt
	 * @return
	 */
	public static String safeChar(String txt) {
		char[] nums = "0123456789.".toCharArray();
		// txt must not be null. Characters are kept in their original order, so "12.5 Mbps" gives
		// "12.5".
		char[] chrs = txt.toString().toCharArray();
		StringBuilder out = new StringBuilder();
		for (char c : chrs) {
			for (char n : nums) {
				if (c == n) {
					out.append(n);
				}
			}
		}
		return out.toString();
	}

	/**
	 * Writes a timestamped line to logcat and to the log file.
	 * 
	 * @param tag
	 * @param text
	 */

	public static void log(String tag, String text) {

		Log.v(tag, text);

		Date date = new Date();
		// 12-hour clock with an AM/PM marker; each line is the date, two spaces, the tag, two
		// spaces, then the text.
		SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a");

		String dt = "";
		try {
			dt = df.format(date);
		} catch (Exception e) {

		}
		String textToAppend = dt + "  " + tag + "  " + text;

		try {

			// Opens the file lazily; if the open fails, logger stays null and the line goes to
			// logcat only.
			if (logger == null) {
				createOrOpenLogFile();
			}
			if (logger != null) {
				logger.append(textToAppend);
				logger.newLine();
				// Flushing after each line keeps the file current even if the process ends without
				// closing the writer.
				logger.flush();
			}

		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * This function deletes log file content if its greater than 5 MB.
	 */
	public static void deleteLogFileContent() {
		Log.v("WiFiPerfUtils", "...in delete log file....");
		File myDirectory = new File(Environment.getExternalStorageDirectory(),
				"WiFiPerf/LOG/WiFiPerf_Android_Log.log");

		try {
			if (myDirectory.exists()) {
				// The size is measured in binary megabytes, so the reset happens once the file
				// passes 5 × 1024 × 1024 bytes.
				double bytes = myDirectory.length();
				double kilobytes = (bytes / 1024);
				double megabytes = (kilobytes / 1024);

				Log.v("WiFiPerfUtils", "log file size megabytes " + megabytes);
				Log.v("WiFiPerfUtils", "log file size kilobytes " + kilobytes);

				if (megabytes > 5) {
					Log.v("WFSUtils", "log file content deleted ");

					// Opening a PrintWriter on the existing file truncates it; the same three
					// header lines used at creation are then written.
					PrintWriter logFile = new PrintWriter(myDirectory);
					logFile.print("....Creating new log file....\n");
					logFile.print("Device Name........" + Build.BRAND + "-"
							+ Build.MODEL + "\n");
					String version = WiFiPerfConstant.APP_VERSION + " \n";
					logFile.print("Application Version........" + version);
					logFile.flush();
					logFile.close();

				}
			}

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		}

	}

	/**
	 * This functions opens log file for writing.
	 */
	public static void createOrOpenLogFile() {

		File myDirectory = new File(Environment.getExternalStorageDirectory(),
				"WiFiPerf/LOG");
		if (!myDirectory.exists()) {
			// Creates the WiFiPerf/LOG folder under external storage if needed, then writes a
			// header only when the file is new.
			myDirectory.mkdirs();
		}
		File logFile = new File(myDirectory, "/WiFiPerf_Android_Log.log");

		if (!logFile.exists()) {

			try {

				logFile.createNewFile();
				PrintWriter logfilename = new PrintWriter(logFile);
				logfilename.print("....Creating new log file....\n");
				logfilename.print("Device Name........" + Build.BRAND + "-"
						+ Build.MODEL + "\n");
				String version = WiFiPerfConstant.APP_VERSION + " \n";
				logfilename.print("Application Version........" + version);
				logfilename.flush();
				logfilename.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {

			// Opens in append mode, so existing lines are kept; if this fails, logger keeps its
			// previous value.
			logger = new BufferedWriter(new FileWriter(logFile, true));

		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Convert StackTrace to String
	 * 
	 * @param exception
	 * @return
	 */
	public static String convertStackTraceToString(Exception exception) {
		StringWriter sw = new StringWriter();
		// Captures the full stack trace, with causes, as text instead of printing it.
		exception.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * Fetches the current UTC date (the part before "T") from a time service.
	 * 
	 * @return the date, or null on a network error
	 */
	public static String getCurrentDate() {

		String resultDate = "";
		BufferedReader reader = null;

		try {

			URL url = new URL("http://www.timeapi.org/utc/now");
			reader = new BufferedReader(new InputStreamReader(
					url.openStream()));
			StringBuffer buffer = new StringBuffer();
			String chars = "";
			// Reads the whole response into one string before splitting, so line breaks in the
			// body are dropped.
			while ((chars = reader.readLine()) != null)
				buffer.append(chars);

			resultDate = buffer.toString();
			Log.v(TAG, "resultDate " + resultDate);
			if (resultDate != null) {
				// Keeps the text before the first "T", which is the date part of the returned
				// timestamp.
				String[] str = resultDate.split("T");
				if (str != null && str.length > 0)
					resultDate = str[0];
			}
		} catch (MalformedURLException e) {

			e.printStackTrace();
			// Network and URL errors return null, while a successful but empty response returns
			// "".
			return null;
		} catch (IOException e) {

			e.printStackTrace();
			return null;

		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return resultDate;
	}

	/**
	 * @param context
	 * @return
	 */
	public static long getAppFirstInstallTime(Context context) {
		long firstTime = 0;
		try {
			// API levels above 8 provide firstInstallTime directly; older ones fall back to the
			// modification time of the installed package file. A lookup failure returns 0.
			if (android.os.Build.VERSION.SDK_INT > 8) {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				firstTime = packageInfo.firstInstallTime;
			} else {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(), 0);
				String sAppFile = appInfo.sourceDir;
				firstTime = new File(sAppFile).lastModified();
			}

		} catch (PackageManager.NameNotFoundException e) {

		}

		return firstTime;
	}

	public static String getCurrentSystemDate() {
		Calendar cal = Calendar.getInstance();
		// Local date in the same yyyy-MM-dd form that getMaxDate parses.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDate = sdf.format(cal.getTime());
		return formattedDate;
	}

	public static String getMaxDate(String remoteDateStr, String systemDate) {

		SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date1 = sdfInput.parse(remoteDateStr);
			Date date2 = sdfInput.parse(systemDate);
			// Equal dates return systemDate; if either string fails to parse, remoteDateStr is
			// returned unchanged.
			if (date1.compareTo(date2) > 0) {
				return remoteDateStr;
			} else {
				return systemDate;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return remoteDateStr;
		}
	}

}
