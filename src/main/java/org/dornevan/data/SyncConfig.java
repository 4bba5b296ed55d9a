/*
 * Holds, as strings, the sync settings the parser reads from a syncConfig element, and push
 * requires nonSync to be set.
 */
package org.dornevan.data;

/**
 * 同步配置信息
 */
public class SyncConfig {

	/**
	 * 字段名称
	 */
	private String syncColumn;
	/**
	 * 未同步标识
	 */
	private String nonSync;
	/**
	 * 同步标识
	 */
	private String sync;
	/**
	 * 字段类型
	 */
	private String type;


	public SyncConfig() {
	}

	/**
	 * type is left null by this constructor and must be set separately.
	 */
	public SyncConfig(String syncColumn, String nonSync, String sync) {
		this.syncColumn = syncColumn;
		this.nonSync = nonSync;
		this.sync = sync;
	}

	public String getSyncColumn() {
		return this.syncColumn;
	}

	public void setSyncColumn(final String syncColumn) {
		this.syncColumn = syncColumn;
	}

	public String getNonSync() {
		return this.nonSync;
	}

	public void setNonSync(final String nonSync) {
		this.nonSync = nonSync;
	}

	public String getSync() {
		return this.sync;
	}

	public void setSync(final String sync) {
		this.sync = sync;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
