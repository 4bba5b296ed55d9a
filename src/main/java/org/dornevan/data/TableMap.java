/*
 * Mutable holder for one tableMap entry: source and target table and data source names, the source
 * id column, a limitItems count, a backDateColumn name, the sync settings and the ordered column
 * mappings. The parser fills it through setters, and push reads it for every row.
 */
package org.dornevan.data;

import java.util.List;

/**
 * 表映射关系信息
 */
public class TableMap {

	private String sourceTable;
	private String sourceDataSource;
	private String sourceId;
	private String targetTable;
	private String targetDataSource;
	/**
	 * Stays 0 unless set; the parser sets it from the limitItems attribute.
	 */
	private int limitItems;
	private String backDateColumn;
	private SyncConfig syncConfig;
	/**
	 * Order matters, because push assigns result columns to these entries by position. The getter
	 * returns this same list, so push's setValue calls change the entries held here.
	 */
	private List<ColumnMap> columnMapList;

	public TableMap(){
	}

	/**
	 * syncConfig comes before backDateColumn in this parameter list, the reverse of the field
	 * order.
	 */
	public TableMap(String sourceTable, String sourceDataSource, String sourceId, String targetTable, String targetDataSource, int limitItems,  SyncConfig syncConfig, String backDateColumn,List<ColumnMap> columnMapList) {
		this.sourceTable = sourceTable;
		this.sourceDataSource = sourceDataSource;
		this.sourceId = sourceId;
		this.targetTable = targetTable;
		this.targetDataSource = targetDataSource;
		this.limitItems = limitItems;
		this.syncConfig = syncConfig;
		this.backDateColumn = backDateColumn;
		this.columnMapList = columnMapList;
	}

	public String getSourceTable() {
		return this.sourceTable;
	}

	public void setSourceTable(final String sourceTable) {
		this.sourceTable = sourceTable;
	}

	public String getSourceDataSource() {
		return this.sourceDataSource;
	}

	public void setSourceDataSource(final String sourceDataSource) {
		this.sourceDataSource = sourceDataSource;
	}

	public String getSourceId() {
		return this.sourceId;
	}

	public void setSourceId(final String sourceId) {
		this.sourceId = sourceId;
	}

	public String getTargetTable() {
		return this.targetTable;
	}

	public void setTargetTable(final String targetTable) {
		this.targetTable = targetTable;
	}

	public String getTargetDataSource() {
		return this.targetDataSource;
	}

	public void setTargetDataSource(final String targetDataSource) {
		this.targetDataSource = targetDataSource;
	}

	public int getLimitItems() {
		return this.limitItems;
	}

	public void setLimitItems(final int limitItems) {
		this.limitItems = limitItems;
	}

	public SyncConfig getSyncConfig() {
		return this.syncConfig;
	}

	public void setSyncConfig(final SyncConfig syncConfig) {
		this.syncConfig = syncConfig;
	}

	public List<ColumnMap> getColumnMapList() {
		return this.columnMapList;
	}

	public void setColumnMapList(final List<ColumnMap> columnMapList) {
		this.columnMapList = columnMapList;
	}

	public String getBackDateColumn() {
		return backDateColumn;
	}

	public void setBackDateColumn(String backDateColumn) {
		this.backDateColumn = backDateColumn;
	}
}
