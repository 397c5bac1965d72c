package com.taobao.eagleeye;

/**
 * TraceGroup用于尝试为日志聚合提供一个量化指标，其自身含有
 * <ul>
 * <li>{@link #appName}，必要参数
 * </ul>
 * 以及
 * <ul>
 * <li>{@link #key1}，用于标识此条日志的一个或多个属性
 * <li>{@link #key2}，用于标识此条日志的一个或多个属性
 * <li>{@link #key3}，用于标识此条日志的一个或多个属性
 * </ul>
 */
@Deprecated
public class TraceGroup {
	private final String appName;
	
	//following fields can be used to group traces with keywords.
	private String key1 = "";
	
	private String key2 = "";
	
	private String key3 = "";
	
	public TraceGroup(final String appName) {
		this.appName = appName;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder()
								.append("TraceGroup [appName=")
									.append(appName)
									.append(", key1=").append(key1)
									.append(", key2=").append(key2)
									.append(", key3=").append(key3)
									.append("]");
		return sb.toString();
	}

	/**
	 * 返回AppName，请注意返回结果尚未做过trim操作
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * Each keyN setter returns this for chaining and stores its argument as given, null included.
	 */
	public TraceGroup key1(final String string) {
		this.key1 = string;
		return this;
	}
	
	public String getKey1() {
		return key1;
	}
	
	public TraceGroup key2(final String string) {
		this.key2 = string;
		return this;
	}
	
	public String getKey2() {
		return key2;
	}
	
	public TraceGroup key3(final String string) {
		this.key3 = string;
		return this;
	}
	
	public String getKey3() {
		return key3;
	}
}
