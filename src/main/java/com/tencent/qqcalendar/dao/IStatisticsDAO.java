/*
 * Declares statistics counters. The incRecord overloads raise a count by id, by id with an amount,
 * or by name; two getters read the two record kinds, and two clear methods remove submitted
 * records.
 */
package com.tencent.qqcalendar.dao;

import com.tencent.qqcalendar.pojos.Statistics;
import com.tencent.qqcalendar.pojos.Statistics2;

import java.util.List;

/**
 * 统计数据库类
 */
public interface IStatisticsDAO {
	
	/* 统计id加1 */
	public int incRecord(int id);
	
	/* 指定统计id的统计数字增加指定的n */
	public int incRecord(int id, int n);
	
	public int incRecord(int id, int a, int n);
	
	/* 根据name加1 */
	public int incRecord(String name);
	
	/* 获取所有历史记录 */
	public List<Statistics> getAllRecord();

	/* 获取所有历史记录 */
	public List<Statistics2> getAllRecord2();

	/**
	 * 清除所有已提交记录
	 */
	public void clearAllRecord1();

	/**
	 * 清除指定的已提交数据
	 * @param records
	 */
	public void clearAllRecord2(List<Statistics2> records);
}
