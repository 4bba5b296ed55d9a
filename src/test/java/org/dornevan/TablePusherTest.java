/*
 * Runs TablePusher against two H2 in-memory databases in MySQL mode, one as source and one as
 * target. Each test checks returned row counts, the rows left in both databases, exact error
 * messages or debug output. A test rebuilds its tables with execute, pushes a table map, then
 * reads both databases back through query, which flattens the rows into one string to compare.
 */
package org.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

/**
 * 通过TablePusher推送H2内存库中的表(配置见src/test/resources)
 */
public class TablePusherTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps each named in-memory database alive between the separate connections
	 * opened by the helpers and by the pusher.
	 */
	private static final String SOURCE = "jdbc:h2:mem:source;MODE=MySQL;DB_CLOSE_DELAY=-1";
	private static final String TARGET = "jdbc:h2:mem:target;MODE=MySQL;DB_CLOSE_DELAY=-1";

	@Test
	public void pushesPendingRowsWithStringFlag() throws Exception {
		// Only o1 and o3 have flag N; o2 is already Y with a 2020 stamp and must be left alone.
		execute(SOURCE, "drop table if exists orders",
				"create table orders(id varchar(9), customer varchar(20), priority tinyint, ordered_on date, flag char(1), synced_at timestamp)",
				"insert into orders values('o1', 'ann', 3, '2026-12-01', 'N', null), ('o2', 'bob', 5, null, 'Y', '2020-01-01 00:00:00'), ('o3', 'cid', 7, null, 'N', null)");
		execute(TARGET, "drop table if exists orders_copy",
				"create table orders_copy(order_id varchar(9), flag char(1), customer varchar(20), priority tinyint, ordered_on date, origin varchar(20), pushed_at timestamp)");

		assertEquals(2, new TablePusher("applicationContext.xml").push("orders"));

		// Target rows keep flag N as it was read, get the constant shop and a pushed_at, and o3's
		// null date stays null.
		assertEquals("o1,N,ann,3,2026-12-01,shop,TRUE;o3,N,cid,7,null,shop,TRUE", query(TARGET,
				"select order_id, flag, customer, priority, ordered_on, origin, pushed_at is not null from orders_copy order by order_id"));
		// Every source flag is now Y, but only o1 and o3 got a new synced_at.
		assertEquals("o1,Y,TRUE;o2,Y,FALSE;o3,Y,TRUE", query(SOURCE,
				"select id, flag, synced_at > timestamp '2025-01-01 00:00:00' from orders order by id"));
	}

	@Test
	public void pushesLimitItemsInIdOrderWithNumericFlag() throws Exception {
		// The rows are inserted out of id order, and id 4 already has state 1, so three rows are
		// pending.
		readings("(3, 0, null), (1, 0, null), (4, 1, null), (2, 0, null)");
		TablePusher pusher = new TablePusher("applicationContext.xml");

		// Each push takes at most two rows in id order: the first takes ids 1 and 2, the second id
		// 3, the third none.
		assertEquals(2, pusher.push("readings"));
		assertEquals("1,0;2,0", query(TARGET, "select id, state from readings_copy order by id"));
		assertEquals(1, pusher.push("readings"));
		assertEquals("1,0;2,0;3,0", query(TARGET, "select id, state from readings_copy order by id"));
		assertEquals(0, pusher.push("readings"));
		assertEquals("1,1;2,1;3,1;4,1", query(SOURCE, "select id, state from readings order by id"));

		//失败的推送也要关闭连接: a row already in the target, then a missing source table
		execute(SOURCE, "update readings set state=0 where id=1");
		// Id 1 is pending again but is already in readings_copy, so its insert breaks the target's
		// primary key.
		assertPushFails(pusher, "readings", "table push service catches exception");
		execute(SOURCE, "drop table readings");
		try {
			pusher.push("readings");
			fail("push(readings) should fail");
		} catch (TablePushException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("execute query["));
		}
		// A count of 1 is this query's own session, so neither failed push left a connection open.
		assertEquals("1", query(SOURCE, "select count(*) from information_schema.sessions"));
		assertEquals("1", query(TARGET, "select count(*) from information_schema.sessions"));
	}

	@Test
	public void badCallsEndInTablePushException() throws Exception {
		assertPushFails(new TablePusher("applicationContext.xml"), null, "tableMapId not given.");
		assertPushFails(new TablePusher(), "readings", "classpath dataSource configuration file not given.");
		assertPushFails(new TablePusher("applicationContext.xml"), "unknown",
				"parse dataSource configuration[applicationContext.xml] to find dataSource[null] NULL.");
	}

	@Test
	public void debugModeTracesStatementsOnStderr() throws Exception {
		readings("(1, 0, null)");
		TablePusher pusher = new TablePusher("applicationContext.xml");
		pusher.setDebugMode(true);
		// One pending row yields these three statements, with the update naming its id and
		// stamping synced_at.
		String trace = stderrOf(pusher);
		assertTrue(trace, trace.contains("TPS DEBUG:build query statement[select id,state from readings where state=0 order by id limit 2]."));
		assertTrue(trace, trace.contains("TPS DEBUG:build insert statement[insert into readings_copy(id,state) values (?,?)]."));
		assertTrue(trace, trace.contains("TPS DEBUG:build update statement[update readings set state=1,synced_at= now() where id=1]."));

		// The table is rebuilt because the push above marked the row as done; without debug mode
		// nothing may reach stderr.
		readings("(1, 0, null)");
		assertEquals("", stderrOf(new TablePusher("applicationContext.xml")));
	}

	private static void assertPushFails(TablePusher pusher, String tableMapId, String message) {
		try {
			pusher.push(tableMapId);
			fail("push(" + tableMapId + ") should fail");
		} catch (TablePushException e) {
			assertEquals(message, e.getMessage());
		}
	}

	/**
	 * Captures stderr during one push that must move exactly one row, and restores System.err in
	 * finally even if the push or the assertion fails.
	 */
	private static String stderrOf(TablePusher pusher) throws TablePushException {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			assertEquals(1, pusher.push("readings"));
		} finally {
			System.setErr(err);
		}
		return out.toString();
	}

	/**
	 * The primary key on the target's id is what makes a repeated push of the same id fail.
	 */
	private static void readings(String rows) throws SQLException {
		execute(SOURCE, "drop table if exists readings",
				"create table readings(id bigint, state int, synced_at timestamp)",
				"insert into readings values" + rows);
		execute(TARGET, "drop table if exists readings_copy", "create table readings_copy(id bigint primary key, state int)");
	}

	private static void execute(String url, String... sqls) throws SQLException {
		try (Connection conn = DriverManager.getConnection(url, "sa", ""); Statement stmt = conn.createStatement()) {
			for (String sql : sqls) {
				stmt.execute(sql);
			}
		}
	}

	/**
	 * Columns are joined by commas and rows by semicolons, and a SQL null prints as null, so rows
	 * (1,0) and (2,0) give 1,0;2,0.
	 */
	private static String query(String url, String sql) throws SQLException {
		StringBuilder rows = new StringBuilder();
		try (Connection conn = DriverManager.getConnection(url, "sa", ""); Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql)) {
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					rows.append(i > 1 ? "," : rows.length() > 0 ? ";" : "").append(rs.getString(i));
				}
			}
		}
		return rows.toString();
	}
}
