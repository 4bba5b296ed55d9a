/*
 * Holds the four JDBC settings of one data source: driver class, URL, user name and password. Each
 * has a getter and a setter so that a bean definition can fill it by property, and no setter
 * checks its input.
 */
package org.dornevan.springframework.ds;

/**
 * JDBC settings of one data source bean(e.g in applicationContext.xml)
 */
public class DataSourceWrapper {

	private String driverClassName;
	private String url;
	private String username;
	private String password;

	public String getDriverClassName() {
		return this.driverClassName;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
