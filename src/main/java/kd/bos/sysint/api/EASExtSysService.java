/*
 * Looks up EAS organisations, cost centers, users and persons over JDBC on behalf of
 * IExtSysService. init loads the url, user and password from the external system's bas_easconfig
 * and must run before any lookup. Each lookup then opens its own connection and selects by a key
 * column plus name. It turns the first row into a map of id, number and name, or returns null.
 */
package kd.bos.sysint.api;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * EAS系统数据查询服务
 * Reads the EAS database over JDBC with the url, user and password of the system's bas_easconfig.
 */
public class EASExtSysService implements IExtSysService {
	private static final String BOS_SYSINTEG_FORMPLUGIN = "bos-sysinteg-formplugin";
	private String url;
	private String user;
	private String password;

	@Override
	public void init(long externalSysId) {
		QFilter filter = new QFilter("externalsys.id", "=", externalSysId);
		DynamicObjectCollection configs = QueryServiceHelper.query("bas_easconfig", "url,user,password", new QFilter[] { filter });
		// With no config row for the system, init stops here and puts the system id in the
		// message.
		if (configs.isEmpty()) {
			throw new KDException(String.format(ResManager.loadKDString("外部系统“%s”未配置EAS连接。", "EASExtSysService_0", BOS_SYSINTEG_FORMPLUGIN), externalSysId));
		}
		// With several config rows, the first one returned is used.
		DynamicObject config = configs.get(0);
		url = config.getString("url");
		user = config.getString("user");
		password = config.getString("password");
	}

	@Override
	public Map<String, String> getExternalOrg(String number, String name) {
		return find("eas_org", "number", number, name);
	}

	@Override
	public Map<String, String> getExternalCostCenter(String number, String name) {
		return find("eas_costcenter", "number", number, name);
	}

	@Override
	public Map<String, String> getExternalUser(String yzjId, String name) {
		// Users and persons are matched on the yzjid column, which receives the local useropenid.
		return find("eas_user", "yzjid", yzjId, name);
	}

	@Override
	public Map<String, String> getExternalPerson(String yzjId, String name) {
		return find("eas_person", "yzjid", yzjId, name);
	}

	/**
	 * The first row of the table whose key column and name match, or null.
	 */
	private Map<String, String> find(String table, String keyColumn, String key, String name) {
		// Table and column come only from the constants of the four lookups; key and name are
		// bound as parameters.
		String sql = "select id, number, name from " + table + " where " + keyColumn + " = ? and name = ?";
		try (Connection connection = DriverManager.getConnection(url, user, password);
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setString(1, key);
			statement.setString(2, name);
			try (ResultSet rs = statement.executeQuery()) {
				// No row gives null; with several matches, the first row the database returns
				// wins, since there is no order by.
				if (!rs.next()) {
					return null;
				}
				Map<String, String> result = new HashMap<>();
				result.put("id", rs.getString("id"));
				result.put("number", rs.getString("number"));
				result.put("name", rs.getString("name"));
				return result;
			}
		} catch (SQLException e) {
			// SQL errors leave as an unchecked exception naming the table.
			throw new IllegalStateException("EAS query failed: " + table, e);
		}
	}
}
