/*
 * Turns finished trace, RPC and local-call contexts into aggregated statistics, choosing a
 * StatLogger from each context's rpc type. One eagerly created instance builds all eleven loggers
 * in its constructor. The trace, RPC-end and server-send callbacks send types 90 to 99 to the
 * custom loggers and pass other types to per-protocol helpers. Each helper builds a key from the
 * flow test token, remote ip and call details, then counts the call and sums span1 in its own
 * logger. While the shared volatile enableRecordQps flag is on, it also records a per-second count
 * in a QPS logger.
 */
package com.taobao.eagleeye;

/**
 * rpc 调用拦截器/观察者
 */
final class RpcStatLogIntercepter extends EagleEyeContextListener {

	/** 单例 */
	private final static RpcStatLogIntercepter singleton = new RpcStatLogIntercepter();
	
	/**
	 * Trace-end loggers: traceStat sums span1 per trace name, and traceQpsStat counts per second
	 * with keys that begin with the tag "trace".
	 */
	private final StatLogger traceStat;
	private final StatLogger traceQpsStat;
	private final StatLogger hsfStat;
	private final StatLogger tddlStat;
	private final StatLogger tairStat;
	private final StatLogger notifyStat;
	private final StatLogger metaqStat;
	private final StatLogger localStat;
	/**
	 * Shared by all non-custom helpers, so each key starts with a tag such as "hsf", "tair" or
	 * "local" to keep protocols apart in one log.
	 */
	private final StatLogger qpsStat;
	private final StatLogger customStat;
	private final StatLogger customQpsStat;
	/**
	 * Volatile so that a change made through the setter is seen by the threads that run the
	 * callbacks; it starts as true, and while it is false every QPS logger is skipped.
	 */
	private volatile boolean enableRecordQps = true;

	private RpcStatLogIntercepter() {
		
		// All loggers are built here with buildSingleton; the QPS loggers use 10-second intervals,
		// and entry caps and skipWhenFull differ per logger.
		this.traceStat = EagleEye.statLoggerBuilder("eagleeye-trace")
				.maxBackupIndex(2).maxEntryCount(20000).skipWhenFull(true).buildSingleton();
		
		this.traceQpsStat = EagleEye.statLoggerBuilder("eagleeye-qps-trace")
				.intervalSeconds(10).maxBackupIndex(2).maxEntryCount(20000).skipWhenFull(true).buildSingleton();
		
		this.hsfStat = EagleEye.statLoggerBuilder("eagleeye-hsf")
				.maxBackupIndex(2).maxEntryCount(40000).keyDelimiter(((char) 59)).buildSingleton();
		
		this.tddlStat = EagleEye.statLoggerBuilder("eagleeye-tddl")
				.maxBackupIndex(2).maxEntryCount(40000).buildSingleton();
		
		this.tairStat = EagleEye.statLoggerBuilder("eagleeye-tair")
				.maxBackupIndex(2).maxEntryCount(40000).buildSingleton();
		
		this.notifyStat = EagleEye.statLoggerBuilder("eagleeye-notify")
				.maxBackupIndex(2).maxEntryCount(20000).skipWhenFull(true).buildSingleton();
		
		this.metaqStat = EagleEye.statLoggerBuilder("eagleeye-metaq")
				.maxBackupIndex(2).maxEntryCount(20000).skipWhenFull(true).buildSingleton();
		
		this.localStat = EagleEye.statLoggerBuilder("eagleeye-local")
				.maxBackupIndex(2).maxEntryCount(40000).buildSingleton();
		
		this.qpsStat = EagleEye.statLoggerBuilder("eagleeye-qps").intervalSeconds(10)
				.maxBackupIndex(2).maxEntryCount(60000).skipWhenFull(true).keyDelimiter(((char) 59)).buildSingleton();
		
		this.customStat = EagleEye.statLoggerBuilder("eagleeye-custom").maxBackupIndex(2).maxEntryCount(60000).keyDelimiter(((char)';')).buildSingleton();
		this.customQpsStat = EagleEye.statLoggerBuilder("eagleeye-qps-custom").intervalSeconds(10).
				maxBackupIndex(2).maxEntryCount(60000).skipWhenFull(true).keyDelimiter(((char)';')).buildSingleton();
		
		// Records the starting flag value in the self log so the initial QPS setting is visible.
		EagleEye.selfLog("[INFO] RpcStatLogIntercepter enableRecordQps: " + enableRecordQps);
	}
	
	/**
	 * 获取单例
	 * @return
	 */
	public static RpcStatLogIntercepter getInstance() {
		return singleton;
	}
	
	/**
	 * 判断是否开启qps记录
	 * @return
	 */
	public boolean isEnableRecordQps() {
		return enableRecordQps;
	}

	/**
	 * 设置是否开启qps记录
	 * @param enableRecordQps
	 */
	public void setEnableRecordQps(boolean enableRecordQps) {
		// Only calls that read the flag after this write are affected; each change is also written
		// to the self log.
		this.enableRecordQps = enableRecordQps;
		EagleEye.selfLog("[INFO] enableRecordQps: " + enableRecordQps);
	}

	@Override
	public void afterEndTrace(final RpcContext_inner rpcRequest) {
		String traceName = rpcRequest.traceName;
		// Caps the logged name at 128 characters, so a 200-character trace name is keyed by its
		// first 128; a null name is passed on unchanged.
		if (rpcRequest.traceName != null && rpcRequest.traceName.length() > 128) {
			traceName = rpcRequest.traceName.substring(0, 128);
		}
		
		// For custom types the trace name becomes the target and the action is empty.
		if (isCustomRpc(rpcRequest.getRpcType())) { 
			statCustomRpc(rpcRequest, getRemoteIp(rpcRequest), traceName, ""); //自定义rpc类型
		} else {
			final String testToken = getFlowTestToken(rpcRequest);
			final String bizResultCode = getBizResultCode(rpcRequest);
			// Key order is test token, trace name, result code and business result code.
			traceStat.stat(testToken, traceName, rpcRequest.resultCode, bizResultCode).countAndSum(
					rpcRequest.span1); // 打印 trace 结束日志
			if (enableRecordQps) {
				traceQpsStat.stat("trace", testToken, traceName, rpcRequest.resultCode, bizResultCode).perSecondCount();
			}
		}
	}

	@Override
	public void afterEndRpc(final RpcContext_inner rpcRequest) {
		final int rpcType =  rpcRequest.getRpcType();
		if (isCustomRpc(rpcType)) { //自定义rpc类型
			statCustomRpc(rpcRequest, getRemoteIp(rpcRequest), rpcRequest.getServiceName(), rpcRequest.getMethodName()); 
			return;
		}
		
		// Only client-side types 1, 3, 4, 5 and 13 are recorded here; every other type falls
		// through to default and logs nothing.
		switch (rpcType) {
		case 1: {
			statHsfClient(hsfStat, rpcRequest);
		}
			break;
		case 3: {
			statNotify(notifyStat, rpcRequest);
		}
			break;
		case 5: {
			statTair(tairStat, rpcRequest);
		}
			break;
		case 4: {
			statTddl(tddlStat, rpcRequest);
		}
			break;
		case 13: {
			statMetaQ(metaqStat, rpcRequest);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void afterRpcServerSend(final RpcContext_inner rpcRequest) {
		final int rpcType =  rpcRequest.getRpcType();
		if (isCustomRpc(rpcType)) {
			statCustomRpc(rpcRequest, getRemoteIp(rpcRequest), rpcRequest.getServiceName(), rpcRequest.getMethodName());
			return;
		}
		
		// No default branch, so types other than 2, 3 and 13 record nothing; types 3 and 13 are
		// also handled in afterEndRpc, so both sides of those calls are counted.
		switch (rpcType) {
		case 2: {
			statHsfServer(hsfStat, rpcRequest);
		}
			break;
		case 3: {
			statNotify(notifyStat, rpcRequest);
		}
			break;
		case 13: {
			statMetaQ(metaqStat, rpcRequest);
		}
			break;
		}
	}

	@Override
	public void afterEndLocal(final RpcContext_inner rpcRequest, final LocalContext_inner localRequest) {
		// Only type 40 is recorded, and every value is read from localRequest rather than from
		// rpcRequest.
		if (localRequest.getRpcType() == 40) {
			final String bizResultCode = getBizResultCode(localRequest);
			final String flowTestToken = getFlowTestToken(localRequest);
			final String remoteIp = localRequest.remoteIp;
			localStat.stat(flowTestToken, remoteIp, localRequest.serviceName, localRequest.methodName, localRequest.resultCode, bizResultCode)
					.countAndSum(localRequest.span1);
			if (enableRecordQps) {
				qpsStat.stat("local", flowTestToken, remoteIp, localRequest.serviceName, localRequest.methodName, localRequest.resultCode, bizResultCode)
					.perSecondCount();
			}
		}
	}

	private void statNotify(StatLogger notifyStat, RpcContext_inner rpcRequest) {
		final String flowTestToken = getFlowTestToken(rpcRequest);
	    final String remoteIp = getRemoteIp(rpcRequest);
		notifyStat.stat(flowTestToken, remoteIp, rpcRequest.serviceName, rpcRequest.methodName, rpcRequest.resultCode)
				.countAndSum(rpcRequest.span1);
		if (enableRecordQps) {
			qpsStat.stat("notify", flowTestToken, remoteIp, rpcRequest.serviceName, rpcRequest.methodName, rpcRequest.resultCode)
					.perSecondCount();
		}
	}

	private void statTddl(StatLogger tddlStat, RpcContext_inner rpcRequest) {
		final String testToken = getFlowTestToken(rpcRequest);
		// TDDL puts callBackMsg, defaulted to "", in the business-code slot before the result
		// code, an order unlike the other helpers.
		final String bizResultCode = EagleEyeCoreUtils.defaultIfNull(rpcRequest.callBackMsg, "");
		final String remoteIp = getRemoteIp(rpcRequest);
		tddlStat.stat(testToken, remoteIp, rpcRequest.serviceName, rpcRequest.methodName, bizResultCode, rpcRequest.resultCode)
				.countAndSum(rpcRequest.span1);
		if (enableRecordQps) {
			qpsStat.stat("tddl", testToken, remoteIp, rpcRequest.serviceName, rpcRequest.methodName, bizResultCode, rpcRequest.resultCode)
					.perSecondCount();
		}
	}

	private void statTair(StatLogger tairStat, RpcContext_inner rpcRequest) {
		final String testToken = getFlowTestToken(rpcRequest);
		final String remoteIp = getRemoteIp(rpcRequest);
		// Tair passes callBackMsg into the key without the "" default that statTddl applies.
		tairStat.stat(testToken, remoteIp, rpcRequest.serviceName, rpcRequest.methodName, rpcRequest.callBackMsg, rpcRequest.resultCode)
				.countAndSum(rpcRequest.span1);
		if (enableRecordQps) {
			qpsStat.stat("tair", testToken,  remoteIp, rpcRequest.serviceName, rpcRequest.methodName, rpcRequest.callBackMsg, rpcRequest.resultCode)
					.perSecondCount();
		}
	}

	private void statHsfClient(StatLogger hsfStat, RpcContext_inner rpcRequest) {
		// The "@clnt" and "@srvr" tags let client and server HSF calls share hsfStat without their
		// keys colliding.
		statHsf(hsfStat, rpcRequest, "@clnt");
	}

	private void statHsfServer(StatLogger hsfStat, RpcContext_inner rpcRequest) {
		statHsf(hsfStat, rpcRequest, "@srvr");
	}

	private void statHsf(StatLogger hsfStat, RpcContext_inner rpcRequest, String loc) {
		final String bizResultCode = getBizResultCode(rpcRequest);
		final String testToken = getFlowTestToken(rpcRequest);
		final String remoteIp = getRemoteIp(rpcRequest);
		hsfStat.stat(testToken, loc, remoteIp, rpcRequest.serviceName, rpcRequest.methodName, rpcRequest.resultCode,
				bizResultCode).countAndSum(rpcRequest.span1);
		if (enableRecordQps) {
			qpsStat.stat("hsf", testToken, loc, remoteIp, rpcRequest.serviceName, rpcRequest.methodName,
					rpcRequest.resultCode, bizResultCode).perSecondCount();
		}
	}
	
	private void statMetaQ(StatLogger metaqStat, RpcContext_inner rpcRequest) { 
		final String methodName = rpcRequest.methodName;
		if (methodName != null) {
			// 取第二个 ':' 之前的部分
			final int firstIndex = methodName.indexOf(':');
			// Needs a first colon after index 0 and a later second colon; for example "t:tag:id"
			// becomes "t:tag", while ":a:b" or "a:b" record nothing at all.
			if (firstIndex > 0) {
				final int secIndex = methodName.indexOf(':', firstIndex + 1);
				if (secIndex > firstIndex) {
					final String subStr = methodName.substring(0, secIndex);
					final String testToken = getFlowTestToken(rpcRequest);
					final String remoteIp = getRemoteIp(rpcRequest);
					metaqStat.stat(testToken, remoteIp, rpcRequest.serviceName, subStr, rpcRequest.resultCode)
							.countAndSum(rpcRequest.span1);
					if (enableRecordQps) {
						qpsStat.stat("metaq", testToken, remoteIp, rpcRequest.serviceName, subStr, rpcRequest.resultCode)
						.perSecondCount();
					}
				}
			}
		}
	}
	
	private final String getRemoteIp(AbstractContext rpcRequest) {
		String remoteIp = rpcRequest.remoteIp;
		// When the "rci" local attribute is non-empty, it is appended after a slash, so ip "h"
		// with rci "x" gives "h/x"; otherwise the remote ip is returned unchanged.
		final String rci = rpcRequest.getLocalAttribute("rci");
		if (rci != null && rci.length() > 0) {
			return remoteIp + '/' + rci;
		} else {
		    return remoteIp;
		}
	}
	
	private final String getFlowTestToken(AbstractContext rpcRequest) {
		// The flow test token comes from user data "t"; a missing value becomes "", so key fields
		// are never null.
		return EagleEyeCoreUtils.defaultIfNull(rpcRequest.getUserData("t"), "");
	}
	
	private final String getBizResultCode(AbstractContext rpcRequest) {
		// The business result code is read from local attribute "rc" and defaults to "" when
		// absent.
		final String bizResultCode = rpcRequest.getLocalAttribute("rc"); 
		return  EagleEyeCoreUtils.defaultIfNull(bizResultCode, "");
	}
	
	private final void statCustomRpc(RpcContext_inner context, String remoteIp, String targetName, String actionName) {
		final String rpcType = Integer.toString(context.getRpcType());
		// A missing rpcName attribute is logged as "UNKNOWN", and a missing opType as "".
		final String rpcName = EagleEyeCoreUtils.defaultIfNull(context.getLocalAttribute("rpcName"), "UNKNOWN");
        final String flowTestToken = getFlowTestToken(context);
		final String opType = EagleEyeCoreUtils.defaultIfNull(context.getLocalAttribute("opType"), "");
		final String rc = context.getResultCode();
		final String bizResultCode = getBizResultCode(context);
		
		// The same nine-field key is used for the sum logger and the QPS logger, so their lines
		// can be matched by key.
		customStat.stat(rpcType, rpcName, flowTestToken, remoteIp, targetName, actionName, opType, rc, bizResultCode).countAndSum(context.span1);
		if (enableRecordQps) {
			customQpsStat.stat(rpcType, rpcName, flowTestToken, remoteIp, targetName, actionName, opType, rc, bizResultCode).perSecondCount();
		}
	}

	private final boolean isCustomRpc(int rpcType) {
		// Both bounds are inclusive, so types 90 and 99 are custom while 89 and 100 are not.
		return rpcType >= 90 && rpcType <= 99;
	}
}
