/*
 * Writes debug messages to standard error with a TPS DEBUG prefix, only while debug mode is on,
 * which it is not by default.
 */
package org.dornevan.log;

/**
 * 简单日志工具
 */
public class Logger {

	/**
	 * 调试模式标志,默认false表示关闭
	 */
	private boolean debugMode = false;

	public Logger() {
	}

	public Logger(boolean debugMode) {
		this.debugMode = debugMode;
	}


	public void debug(String msg) {
		if (this.debugMode) {
			System.err.println("TPS DEBUG:" + msg);
		}
	}

	/**
	 * 设置打印标志
	 * @param debugMode
	 */
	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}


}
