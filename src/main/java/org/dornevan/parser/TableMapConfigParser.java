/*
 * Reads TableMapConfig.xml from the classpath with dom4j and turns the tableMap element whose id
 * matches into a TableMap. The mapping list is built in a fixed order: the idMap entry, then one
 * entry made from syncConfig, then each columnMap element in document order. push relies on that
 * order when it fills values by result column position. Number format and XML read errors become
 * TablePushException.
 */
package org.dornevan.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dornevan.TablePushException;
import org.dornevan.data.ColumnMap;
import org.dornevan.data.SyncConfig;
import org.dornevan.data.TableMap;

/**
 * 解析TableMapConfig.xml配置文件
 *
 */
public class TableMapConfigParser {

	/**
	 *
	 * @param tableMapId table push id
	 * @return tableMap TableMap object
	 * @throws TablePushException
	 */
	public static TableMap parse(String tableMapId) throws TablePushException {
		TableMap tableMap = null;
		try {
			tableMap = new TableMap();
			//目前仅要求读取ClassPath下的文件
			SAXReader saxReader = new SAXReader();
			// The file is read again on every call; nothing is cached.
			Document doc = saxReader.read(TableMapConfigParser.class.getClassLoader().getResourceAsStream("TableMapConfig.xml"));
			//获取根元素
			Element rootElement = doc.getRootElement();
			//获取相关table map配置
			Iterator<Element> iterator = rootElement.elements("tableMap").iterator();
			Element tableMapElement = null;
			while (iterator.hasNext()) {
				tableMapElement = iterator.next();
				if (tableMapElement.attributeValue("id") != null && tableMapElement.attributeValue("id").equals(tableMapId)) {
					break;
				}
				// Reset after each non-match so that an exhausted loop leaves null; when ids
				// repeat, the first match wins.
				tableMapElement = null;
			}
			if (tableMapElement == null) {
				// With no match the caller gets an empty TableMap, not null: every field is null
				// and limitItems is 0.
				return tableMap;
			}
			tableMap.setSourceTable(tableMapElement.attributeValue("sourceTable"));
			tableMap.setSourceDataSource(tableMapElement.attributeValue("sourceDataSource"));

			tableMap.setTargetTable(tableMapElement.attributeValue("targetTable"));
			tableMap.setTargetDataSource(tableMapElement.attributeValue("targetDataSource"));

			// A missing attribute passes null to parseInt, and a value such as "ten" fails the
			// same way; both throw NumberFormatException, which the first catch below converts.
			tableMap.setLimitItems(Integer.parseInt(tableMapElement.attributeValue("limitItems")));
			tableMap.setBackDateColumn(tableMapElement.attributeValue("backDateColumn"));
			// A missing syncConfig or idMap element gives null here, and the next attribute read
			// then throws a NullPointerException that the catches below do not convert.
			Element syncConfigElement = tableMapElement.element("syncConfig");
			SyncConfig syncConfig = new SyncConfig();

			syncConfig.setSyncColumn(syncConfigElement.attributeValue("syncColumn"));
			syncConfig.setNonSync(syncConfigElement.attributeValue("nonSync"));
			syncConfig.setSync(syncConfigElement.attributeValue("sync"));
			syncConfig.setType(syncConfigElement.attributeValue("type"));
			tableMap.setSyncConfig(syncConfig);
			//获取idMap配置
			Element idMapElement = tableMapElement.element("idMap");
			tableMap.setSourceId(idMapElement.attributeValue("sourceId"));

			List<ColumnMap> columnMapList = new ArrayList<ColumnMap>();
			ColumnMap columnMap = new ColumnMap(idMapElement.attributeValue("sourceId"), idMapElement.attributeValue("targetColumn"), idMapElement.attributeValue("type"), null, idMapElement.attributeValue("pushValue"));
			columnMapList.add(columnMap);

			// The sync column name is passed as both of the first two arguments, and nonSync as
			// the last.
			columnMap = new ColumnMap(tableMap.getSyncConfig().getSyncColumn(), tableMap.getSyncConfig().getSyncColumn(), tableMap.getSyncConfig().getType(), null, tableMap.getSyncConfig().getNonSync());
			columnMapList.add(columnMap);

			//获取columnMap映射配置
			Iterator<Element> iter = tableMapElement.elements("columnMap").iterator();
			Element columnMapElement;
			while (iter.hasNext()) {
				columnMapElement = iter.next();
				columnMap = new ColumnMap(columnMapElement.attributeValue("sourceColumn"), columnMapElement.attributeValue("targetColumn"), columnMapElement.attributeValue("type"), null, columnMapElement.attributeValue("pushValue"));
				columnMapList.add(columnMap);
			}
			tableMap.setColumnMapList(columnMapList);
		} catch (NumberFormatException e) {
			throw new TablePushException("read configuration[TableMapConfig.xml] catches NumberFormatException:" + e.getMessage());
		} catch (DocumentException e) {
			throw new TablePushException("read configuration[TableMapConfig.xml] catches DocumentException:" + e.getMessage());
		}
		return tableMap;
	}

}
