package com.solsatra.android.iab.utils;

public class Encrypter {
	private static Encrypter instance;
	private String key;

	private Encrypter() {
		this.key = buildKey();
	}

	// Rebuilds the key from a start byte and a list of per-byte deltas
	private String buildKey() {
		byte deltas[] = {0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0, 0};
		byte it[] = new byte[25];
		// Each byte is the previous one plus its delta, starting from this value.
		it[0] = 118;
		// Stops before the last index, so the final delta is never applied.
		for (int i = 1; i < deltas.length-1; i++){
			it[i] = (byte)(it[i-1] + deltas[i]);
		}
		// Drops the last byte, so the result is built from 24 bytes.
		return new String(it, 0, it.length-1 );
	}

	public static Encrypter getInstance() {
		if (instance == null)
			instance = new Encrypter();
		return instance;
	}
}
