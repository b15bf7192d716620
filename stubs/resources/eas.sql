-- Stand-in of the EAS database: the tables the module reads, for H2 in memory.
CREATE TABLE IF NOT EXISTS eas_org (id VARCHAR(44) PRIMARY KEY, number VARCHAR(80), name VARCHAR(255));
CREATE TABLE IF NOT EXISTS eas_costcenter (id VARCHAR(44) PRIMARY KEY, number VARCHAR(80), name VARCHAR(255));
CREATE TABLE IF NOT EXISTS eas_user (id VARCHAR(44) PRIMARY KEY, number VARCHAR(80), name VARCHAR(255), yzjid VARCHAR(80));
CREATE TABLE IF NOT EXISTS eas_person (id VARCHAR(44) PRIMARY KEY, number VARCHAR(80), name VARCHAR(255), yzjid VARCHAR(80));
