/*
 * Exposes the StatLogger instances of the running JVM as a pandolet service: listing logger names,
 * dumping the in-memory stats of the current rolling period, filtering and regrouping those stats,
 * and reporting logger settings and output locations. init must run before any service method,
 * because it fills the logger map the services read. Query and aggregate requests share one path:
 * validate the name, look up the logger, choose rolling data, optionally filter and merge entries,
 * then format each entry as a delimited line in buildResult. The one piece of state shared across
 * instances and requests is the static cache of compiled condition regexes.
 */
package com.taobao.eagleeye;

import com.taobao.pandora.pandolet.annotation.Parameter;
import com.taobao.pandora.pandolet.annotation.Service;
import com.taobao.pandora.pandolet.builder.ResponseBuilder;
import com.taobao.pandora.pandolet.domain.PandoletConfig;
import com.taobao.pandora.pandolet.domain.PandoletResponse;
import com.taobao.pandora.pandolet.domain.PandoletSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Pandolet to fetch stats from StatLogger.
 */
public class StatLogPandolet extends PandoletSupport {

	/**
	 * Compiled condition regexes keyed by their source text, capped at 64 by the LRU map and
	 * wrapped for synchronized access because every request and instance shares it.
	 */
	private static final Map<String, Pattern> REGEX_CACHE = Collections.synchronizedMap(
			new LRUCache<String, Pattern>(64));

	/**
	 * Single empty key used when no groupBy is given, so every matching entry merges into one row.
	 */
	private static final String[] NO_GROUP_KEY = new String[] { "" };

	/**
	 * Name-to-logger map set in init; services that use it fail with a NullPointerException if
	 * init has not run.
	 */
	private Map<String, StatLogger> allStatLoggers;

	@Override
	public void init(PandoletConfig pandoletConfig) {
		super.init(pandoletConfig);

		// all StatLogger instances in current jvm
		allStatLoggers = StatLogController.getAllStatLoggers();
	}

	public String getName() {
		return "StatLog";
	}

	@Service
	public String[] getAvailableLoggers() {
		Set<String> loggerNames = allStatLoggers.keySet();
		return loggerNames.toArray(new String[loggerNames.size()]);
	}

	/**
	 * Routes to the shared query path with queryRolling false, which determineRollingData answers
	 * with null, giving the 404 "memory stat not found" response.
	 */
	@Service
	public PandoletResponse queryPreviousInMemoryStat(
			@Parameter(name = "loggerName") String loggerName) {
		return doQueryInMemoryStat(loggerName, false);
	}

	@Service
	public PandoletResponse queryInMemoryStat(@Parameter(name = "loggerName") String loggerName) {
		return doQueryInMemoryStat(loggerName, true);
	}

	/**
	 * A blank loggerName is thrown as an exception rather than answered with a status; an unknown
	 * name or absent rolling data becomes a 404 response.
	 */
	private PandoletResponse doQueryInMemoryStat(String loggerName, boolean queryRolling) {
		if (loggerName == null || loggerName.trim().isEmpty()) {
			throw new IllegalStateException("request parameter loggerName is either null or empty");
		}

		ResponseBuilder responseBuilder = pandoletService.createResponseBuilder();

		StatLogger statLogger = allStatLoggers.get(loggerName);
		if (statLogger == null) {
			return responseBuilder.status(404).status("logger not found").build();
		}

		StatRollingData statRollingData = determineRollingData(statLogger, queryRolling);

		if (statRollingData == null) {
			return responseBuilder.status(404).status("memory stat not found").build();
		}

		return buildResult(responseBuilder, statLogger, statRollingData.getStatEntrySet(),
				statRollingData.getTimeSlot());
	}

	/**
	 * The condition filter is applied first and groupBy second, and the values of every entry
	 * sharing the same grouped keys are merged into one row.
	 */
	@Service
	public PandoletResponse aggregateInMemoryStat(
			@Parameter(name = "loggerName") String loggerName,
			@Parameter(name = "groupBy", description = "e.g. 1,3,5 , which means: group by key1,key3,key5") String groupBy,
			@Parameter(name = "condition", description = "e.g. 1=abc&3=~^xyz.*, which means: where 1=abc and 3 startWith xyz, currently only support `EQUALS`(=), `REGEX`(=~) and `AND`(&)") String condition) {
		return doAggregateInMemoryStat(loggerName, groupBy, condition, true);
	}

	@Service
	public PandoletResponse aggregatePreviousInMemoryStat(
			@Parameter(name = "loggerName") String loggerName,
			@Parameter(name = "groupBy", description = "e.g. 1,3,5 , which means: group by key1,key3,key5") String groupBy,
			@Parameter(name = "condition", description = "e.g. 1=abc&3=~^xyz.*, which means: where 1=abc and 3 startWith xyz, currently only support `EQUALS`(=), `REGEX`(=~) and `AND`(&)") String condition) {
		return doAggregateInMemoryStat(loggerName, groupBy, condition, false);
	}

	private PandoletResponse doAggregateInMemoryStat(String loggerName, String groupBy,
			String condition, boolean queryLatsestRolling) {
		if (loggerName == null || loggerName.trim().isEmpty()) {
			throw new IllegalStateException("request parameter loggerName is either null or empty");
		}

		ResponseBuilder responseBuilder = pandoletService.createResponseBuilder();

		StatLogger statLogger = allStatLoggers.get(loggerName);
		if (statLogger == null) {
			return responseBuilder.status(404).status("logger not found").build();
		}

		StatRollingData statRollingData = determineRollingData(statLogger, queryLatsestRolling);

		if (statRollingData == null) {
			return responseBuilder.status(404).status("memory stat not found").build();
		}

		// Only the first entry is read here, to learn how many keys an entry has; an empty set is
		// returned as an empty stats list.
		Iterator<Entry<StatEntry, StatEntryFunc>> iter = statRollingData.getStatEntrySet()
				.iterator();
		Entry<StatEntry, StatEntryFunc> entry = null;
		if (iter.hasNext()) {
			entry = iter.next();
		}
		if (entry == null) {// no stat to aggregate
			return buildResult(responseBuilder, statLogger, statRollingData.getStatEntrySet(),
					statRollingData.getTimeSlot());
		}

		// Later range checks use this length, taken from that first entry, as the upper bound for
		// every 1-based index.
		int statKeyLen = entry.getKey().getKeys().length;

		int[] groupKeyIndices = EagleEyeCoreUtils.EMPTY_INT_ARRAY;
		// Non-numeric groupBy parts make Integer.parseInt throw, which becomes a 400 here.
		try {
			groupKeyIndices = parseGroupBy(groupBy);// 1-based
		} catch (Exception e) {
			return responseBuilder.status(400).status("groupBy param illegal").build();
		}

		// Indices must lie in 1..statKeyLen, so with 3 keys "1,4" is rejected before any key array
		// is indexed.
		for (int index : groupKeyIndices) {
			if (!EagleEyeCoreUtils.isInRangeInclude(index, 1, statKeyLen)) {
				return responseBuilder.status(400).status("groupBy param illegal").build();
			}
		}

		Map<Integer, Object> conditions = Collections.emptyMap(); // 1-based
		// A bad regex makes Pattern.compile throw inside parseCondition, which also surfaces as a
		// 400.
		try {
			conditions = parseCondition(condition);// 1-based
		} catch (Exception e) {
			return responseBuilder.status(400).status("condition param illegal").build();
		}

		// Regex conditions skip the index > 0 check in parseCondition, so this range check is what
		// rejects "0=~x".
		for (Entry<Integer, Object> p : conditions.entrySet()) {
			if (!EagleEyeCoreUtils.isInRangeInclude(p.getKey().intValue(), 1, statKeyLen)) {
				return responseBuilder.status(400).status("condition param illegal").build();
			}
			Object value = p.getValue();
			if (value == null || EagleEyeCoreUtils.isBlank(value.toString())) {
				return responseBuilder.status(400).status("condition param illegal").build();
			}
		}

		Map<StatEntry, StatEntryFunc> result = new HashMap<StatEntry, StatEntryFunc>();
		for (Entry<StatEntry, StatEntryFunc> outerEntry : statRollingData.getStatEntrySet()) {

			// apply condition
			String[] statKeys = outerEntry.getKey().getKeys();
			boolean matched = true;
			// Conditions are ANDed: the first failing one excludes the entry.
			for (Entry<Integer, Object> p : conditions.entrySet()) {// and filter
				Object objectToMatch = p.getValue();
				String candidate = statKeys[p.getKey().intValue() - 1];
				if (objectToMatch instanceof String) {
					if (!objectToMatch.equals(candidate)) {
						matched = false;
						break;
					}
				} else if (objectToMatch instanceof Pattern) {
					// find() matches anywhere in the key, so a prefix test needs an anchor as in
					// "^xyz.*".
					if (!((Pattern) objectToMatch).matcher(candidate).find()) {
						matched = false;
						break;
					}
				}
			}

			if (!matched) {
				continue;
			}

			// group by
			String[] groupedKeys = new String[groupKeyIndices.length];
			// Example: keys [a,b,c] and [a,x,c] with groupBy "1,3" both yield [a,c] and are merged
			// into one row.
			for (int i = 0; i < groupKeyIndices.length; i++) {
				groupedKeys[i] = statKeys[groupKeyIndices[i] - 1];
			}

			if (groupedKeys.length == 0) {
				groupedKeys = NO_GROUP_KEY;
			}

			// The grouped row is keyed by the selected key values alone, with null passed as the
			// first argument.
			StatEntry searchKey = new StatEntry(null, groupedKeys);
			StatEntryFunc statEntryFunc = result.get(searchKey);
			if (statEntryFunc != null) {
				statEntryFunc.merge(outerEntry.getValue());
			} else {
				// The first match of a group is stored via copy(), and later matches are merged
				// into that stored value rather than into the logger's own value.
				result.put(searchKey, outerEntry.getValue().copy());
			}

		}

		return buildResult(responseBuilder, statLogger, result.entrySet(),
				statRollingData.getTimeSlot());
	}

	/**
	 * Returns the logger's current rolling data only when queryLatest is true; otherwise null,
	 * which callers answer with a 404.
	 */
	private StatRollingData determineRollingData(StatLogger statLogger, boolean queryLatest) {
		if (queryLatest) {
			return statLogger.getRollingData();
		} else {
			return null;
		}
	}

	/**
	 * roleTime is reported as the "time" field; the key delimiter is also returned as keySplitter
	 * so clients can split the key part of each line.
	 */
	private PandoletResponse buildResult(ResponseBuilder responseBuilder, StatLogger statLogger,
			Set<Entry<StatEntry, StatEntryFunc>> statEntries, long roleTime) {

		char entryDelimiter = statLogger.getEntryDelimiter();
		char keyDelimiter = statLogger.getKeyDelimiter();
		char valueDelimiter = statLogger.getValueDelimiter();

		// One builder is reused and cleared per entry; each line is statType, entry delimiter,
		// keys, entry delimiter, values.
		StringBuilder buffer = new StringBuilder();
		List<String> cache = new ArrayList<String>();
		for (Entry<StatEntry, StatEntryFunc> entry : statEntries) {
			// collect entries line by line
			buffer.delete(0, buffer.length()); // reset string builder
			StatEntryFunc func = entry.getValue();
			buffer.append(func.getStatType());
			buffer.append(entryDelimiter);
			entry.getKey().appendTo(buffer, keyDelimiter);
			buffer.append(entryDelimiter);
			func.appendTo(buffer, valueDelimiter);

			cache.add(buffer.toString());
		}

		return responseBuilder
				.status(200)//
				.status("success")//
				.name("loggerName")//
				.stringValue(statLogger.getLoggerName())//
				.name("time")//
				.longValue(roleTime)//
				.name("keySplitter")//
				.stringValue(String.valueOf(statLogger.getKeyDelimiter()))//
				.name("stats")//
				.stringValue(cache.toArray(new String[cache.size()]))//
				.build();
	}

	/**
	 * Parses "1=abc&3=~^xyz.*" into {1 -> "abc", 3 -> compiled Pattern}; a repeated index keeps
	 * the last value.
	 */
	private Map<Integer, Object> parseCondition(String condition) {
		Map<Integer, Object> result = new HashMap<Integer, Object>(8);
		if (EagleEyeCoreUtils.isNotBlank(condition)) {
			String[] conditionStrings = EagleEyeCoreUtils.split(condition, '&');
			for (String cond : conditionStrings) {
				// "=~" is tried before "=", because splitting "3=~x" on '=' alone would not leave
				// the regex as the value.
				String[] p = EagleEyeCoreUtils.split(cond, "=~");
				if (p != null && p.length == 2 && EagleEyeCoreUtils.isNotBlank(p[1])) {
					int index = Integer.parseInt(p[0]);
					// The get and the put are separate locked calls, so concurrent requests may
					// each compile the same regex before one put stores it.
					Pattern pattern = REGEX_CACHE.get(p[1]);
					if (pattern == null) {
						pattern = Pattern.compile(p[1]);
						REGEX_CACHE.put(p[1], pattern);
					}
					result.put(index, pattern);
					continue;
				}

				// Parts with a blank value are not added to the map here.
				p = EagleEyeCoreUtils.split(cond, '=');
				if (p != null && p.length == 2 && EagleEyeCoreUtils.isNotBlank(p[1])) {
					int index = Integer.parseInt(p[0]);
					// Equals conditions with index 0 or below are dropped silently here instead of
					// causing a 400.
					if (index > 0) {// 1-based
						result.put(index, p[1]);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns 1-based indices in the order given; when split yields null or no parts, no grouping
	 * is applied.
	 */
	private int[] parseGroupBy(String groupBy) {
		String[] p = EagleEyeCoreUtils.split(groupBy, ',');
		if (p == null || p.length == 0) {
			return EagleEyeCoreUtils.EMPTY_INT_ARRAY;
		}
		int[] result = new int[p.length];
		for (int i = 0, j = 0; i < p.length; i++, j++) {
			result[j] = Integer.parseInt(p[i]);
		}
		return result;
	}

	/**
	 * Reports size, interval, the three delimiters and the appender's class and output location
	 * for one logger.
	 */
	@Service
	public PandoletResponse getLoggerConfig(@Parameter(name = "loggerName") String loggerName) {
		if (loggerName == null || loggerName.trim().isEmpty()) {
			throw new IllegalStateException("request parameter loggerName is either null or empty");
		}

		ResponseBuilder responseBuilder = pandoletService.createResponseBuilder();

		StatLogger statLogger = allStatLoggers.get(loggerName);
		if (statLogger == null) {
			return responseBuilder.status(404).status("logger not found").build();
		}

		return responseBuilder
				.status(200)//
				.status("success")//
				.name("loggerName")//
				.stringValue(statLogger.getLoggerName())//
				.name("maxEntryCount")//
				.intValue(statLogger.getMaxEntryCount())//
				.name("intervalMillis")//
				.longValue(statLogger.getIntervalMillis())//
				.name("entryDelimiter")//
				.charValue(statLogger.getEntryDelimiter())//
				.name("keyDelimiter")//
				.charValue(statLogger.getKeyDelimiter())//
				.name("valueDelimiter")//
				.charValue(statLogger.getValueDelimiter())//
				.name("appenderClass")//
				.stringValue(statLogger.getAppender().getClass().getName())//
				.name("outputLocation")//
				.stringValue(statLogger.getAppender().getOutputLocation())//
				.build();
	}

	/**
	 * Reads the controller's map on each call instead of the field set in init, and adds one
	 * name/value pair per logger, mapping its name to its output location.
	 */
	@Service
	public PandoletResponse getAllLoggerLocations() {
		Map<String, StatLogger> all = StatLogController.getAllStatLoggers();
		ResponseBuilder responseBuilder = pandoletService.createResponseBuilder();
		responseBuilder.status(200).status("success");

		for (Entry<String, StatLogger> entry : all.entrySet()) {
			responseBuilder.name(entry.getKey()).stringValue(
					entry.getValue().getAppender().getOutputLocation());
		}

		return responseBuilder.build();
	}

}
