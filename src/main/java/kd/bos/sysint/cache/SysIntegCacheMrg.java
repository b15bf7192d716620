package kd.bos.sysint.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 系统集成缓存管理
 * What the module caches, kept per data type number.
 */
public class SysIntegCacheMrg {
	private static final Map<String, Map<String, Object>> CACHE = new ConcurrentHashMap<>();

	/** Drops what is cached for that data type, so later reads see the saved mappings. */
	public static void clearCache(String dataTypeNumber) {
		CACHE.remove(dataTypeNumber);
	}
}
