/*
 * Stand-in for com.cisco.unity.datatools.DataConnectionHelper, an outside library that cannot be
 * had. Only the members the tag library calls are here: getInstance() and getDataSource(name).
 * The data source is a real H2 database: the JDBC URL of the system property "<name>.url" when
 * that is set, else an in-memory database of that name, kept for the life of the JVM and created
 * once from the script <name>.sql (stubs/unitydirdb.sql for the directory database).
 */
package com.cisco.unity.datatools;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;

public class DataConnectionHelper {

	private static final DataConnectionHelper INSTANCE = new DataConnectionHelper();

	/** names of the in-memory databases already created from their scripts */
	private final Set<String> created = new HashSet<String>();

	public static DataConnectionHelper getInstance() {
		return INSTANCE;
	}

	public synchronized DataSource getDataSource(String name) throws Exception {
		JdbcDataSource dataSource = new JdbcDataSource();
		String url = System.getProperty(name + ".url");
		if (url != null) {
			dataSource.setURL(url);
			return dataSource;
		}
		dataSource.setURL("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		if (!created.contains(name)) {
			InputStream script = DataConnectionHelper.class.getResourceAsStream("/" + name + ".sql");
			if (script == null) {
				throw new IllegalStateException("no script " + name + ".sql for database " + name);
			}
			Connection connection = dataSource.getConnection();
			try {
				RunScript.execute(connection, new InputStreamReader(script, "UTF-8"));
			} finally {
				connection.close();
				script.close();
			}
			created.add(name);
		}
		return dataSource;
	}
}
