package kd.bos.sysint.api;

import java.util.Map;

/**
 * 外部系统数据查询服务
 * Each lookup returns the external record's id, number and name, or null when there is none.
 */
public interface IExtSysService {
	/** Reads the connection config of that external system. */
	void init(long externalSysId);

	Map<String, String> getExternalOrg(String number, String name);

	Map<String, String> getExternalCostCenter(String number, String name);

	Map<String, String> getExternalUser(String yzjId, String name);

	Map<String, String> getExternalPerson(String yzjId, String name);
}
