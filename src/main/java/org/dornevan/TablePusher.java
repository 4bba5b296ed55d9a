/*
 * Copies rows from a source table into a target table as set out by one tableMap entry, then runs
 * an update on the source data source for each copied row. push parses the entry with
 * TableMapConfigParser and resolves both data sources through a DataSourceFetcher built from the
 * configured file. It then runs one query and, for each row, fills the entry's ColumnMap objects,
 * inserts them into the target and updates the source row. The data source file must be set, by
 * constructor or setter, before push is called.
 */
package org.dornevan;

import java.sql.ResultSet;

import org.dornevan.data.ColumnMap;
import org.dornevan.data.TableMap;
import org.dornevan.log.Logger;
import org.dornevan.parser.TableMapConfigParser;
import org.dornevan.springframework.ds.DataSourceFetcher;
import org.dornevan.springframework.ds.DataSourceWrapper;
import org.dornevan.sql.SQLExecutor;
import org.dornevan.sql.SQLStatementProcessor;

/**
 * 表推送服务类
 *
 */
public class TablePusher {

	private Logger logger = null;
	/**
	 * Classpath path of the data source file given to DataSourceFetcher; push fails while it is
	 * still null.
	 */
	private String dataSourceConfig;

	public TablePusher() {
		logger = new Logger();
	}

	public TablePusher(String dataSourceConfig) {
		logger = new Logger();
		this.dataSourceConfig = dataSourceConfig;
	}

	/**
	 * 设置数据源配置文件
	 * @param dataSourceConfig the dataSource configuration file path
	 */
	public void setDataSourceConfig(String dataSourceConfig) {
		this.dataSourceConfig = dataSourceConfig;
	}

	/**
	 * 设置调试标志
	 * @param debugMode true if the debug mode is true,otherwise false.
	 */
	public void setDebugMode(boolean debugMode) {
		logger.setDebugMode(debugMode);
	}

	/**
	 * Returns how many rows had both their insert and their source update complete. An unknown id
	 * gives an empty TableMap rather than null, so it fails later, at the dataSourceConfig or
	 * source data source check.
	 */
	@SuppressWarnings("resource")
	public int push(String tableMapId) throws TablePushException {
		logger.debug("table push service started.");
		if (tableMapId == null) {
			throw new TablePushException("tableMapId not given.");
		}
		TableMap tableMap = TableMapConfigParser.parse(tableMapId);
		if (tableMap == null) {
			throw new TablePushException("parse TableMapconfig.xml and find tableMap[" + tableMapId + "] NULL.");
		}
		if (dataSourceConfig == null) {
			throw new TablePushException("classpath dataSource configuration file not given.");
		}
		DataSourceFetcher fetcher = new DataSourceFetcher(dataSourceConfig);
		if (tableMap.getSourceDataSource() == null) {
			throw new TablePushException("parse dataSource configuration[" + dataSourceConfig
					+ "] to find dataSource[" + tableMap.getSourceDataSource() + "] NULL.");
		}
		DataSourceWrapper sourceDataSource = fetcher.fetch(tableMap.getSourceDataSource());
		if (sourceDataSource == null) {
			throw new TablePushException("parse dataSource configuration[" + dataSourceConfig
					+ "] to find dataSource[" + tableMap.getSourceDataSource() + "] NULL.");
		}
		SQLExecutor queryExecutor = new SQLExecutor(sourceDataSource);
		String queryStatement = SQLStatementProcessor.processSourceQuerySQL(tableMap);
		if (queryStatement == null) {
			throw new TablePushException("build query sql statement NULL.");
		}
		logger.debug("build query statement[" + queryStatement + "].");
		//执行查询
		ResultSet rs = queryExecutor.executeQuery(queryStatement);

		int pushItems = 0;
		try {
			//逐条记录进行处理
			while (rs.next()) {
				if (tableMap.getSourceId() == null) {
					throw new TablePushException("tableMap[" + tableMapId + "] sourceId not configured.");
				}
				// The id is read by column name, while the mapped values below are read by
				// position.
				Object id = rs.getObject(tableMap.getSourceId());
				// A null id is only logged; the row is still pushed and the null id goes to the
				// update statement builder.
				if (id == null) {
					logger.debug("tableMap[" + tableMapId + "] sourceId exists NULL.");
				}
				if (tableMap.getColumnMapList() == null || tableMap.getColumnMapList().size() == 0) {
					throw new TablePushException("tableMap[" + tableMapId + "] columnMap not configured.");
				}
				if (tableMap.getColumnMapList() == null) {
					throw new TablePushException("tableMap[" + tableMapId + "] columnMap not initialized.");
				}
				// Indexes are 1-based, so the n-th ColumnMap takes the n-th result column; the
				// same ColumnMap objects are overwritten on every row.
				int columnIndex = 0;
				for (ColumnMap columnMap : tableMap.getColumnMapList()) {
					columnIndex++;
					columnMap.setValue(rs.getObject(columnIndex));
				}
				if (tableMap.getSyncConfig() == null) {
					throw new TablePushException("tableMap[" + tableMapId + "] syncConfig not configured.");
				}
				if (tableMap.getSyncConfig().getNonSync() == null) {
					throw new TablePushException("tableMap[" + tableMapId + "] nonSync not configured.");
				}
				if (tableMap.getTargetDataSource() == null) {
					throw new TablePushException("parse dataSource configuration[" + dataSourceConfig
							+ "] to find dataSource[" + tableMap.getTargetDataSource() + "] NULL.");
				}
				// The target data source and its executor are created again for each row.
				DataSourceWrapper targetDataSource = fetcher.fetch(tableMap.getTargetDataSource());
				if (targetDataSource == null) {
					throw new TablePushException("parse dataSource configuration[" + dataSourceConfig
							+ "] to find dataSource[" + tableMap.getTargetDataSource() + "] NULL.");
				}
				SQLExecutor insertExecutor = new SQLExecutor(targetDataSource);
				String insertStatement = SQLStatementProcessor.jointTargetInsertPreparedSQL(tableMap);
				if (insertStatement == null) {
					throw new TablePushException("build insert sql statement NULL.");
				}
				logger.debug("build insert statement[" + insertStatement + "].");
				// The target connection is closed even if the insert fails, and a failed insert
				// skips the source update for that row.
				try {
					insertExecutor.executePreparedUpdate(insertStatement, tableMap, tableMap.getColumnMapList());
				} finally {
					insertExecutor.closeConnection();
				}

				//完成插入后修改源表状态
				SQLExecutor updateExecutor = new SQLExecutor(sourceDataSource);
				String updateStatement = SQLStatementProcessor.jointSourceUpdateSQL(tableMap, id);
				if (updateStatement == null) {
					throw new TablePushException("build update sql statement NULL.");
				}
				logger.debug("build update statement[" + updateStatement + "].");
				// pushItems rises only after the update succeeds; if the update fails after the
				// insert, the row is already in the target but is not counted.
				try {
					updateExecutor.executeUpdate(updateStatement);
					//统计
					pushItems++;
				} finally {
					updateExecutor.closeConnection();
				}
			}
			return pushItems;
		} catch (Exception e) {
			// Exceptions from the loop, the checks' own TablePushExceptions included, are
			// rewrapped here with the original as cause.
			throw new TablePushException("table push service catches exception", e);
		} finally {
			queryExecutor.closeConnection();
		}
	}
}
