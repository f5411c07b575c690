/*
 * Records microphone audio as AMR narrow-band into the file at path. Call start() before stop():
 * stop() uses the recorder start() created, then releases it and clears the field. After that,
 * getAmplitude() returns 0 until the next start().
 */
package com.tormetro.takeoffsingle.ui.chat;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音：把麦克风录成 .amr 文件
 */
public class AudioRecorder {
	private MediaRecorder recorder;
	private String path;

	public AudioRecorder(String path) {
		this.path = path;
	}

	/**
	 * 开始录音，文件夹不存在时先创建
	 */
	public void start() throws IOException {
		File directory = new File(path).getParentFile();
		if (!directory.exists()) {
			directory.mkdirs();
		}
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		// prepare must follow the source, format, encoder and file settings and come before start.
		recorder.prepare();
		recorder.start();
	}

	/**
	 * 停止录音并释放录音器
	 */
	public void stop() throws IOException {
		try {
			recorder.stop();
		} finally {
			// The recorder is released even when stop throws.
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * 最近一次的音量
	 */
	public double getAmplitude() {
		if (recorder != null) {
			return recorder.getMaxAmplitude();
		}
		return 0;
	}
}
