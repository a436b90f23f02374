/*
 * Times one study session at a time in whole seconds and saves it through FlippedJxbRecord, both
 * to overall study time and to the lesson's record. start() takes effect only when no session is
 * open, and stop() only when one is. stop() skips saving when the mode is null or "preview", but
 * clears the session in every case.
 */
package com.galveren.ienglish.speech.helper;

import android.content.Context;

import com.galveren.flippedjxb.sdk.FlippedJxbRecord;
import com.galveren.flippedjxb.sdk.FlippedJxbRecord.ACTION;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** 学习时间记录器 */
public class StudyTimer {

	/** 开始时刻 */
	private long startSeconds;
	/** 结束时刻 */
	private long endSeconds;
	/** 行为编号 */
	private String actionCode = null;
	/** 模式 */
	private String mode;

	private Context context;

	public StudyTimer(Context context, String mode) {
		this.mode = mode;
		this.context = context;
	}

	/** 开始 */
	public void start(String actionCode) {
		// A second start before stop keeps the first start time and action code.
		if (this.startSeconds == 0 && this.actionCode == null) {
			startSeconds = System.currentTimeMillis() / 1000;
			this.actionCode = actionCode;
		}
	}

	/** 结束 */
	public void stop(String unitId, String lessonId) {
		// stop without a matching start does nothing, so a session is never saved twice.
		if (this.startSeconds > 0 && this.actionCode != null) {
			endSeconds = System.currentTimeMillis() / 1000;

			if (mode != null && !mode.equals("preview")) {
				record(actionCode, unitId, lessonId);
			}
			// 重置开始与结束时间
			actionCode = null;
			startSeconds = 0;
			endSeconds = 0;

		}
	}

	/**
	 * The recorded interval comes from the startSeconds and endSeconds fields, so this is
	 * meaningful only while stop has them set.
	 */
	public void record(String actionCode, String unitId, String lessonId) {
		Date date = new Date();
		// The date string uses the default time zone, like the day calculation below.
		String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
		// 当前时刻去掉时分秒部分
		long currentDayMillis = 1000 * 60 * 60 * 24;
		// Shifts to local time, floors to local midnight, then subtracts the offset again, so the
		// result is 00:00 of the current local day at any hour.
		long zoneOffset = TimeZone.getDefault().getOffset(date.getTime());
		long currentJxbDay = (date.getTime() + zoneOffset) / currentDayMillis
				* currentDayMillis;
		// For UTC+8 at 01:30 local time, adding 8 h gives 01:30, flooring gives 00:00, and
		// subtracting 8 h gives 16:00 UTC of the previous day, which is local midnight.
		long currentDayMillisFix = currentJxbDay
				- zoneOffset;

		ACTION action = null;
		// Codes not listed leave the action null, and it is passed on as null.
		switch (actionCode) {
		case "word":
			action = ACTION.WORD;
			break;
		case "read":
			action = ACTION.READ;
			break;
		case "audio":
			action = ACTION.VOICE;
			break;
		case "mov":
			action = ACTION.VIDEO;
			break;
		case "tr":
			action = ACTION.TRANSLATE;
			break;
		case "spch":
			action = ACTION.EVALUATOR;
			break;
		case "know":
			action = ACTION.KNOW;
			break;
		}

		// 记录到总时间中
		FlippedJxbRecord.saveStudyRecord(context, mode, "", startSeconds,
				endSeconds, date.getTime(), dateStr, action);
		// 记录到功课中
		FlippedJxbRecord.saveLearnRecord(context, mode, unitId, lessonId, currentDayMillisFix,
				startSeconds, endSeconds, action);
	}
}
