/*
 * Runs SQL through plain JDBC against the database described by a DataSourceWrapper. Each execute
 * method loads the driver class, opens a connection with DriverManager, stores it in the conn
 * field in place of any earlier one and runs one statement. executeQuery returns a live ResultSet,
 * so the caller reads it and then calls closeConnection. executePreparedUpdate binds one parameter
 * per ColumnMap, converting each value by the column's type name.
 */
package org.dornevan.sql;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.dornevan.TablePushException;
import org.dornevan.data.ColumnMap;
import org.dornevan.data.TableMap;
import org.dornevan.springframework.ds.DataSourceWrapper;

public class SQLExecutor {

	/**
	 * Holds the connection from the most recent execute call; closeConnection acts on this one
	 * only.
	 */
	private Connection conn=null;
	//statement will be used when use jdbc to execute sql
	private Statement stmt=null;
	//preStmt will be used when use jdbc to execute prepared sql
	//by setting parameters from 1 to columnMapList.size()
	private PreparedStatement preStmt=null;
	
    /**
     * Read at the start of every execute method, so callers use the one-argument constructor or
     * the methods cannot run.
     */
    private DataSourceWrapper dataSource=null;
	
	public SQLExecutor(){
		super();
	}
	
	public SQLExecutor(DataSourceWrapper dataSource){
		super();
		this.dataSource=dataSource;
	}
    
	/**
	 * Returns null without touching the database when no driver class is configured. The result
	 * set stays tied to conn and stmt, so it is read before closeConnection is called.
	 */
	public ResultSet executeQuery(String sql) throws TablePushException{
		ResultSet rs=null;
		
		try{
			String driverClass=this.dataSource.getDriverClassName();
			if(driverClass!=null){
				Class.forName(driverClass);
				conn=DriverManager.getConnection(dataSource.getUrl(), dataSource.getUsername(), dataSource.getPassword());
				stmt=conn.createStatement();
				rs=stmt.executeQuery(sql);
			}
			
		}catch(SQLException sqle){
			// The connection is closed here because no ResultSet reaches the caller to prompt
			// closeConnection; if closing fails, that TablePushException is thrown instead of the
			// query one.
			closeConnection();
			throw new TablePushException("execute query["+sql+"] catches SQLException:"+sqle.getMessage());
		}catch(ClassNotFoundException cnfe){
			throw new TablePushException("execute query["+sql+"] catches ClassNotFoundException:"+cnfe.getMessage());
		}
		
		return rs;
	}
	
	/**
	 * Same setup as executeQuery, but the affected-row count is discarded and closing the
	 * connection is left to closeConnection.
	 */
	public void executeUpdate(String sql) throws TablePushException{
		
		try{
			String driverClass=this.dataSource.getDriverClassName();
			if(driverClass!=null){
				Class.forName(driverClass);
				conn=DriverManager.getConnection(dataSource.getUrl(), dataSource.getUsername(), dataSource.getPassword());
				stmt=conn.createStatement();
				stmt.executeUpdate(sql);
			}
			
		}catch(SQLException sqle){
			throw new TablePushException("execute update["+sql+"] catches SQLException:"+sqle.getMessage());
		}catch(ClassNotFoundException cnfe){
			throw new TablePushException("execute update["+sql+"] catches ClassNotFoundException:"+cnfe.getMessage());
		}
		
	}
	
	/**
	 * The ColumnMap order must match the ? placeholders in sql, as when both come from the same
	 * list through jointTargetInsertPreparedSQL. For each column, pushValue wins over value, and
	 * if both are null the parameter is bound as SQL NULL.
	 */
	public void executePreparedUpdate(String sql,TableMap tableMap,List<ColumnMap> columnMapList) throws TablePushException{
		
		try{
			String driverClass=this.dataSource.getDriverClassName();
			if(driverClass!=null){
				Class.forName(driverClass);
				conn=DriverManager.getConnection(dataSource.getUrl(), dataSource.getUsername(), dataSource.getPassword());
				preStmt=conn.prepareStatement(sql);
				int setParameterIndex=0;
				for(ColumnMap columnMap:columnMapList){
					// Incremented before binding, so the first column binds to parameter 1, as
					// JDBC requires.
					setParameterIndex++;//for preStmt index starts from 1
					
					// Type names are matched exactly and case-sensitively: "Date" and "String" are
					// capitalised and the numeric names are lowercase, so a name such as "Integer"
					// falls through to the final setObject branch.
					if(columnMap.getType().equals("Date")){
						if(columnMap.getPushValue()!=null){
							//using the system date
							if(columnMap.getPushValue().equals("[DATE]")){
								// The marker "[DATE]" binds the current time to the millisecond
								// instead of a configured value.
								Date date=new Date();
								Timestamp timestamp=new Timestamp(date.getTime());
								preStmt.setTimestamp(setParameterIndex, timestamp); 
							}else{//using configuration(term designated by user)								
								// Any other pushValue must follow this pattern; a value with only
								// a date part fails with ParseException, which becomes a
								// TablePushException below.
								SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date date=simpleDateFormat.parse(columnMap.getPushValue());
								
								Timestamp timestamp=new Timestamp(date.getTime());
								preStmt.setTimestamp(setParameterIndex, timestamp); 
							}
						}else if(columnMap.getValue()!=null){
							preStmt.setObject(setParameterIndex, columnMap.getValue());
						}else{
							// Types.NULL is passed as the SQL type for every null parameter,
							// whatever the column type.
							preStmt.setNull(setParameterIndex, Types.NULL);
						} 
					}else if(columnMap.getType().equals("String")){
						if(columnMap.getPushValue()!=null) preStmt.setString(setParameterIndex, columnMap.getPushValue());
						else if(columnMap.getValue()!=null) preStmt.setString(setParameterIndex, (String)columnMap.getValue());
						else preStmt.setNull(setParameterIndex, Types.NULL);
					}else if(columnMap.getType().equals("float")){
						// In the numeric branches pushValue is parsed from text, so "3.5" binds
						// 3.5f and "abc" throws NumberFormatException. A fallback value must
						// already be the exact boxed type, here a Float, for the cast to succeed.
						if(columnMap.getPushValue()!=null) preStmt.setFloat(setParameterIndex, Float.parseFloat(columnMap.getPushValue()));
						else if(columnMap.getValue()!=null) preStmt.setFloat(setParameterIndex, (Float)columnMap.getValue());
						else preStmt.setNull(setParameterIndex, Types.NULL);
					}else if(columnMap.getType().equals("double")){
						if(columnMap.getPushValue()!=null) preStmt.setDouble(setParameterIndex, Double.parseDouble(columnMap.getPushValue()));
						else if(columnMap.getValue()!=null) preStmt.setDouble(setParameterIndex, (Double)columnMap.getValue());
						else preStmt.setNull(setParameterIndex, Types.NULL);
					}else if(columnMap.getType().equals("int")){
						if(columnMap.getPushValue()!=null) preStmt.setInt(setParameterIndex, Integer.parseInt(columnMap.getPushValue()));
						else if(columnMap.getValue()!=null) preStmt.setInt(setParameterIndex, (Integer)columnMap.getValue());
						else preStmt.setNull(setParameterIndex, Types.NULL);
					}else if(columnMap.getType().equals("byte")){
						// Unlike the other numeric branches, any Number is accepted here and
						// narrowed with byteValue, so an Integer 300 binds as 44, while the
						// pushValue "300" fails Byte.parseByte.
						if(columnMap.getPushValue()!=null) preStmt.setByte(setParameterIndex, Byte.parseByte(columnMap.getPushValue()));
						else if(columnMap.getValue()!=null) preStmt.setByte(setParameterIndex, ((Number)columnMap.getValue()).byteValue());
						else preStmt.setNull(setParameterIndex, Types.NULL);
					}else if(columnMap.getType().equals("long")){
						if(columnMap.getPushValue()!=null) preStmt.setLong(setParameterIndex, Long.parseLong(columnMap.getPushValue()));
						else if(columnMap.getValue()!=null) preStmt.setLong(setParameterIndex, (Long)columnMap.getValue());
						else preStmt.setNull(setParameterIndex, Types.NULL);
					}else if(columnMap.getType().equals("bigint")){
						// pushValue must fit in a long before it is wrapped in BigInteger, so
						// "9223372036854775808" fails with NumberFormatException.
						if(columnMap.getPushValue()!=null) preStmt.setObject(setParameterIndex, BigInteger.valueOf(Long.parseLong(columnMap.getPushValue())));
						else if(columnMap.getValue()!=null) preStmt.setObject(setParameterIndex, columnMap.getValue());
						else preStmt.setNull(setParameterIndex, Types.NULL);
					}else{
						//any other type is passed on as an object
						if(columnMap.getPushValue()!=null) preStmt.setObject(setParameterIndex, columnMap.getPushValue());
						else if(columnMap.getValue()!=null) preStmt.setObject(setParameterIndex, columnMap.getValue());
						else preStmt.setNull(setParameterIndex, Types.NULL);					  
					}
				}
				// Exactly one statement execution per call; one call binds one row's worth of
				// parameters.
				preStmt.executeUpdate();
			}
			
		}catch(SQLException sqle){
			// Each failure is rethrown as TablePushException carrying the SQL text and the cause's
			// message.
			throw new TablePushException("execute update["+sql+"] catches SQLException:"+sqle.getMessage());
		}catch(ClassNotFoundException cnfe){
			throw new TablePushException("execute update["+sql+"] catches ClassNotFoundException:"+cnfe.getMessage());
		}catch(ParseException pe){
			throw new TablePushException("execute update["+sql+"] catches ParseException:"+pe.getMessage());
		}catch(NumberFormatException nfe){
			throw new TablePushException("execute update["+sql+"] catches NumberFormatException:"+nfe.getMessage());
		}
		
	}
	
	/**
	 * Does nothing when no connection has been opened yet.
	 */
	public void closeConnection() throws TablePushException{
		try{
			if(conn!=null)
				conn.close();
			
		}catch(SQLException sqle){
			throw new TablePushException("close database connection catches SQLException:"+sqle.getMessage());
		}
	}
}
