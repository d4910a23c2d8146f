package com.jalvetra.vitalcapacity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

/**
 * Measures one breath through the microphone on a background thread. Every 100 ms block at or
 * above BLOW_THRESHOLD_DB adds its loudness to the total, so a 3-second breath at 60 dB gives
 * 30 * 60 = 1800. The total goes to "vital_capacity" in the "TestResult" preferences, then
 * messages 0 and 1 go to the handler.
 */
public class VitalcapacityDetectThread {
	private static final int SAMPLE_RATE = 8000;
	// 100 ms at 8000 Hz.
	private static final int BLOCK_SAMPLES = 800;
	// The measurement stops after 10 s.
	private static final int MAX_BLOCKS = 100;
	// Loudness in dB that separates a breath on the microphone from a quiet room.
	private static final double BLOW_THRESHOLD_DB = 60;

	private Handler mHandler;
	private boolean mRunning = false;

	public VitalcapacityDetectThread(Handler handler) {
		mHandler = handler;
	}

	public void getNoiseLevel(final Context context) {
		synchronized (this) {
			mRunning = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				measure(context);
			}
		}).start();
	}

	private void measure(Context context) {
		int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				Math.max(minBuffer, BLOCK_SAMPLES * 2));
		short[] block = new short[BLOCK_SAMPLES];
		int total = 0;
		boolean breathing = false;
		recorder.startRecording();
		for (int i = 0; i < MAX_BLOCKS && isRunning(); i++) {
			// A read may return less than asked for, so the block is filled in parts.
			int filled = 0;
			while (filled < BLOCK_SAMPLES) {
				int read = recorder.read(block, filled, BLOCK_SAMPLES - filled);
				if (read <= 0) {
					break;
				}
				filled += read;
			}
			if (filled < BLOCK_SAMPLES) {
				break;
			}
			double sum = 0;
			for (short sample : block) {
				sum += sample * sample;
			}
			double db = 10 * Math.log10(sum / BLOCK_SAMPLES);
			if (db >= BLOW_THRESHOLD_DB) {
				breathing = true;
				total += (int) db;
			} else if (breathing) {
				break;
			}
		}
		recorder.stop();
		recorder.release();
		synchronized (this) {
			// stopThread ended the measurement: nothing is reported.
			if (!mRunning) {
				return;
			}
			mRunning = false;
		}
		SharedPreferences sp = context.getSharedPreferences("TestResult", Context.MODE_PRIVATE);
		sp.edit().putInt("vital_capacity", total).commit();
		mHandler.sendEmptyMessage(0);
		mHandler.sendEmptyMessage(1);
	}

	private synchronized boolean isRunning() {
		return mRunning;
	}

	public synchronized void stopThread() {
		mRunning = false;
	}
}
