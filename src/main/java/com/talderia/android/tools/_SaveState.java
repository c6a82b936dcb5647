package com.talderia.android.tools;

import android.os.Bundle;

public class _SaveState
{
	/**
	 * Every save and get method reads or writes this one static bundle, created with the class.
	 */
	private static Bundle	bundle = new Bundle();
	
	// Guarda dados single
	public static void save(String id, boolean[] valor)
	{
		bundle.putBooleanArray(id, valor);
	}
	
	// Guarda dados single
	public static void save(String id, boolean valor)
	{
		bundle.putBoolean(id, valor);
	}
	
	// Guarda dados arrays
	public static void save(String id, boolean[][] valor)
	{
		// Each row gets its own key, id + "_" + row: id "grid", row 2 becomes "grid_2". The row
		// count is not stored. The other two-dimensional saves use the same scheme.
		for (int i = 0; i < valor.length; i++)
		{
			bundle.putBooleanArray(id + "_" + Integer.toString(i), valor[i]);
		}
	}

	// Guarda dados single
	public static void save(String id, int valor)
	{
		bundle.putInt(id, valor);
	}

	// Guarda dados single
	public static void save(String id, int[] valor)
	{
		bundle.putIntArray(id, valor);
	}
	
	// Guarda dados arrays
	public static void save(String id, int[][] valor)
	{
		for (int i = 0; i < valor.length; i++)
		{
			bundle.putIntArray(id + "_" + Integer.toString(i), valor[i]);
		}
	}

	// Guarda dados arrays
	public static void save(String id, int[][][] valor)
	{
		// Both indices go into the key: "map" at [1][3] becomes "map_1_3".
		for (int i = 0; i < valor.length; i++)
		{
			for (int j = 0; j < valor[i].length; j++)
			{
				bundle.putIntArray(id + "_" + Integer.toString(i) + "_" + Integer.toString(j), valor[i][j]);
			}
		}
	}

	// Guarda dados single
	public static void save(String id, long valor)
	{
		bundle.putLong(id, valor);
	}

	// Guarda dados single
	public static void save(String id, long[] valor)
	{
		bundle.putLongArray(id, valor);
	}

	// Guarda dados arrays
	public static void save(String id, long[][] valor)
	{
		for (int i = 0; i < valor.length; i++)
		{
			bundle.putLongArray(id + "_" + Integer.toString(i), valor[i]);
		}
	}

	// Guarda dados single
	public static void save(String id, String valor)
	{
		bundle.putString(id, valor);
	}

	// Guarda dados single
	public static void save(String id, String[] valor)
	{
		bundle.putStringArray(id, valor);
	}
	
	
	// Guarda dados arrays
	public static void save(String id, String[][] valor)
	{
		for (int i = 0; i < valor.length; i++)
		{
			bundle.putStringArray(id + "_" + Integer.toString(i), valor[i]);
		}
	}

	// Funcoes get -----------------------------
	public static boolean get(String id, boolean valor)
	{
		// The second argument only selects the overload and is ignored. A missing key returns
		// false.
		return bundle.getBoolean(id);
	}

	public static int get(String id, int valor)
	{
		// A missing key returns 0.
		return bundle.getInt(id);
	}
	
	public static String get(String id, String valor)
	{
		// A missing key returns null.
		return bundle.getString(id);
	}	
	
	
}
