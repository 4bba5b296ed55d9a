/*
 * Builds SQL text by concatenating parts of a TableMap: a select of not-yet-synced source rows, an
 * update that marks one source row synced, and a parameterised insert into the target table. Each
 * method returns null for a null TableMap. Flag values and ids are written into the text literally
 * and quoted only when the sync type is "String" or the id is a String.
 */
package org.dornevan.sql;

import org.dornevan.data.ColumnMap;
import org.dornevan.data.TableMap;

/**
 * used for processing sqls. 
 * all sqls used for query source tables and what we need merged together.
 */
public class SQLStatementProcessor {

	/**
	 * With source columns a and b, table s, sync column flag of type "String", nonSync "0", source
	 * id id and limit 10, this yields "select a,b from s where flag='0' order by id limit 10".
	 */
	public static String processSourceQuerySQL(TableMap tableMap){
		String sql=null;
		if(tableMap!=null){
			String queryStatement="";
			for(ColumnMap columnMap:tableMap.getColumnMapList()){
				queryStatement+=columnMap.getSourceColumn()+",";
			}
			// Drops the trailing comma; an empty column list leaves the select list empty.
			if(!queryStatement.equals("")){
				queryStatement=queryStatement.substring(0,queryStatement.length()-1);
			}
			if(tableMap.getSyncConfig().getType().equals("String")){  
				sql="select "+queryStatement+" from "+tableMap.getSourceTable()+
					" where "+tableMap.getSyncConfig().getSyncColumn()+"="+
					"'"+tableMap.getSyncConfig().getNonSync()+"'"+
					" order by "+tableMap.getSourceId()+" limit "+tableMap.getLimitItems();
			}else{//non-string flag, written unquoted
				sql="select "+queryStatement+" from "+tableMap.getSourceTable()+
						" where "+tableMap.getSyncConfig().getSyncColumn()+"="+
						tableMap.getSyncConfig().getNonSync()+
						" order by "+tableMap.getSourceId()+" limit "+tableMap.getLimitItems();
			}		 		
		}		
		return sql;
	}
	
	/**
	 * With an int flag, sync value 1 and id 7, this yields "update s set flag=1,synced_at= now()
	 * where id=7", taking the table, flag column and date column names from the TableMap.
	 */
	public static String jointSourceUpdateSQL(TableMap tableMap,Object id){
		String sql=null;
		if(tableMap!=null){
			//a String id is written quoted, like a String flag
			Object whereId=id instanceof String?"'"+id+"'":id;
		    if(tableMap.getSyncConfig().getType().equals("String")){
		    	sql="update "+tableMap.getSourceTable()+" set "+
						tableMap.getSyncConfig().getSyncColumn()+"="+
						"'"+tableMap.getSyncConfig().getSync()+"',"+
						tableMap.getBackDateColumn()+"= now() where "+tableMap.getSourceId()+"="+whereId;
		    }else{//non-string flag, written unquoted
		    	sql="update "+tableMap.getSourceTable()+" set "+
						tableMap.getSyncConfig().getSyncColumn()+"="+
						tableMap.getSyncConfig().getSync()+","+
						tableMap.getBackDateColumn()+"= now() where "+tableMap.getSourceId()+"="+whereId;
		    }			
		}
		
		return sql;
	}
	
	/**
	 * Targets x and y in table t give "insert into t(x,y) values (?,?)"; one placeholder is
	 * written per ColumnMap, in list order, which is the order executePreparedUpdate binds them.
	 */
	public static String jointTargetInsertPreparedSQL(TableMap tableMap){
		String sql=null;
		if(tableMap!=null){
			String insertStatement="",insertValStatement="";
			for(ColumnMap columnMap:tableMap.getColumnMapList()){
				insertStatement+=columnMap.getTargetColumn()+",";
				insertValStatement+="?,";
			}
			if(!insertStatement.equals("")){
				insertStatement="("+insertStatement.substring(0,insertStatement.length()-1)+")";
			}
			if(!insertValStatement.equals("")){
				insertValStatement="("+insertValStatement.substring(0,insertValStatement.length()-1)+")";
			}
			sql="insert into "+tableMap.getTargetTable()+insertStatement+" values "+insertValStatement;
		}
		return sql;
	}


}
