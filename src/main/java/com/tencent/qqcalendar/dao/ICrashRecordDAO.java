package com.tencent.qqcalendar.dao;

import com.tencent.qqcalendar.pojos.CrashRecord;

import java.util.List;

/**
 * crash记录数据访问接口
 */
public interface ICrashRecordDAO {
	/**
	 * 保存数据记录
	 * 
	 * @param crashRecord
	 * @return
	 */
	public int saveCrashRecord(CrashRecord crashRecord);
	
	/**
	 * 获取所有未处理的crash信息
	 * @return
	 */
	public List<CrashRecord> getAllUnHandledCrashRecord();
	
	/* 更新所有未处理的crash信息 */
	public void updateAllUnHandledCrashRecord();
	
	/**
	 * 删除指定的crash信息
	 * @param record_id
	 */
	public void deleteCrashRecord(int record_id, boolean isIn7d);
	
	/**
	 * 删除所有已处理的crash记录
	 */
	void deleteAllHandledCrashRecord();
	
	/**
	 * 删除所有crash记录
	 */
	void deleteAllCrashRecord();
}
