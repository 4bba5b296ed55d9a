/*
 * Holds one column mapping: the source column read, the target column written, a type string, the
 * value read from the source and a fixed value to push. Only value has a setter, so it can be
 * filled in after construction while the other four fields stay as given.
 */
package org.dornevan.data;

/**
 * 字段映射关系信息
 */
public class ColumnMap {

	/**
	 * 源表字段名称
	 */
	private String sourceColumn;
	/**
	 * 目标表字段名称
	 */
	private String targetColumn;
	/**
	 * 字段类型
	 */
	private String type;
	/**
	 * 从源表读取的值
	 */
	private Object value;
	/**
	 * 推送的指定值
	 */
	private String pushValue;

	public ColumnMap(String sourceColumn, String targetColumn, String type, Object value, String pushValue) {
		this.sourceColumn = sourceColumn;
		this.targetColumn = targetColumn;
		this.type = type;
		this.value = value;
		this.pushValue = pushValue;
	}

	public String getSourceColumn() {
		return this.sourceColumn;
	}

	public String getTargetColumn() {
		return this.targetColumn;
	}

	public String getType() {
		return this.type;
	}

	public Object getValue() {
		return this.value;
	}

	public void setValue(final Object value) {
		this.value = value;
	}

	public String getPushValue() {
		return this.pushValue;
	}
}
