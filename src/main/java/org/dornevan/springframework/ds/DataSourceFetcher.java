/*
 * Loads Spring-style bean definitions from the classpath resource named by dataSourceConfig with
 * dom4j, then copies the connection settings of the bean whose id matches into a new
 * DataSourceWrapper. The config path must be set, by constructor or setter, before fetch is
 * called.
 */
package org.dornevan.springframework.ds;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dornevan.TablePushException;

/**
 * Data sources should exist in configuration file(e.g applicationContext.xml)
 */
public class DataSourceFetcher {

	private String dataSourceConfig;
	
	public DataSourceFetcher(){
		super();
	}
	
	public DataSourceFetcher(String dataSourceConfig){
		super();
		this.dataSourceConfig=dataSourceConfig;
	}
	
	public String getDataSourceConfig() {
		return dataSourceConfig;
	}


	public void setDataSourceConfig(String dataSourceConfig) {
		this.dataSourceConfig = dataSourceConfig;
	}

	/**
	 * Only the properties named driverClassName, url, username and password are read, and their
	 * nested value text is trimmed; others are ignored. A wrapper is returned even when no bean
	 * has the id, and then none of its setters has been called.
	 */
	public DataSourceWrapper fetch(String dataSourceId) throws TablePushException{
		DataSourceWrapper dataSource=null;
		try{
			dataSource=new DataSourceWrapper();
			SAXReader saxReader = new SAXReader(); 
	        Document doc = saxReader.read(DataSourceFetcher.class.getClassLoader().getResourceAsStream(dataSourceConfig));  
	        Element rootElement=doc.getRootElement();//root:<beans>
	        List<Element> beans=rootElement.elements("bean");
	        for(Element bean :beans){
	        	// Beans without an id attribute are skipped, not compared.
	        	if(bean.attributeValue("id")!=null&&bean.attributeValue("id").equals(dataSourceId)){
	        		List<Element> properties = bean.elements("property");
	        		for(Element property:properties){
	        			if(property.attributeValue("name").equals("driverClassName")){
	        				dataSource.setDriverClassName(property.element("value").getText().trim());
	        			}else if(property.attributeValue("name").equals("url")){
	        				dataSource.setUrl(property.element("value").getText().trim());
	        			}else if(property.attributeValue("name").equals("username")){
	        				dataSource.setUsername(property.element("value").getText().trim());
	        			}else if(property.attributeValue("name").equals("password")){
	        				dataSource.setPassword(property.element("value").getText().trim());
	        			}
	        		}
	        		// Only the first bean with a matching id is used; later beans with the same id
	        		// are never read.
	        		break;
	        	}
	        }
		}catch(NumberFormatException nfe){
			// Parse errors are rethrown as TablePushException carrying the config path and the
			// cause's message.
			throw new TablePushException("read configuration["+this.dataSourceConfig+"] catches NumberFormatException:"+nfe.getMessage());
		}catch(DocumentException de){
			throw new TablePushException("read configuration["+this.dataSourceConfig+"] catches DocumentException:"+de.getMessage());
		}
		
		return dataSource;
	}
}
