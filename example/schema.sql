-- The example's databases, user, tables and rows, for MariaDB: sudo mariadb < example/schema.sql
DROP DATABASE IF EXISTS tp_source;
DROP DATABASE IF EXISTS tp_target;
CREATE DATABASE tp_source;
CREATE DATABASE tp_target;
CREATE USER IF NOT EXISTS 'tablepusher'@'localhost' IDENTIFIED BY 'tablepusher';
GRANT ALL ON tp_source.* TO 'tablepusher'@'localhost';
GRANT ALL ON tp_target.* TO 'tablepusher'@'localhost';

CREATE TABLE tp_source.orders (id INT PRIMARY KEY, customer VARCHAR(40), quantity INT, price DOUBLE,
	created DATETIME, flag CHAR(1), synced_at DATETIME);
INSERT INTO tp_source.orders VALUES
	(1, 'Ann', 2, 9.5, '2026-11-30 09:15:00', 'N', NULL),
	(2, 'Bob', 1, 20.25, '2026-12-01 14:02:00', 'Y', '2026-12-01 15:00:00'),
	(3, 'Cid', 5, 3.75, '2026-12-02 10:40:00', 'N', NULL);
CREATE TABLE tp_target.orders (order_id INT PRIMARY KEY, flag CHAR(1), customer VARCHAR(40), quantity INT, price DOUBLE,
	created DATETIME, channel VARCHAR(20), pushed_at DATETIME);

CREATE TABLE tp_source.readings (id BIGINT PRIMARY KEY, state INT, sensor VARCHAR(20), level TINYINT, temperature FLOAT,
	counter BIGINT, synced_at DATETIME);
INSERT INTO tp_source.readings VALUES
	(10, 1, 'hall', 1, 19.5, 9000000000, '2026-12-01 08:00:00'),
	(13, 0, 'roof', 4, -2.25, 9000000003, NULL),
	(11, 0, 'cellar', 2, 12.5, 9000000001, NULL),
	(12, 0, 'kitchen', 3, 21.75, 9000000002, NULL);
CREATE TABLE tp_target.readings (id BIGINT PRIMARY KEY, state INT, sensor VARCHAR(20), level TINYINT, temperature FLOAT,
	counter BIGINT, batch_date DATETIME);
