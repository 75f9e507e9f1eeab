/*
 * Gathers hardware facts: OS release, IMEI, serial number, and the CPU models, top frequency and
 * core count read from /proc and /sys. readLines swallows every read error and returns whatever it
 * collected. Each CPU method therefore checks for an empty result and falls back to
 * Build.HARDWARE, to the string unknow, or to the runtime's processor count.
 */
package com.normerex.sdk.utils.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 硬件信息：系统版本、IMEI、序列号，以及从 /proc 和 /sys 读取的 CPU 型号、频率和核数；读不到时有默认值
 */
public final class HardwareUtil {

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	@SuppressWarnings("deprecation")
	public static String getSerialNumber(Context context) {
		try {
			// From API 26 the serial comes from Build.getSerial(); a SecurityException thrown
			// there lands in the catch and yields an empty string.
			return Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 每个 CPU 的型号，读不到时只有 Build.HARDWARE 一项
	 */
	public static String[] getCpuModels() {
		List<String> models = new ArrayList<String>();
		for (String line : readLines("/proc/cpuinfo")) {
			if (line.startsWith("model name") || line.startsWith("Hardware") || line.startsWith("Processor")) {
				// Keeps the text after the first colon, including its leading space; a line
				// without a colon has indexOf -1, so the whole line is kept.
				models.add(line.substring(line.indexOf(':') + 1));
			}
		}
		if (models.isEmpty()) {
			models.add(Build.HARDWARE);
		}
		return models.toArray(new String[0]);
	}

	/**
	 * 最高频率(kHz)，读不到时为 "unknow"
	 */
	public static String getCpuHz() {
		List<String> lines = readLines("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		return lines.isEmpty() ? "unknow" : lines.get(0).trim();
	}

	public static int getCpuCores() {
		File[] cpus = new File("/sys/devices/system/cpu/").listFiles();
		int cores = 0;
		if (cpus != null) {
			for (File cpu : cpus) {
				// Only entries named cpu followed by digits, such as cpu0 or cpu7, are counted;
				// cpufreq and cpuidle do not match.
				if (cpu.getName().matches("cpu[0-9]+")) {
					cores++;
				}
			}
		}
		return cores > 0 ? cores : Runtime.getRuntime().availableProcessors();
	}

	private static List<String> readLines(String path) {
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
		} catch (Exception ignored) {
			// not readable here: the caller falls back
		}
		return lines;
	}
}
