/*
 * Turns a year, month and day into the address of that day's strip image, or into an empty string
 * for a day after today by the device's clock.
 */
package com.talderia.android.comics.zits;

import java.util.Calendar;
import java.util.Locale;

/* Endereço da tira de um dia no servidor da app */
public class getComic {
	public static String getString(int year, int month, int day) {
		// month is 1-based. A day after today has no strip yet, so it gets "".
		Calendar hoje = Calendar.getInstance();
		// Dates written as yyyymmdd integers compare in date order; Calendar.MONTH counts from 0,
		// hence the + 1.
		int maxdia = hoje.get(Calendar.YEAR)*10000 + (hoje.get(Calendar.MONTH) + 1)*100 + hoje.get(Calendar.DAY_OF_MONTH);
		if (year*10000 + month*100 + day > maxdia) {
			return "";
		}
		// Locale.US keeps the digits ASCII whatever the device's locale; the year is padded to
		// four digits, the month and day to two.
		return String.format(Locale.US, "http://android.acme-labs.example/strips/zits/%04d%02d%02d.png", year, month, day);
	}
}
